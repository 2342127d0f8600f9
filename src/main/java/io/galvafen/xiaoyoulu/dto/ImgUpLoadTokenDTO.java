/*
 * Gson-mapped answer with status, message and a data object carrying the token and domain an
 * upload needs.
 */
package io.galvafen.xiaoyoulu.dto;

/**
 * 图片上传凭证: the upload token and the domain that serves the uploaded keys.
 */
public class ImgUpLoadTokenDTO {

    private DataEntity data;
    private String message;
    private int status;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * getData() is null when the answer lacks a data object, so check it before reading the
         * token.
         */
        private String token;
        private String domain;

        public String getToken() {
            return token;
        }

        public String getDomain() {
            return domain;
        }
    }
}
