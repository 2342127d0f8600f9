/*
 * Gson-mapped server answer with status, message and a data object holding the banner's image and
 * link. Only data has a getter; toString prints every field for logging.
 */
package io.galvafen.xiaoyoulu.dto;

/**
 * 论坛广告条: data holds the banner image address and the page it opens.
 */
public class AdBannerDTO {

    private DataEntity data;
    private String message;
    private int status;

    public DataEntity getData() {
        return data;
    }

    /**
     * The nested DataEntity prints through its own toString, and a missing data prints "null".
     */
    @Override
    public String toString() {
        return "AdBannerDTO{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status=" + status +
                '}';
    }

    public static class DataEntity {

        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
