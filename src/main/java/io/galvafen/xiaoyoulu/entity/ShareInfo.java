/*
 * A mutable holder filled field by field before a share starts. Nothing here checks which fields
 * are set, so the caller picks imagePath or imageUrl, and any field may still be null.
 */
package io.galvafen.xiaoyoulu.entity;

/**
 * What a share carries: title, text, link, and either a local image file or an image address.
 */
public class ShareInfo {

    private String title;
    private String content;
    /**
     * The link the share points to; it is separate from imageUrl, which is only the picture.
     */
    private String url;
    private String imagePath;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
