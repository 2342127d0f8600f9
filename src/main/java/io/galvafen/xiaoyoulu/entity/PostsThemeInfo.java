/*
 * Carries one forum post as a plain data holder: author details, title and body, counts, flags,
 * timestamps and the attached images, with every field but the image list kept as a string, so
 * nothing is parsed, checked or computed here. Accessors only read and write fields, and no state
 * is shared between instances. A nested static type holds one image's height, width and url with
 * explicit JSON names. Implementing Serializable lets instances be written with Java
 * serialization.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostsThemeInfo implements Serializable {

    /**
     * modifyAt, updatedAt and createdAt are three separate timestamps held as unparsed strings;
     * nothing here compares or orders them.
     */
    private String modifyAt;
    private String userStatus;
    private String userHeadimg;
    private String userPosition;
    /**
     * replyNum and browseAmount are counts stored as text, so a caller doing arithmetic must parse
     * them and deal with a null or non-numeric value itself.
     */
    private String replyNum;
    /**
     * isEnable, isHot and isFavorite are flags kept as strings; which values they take is decided
     * by whoever fills them, not by this class.
     */
    private String isEnable;
    private String browseAmount;
    private String id;
    private String userCompany;
    private String userName;
    private String title;
    private String updatedAt;
    private String postsContent;
    /**
     * The only non-string field; the setter stores the caller's list reference and the getter
     * returns that same reference, so a change made through either side shows in both.
     */
    private List<ImageInfo> images;
    private String createdAt;
    private String isHot;
    private String userId;
    /**
     * plateId and plateName are set independently and nothing keeps them consistent with each
     * other.
     */
    private String plateId;
    private String plateName;
    private String isFavorite;
    private String shareUrl;

    public String getModifyAt() {
        return modifyAt;
    }

    public void setModifyAt(String modifyAt) {
        this.modifyAt = modifyAt;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setUserHeadimg(String userHeadimg) {
        this.userHeadimg = userHeadimg;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setBrowseAmount(String browseAmount) {
        this.browseAmount = browseAmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setPostsContent(String postsContent) {
        this.postsContent = postsContent;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getUserHeadimg() {
        return userHeadimg;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public String getBrowseAmount() {
        return browseAmount;
    }

    public String getId() {
        return id;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getPostsContent() {
        return postsContent;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlateId() {
        return plateId;
    }

    public String getPlateName() {
        return plateName;
    }

    /**
     * Static, so instances can be created and parsed without any enclosing PostsThemeInfo.
     */
    public static class ImagesEntity {
        @SerializedName("height")
        private String height;

        @SerializedName("width")
        private String width;

        @SerializedName("url")
        private String url;

        public void setHeight(String height) {
            this.height = height;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHeight() {
            return height;
        }

        public String getWidth() {
            return width;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // Each value is wrapped in quotes; a null field prints as the text null inside them.
            return "ImagesEntity{" +
                    "height='" + height + '\'' +
                    ", width='" + width + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Covers 18 of the 21 fields: modifyAt, userStatus and shareUrl are left out. images is
        // printed unquoted through the list's own toString.
        return "PostsThemeInfo{" +
                "userHeadimg='" + userHeadimg + '\'' +
                ", userPosition='" + userPosition + '\'' +
                ", replyNum='" + replyNum + '\'' +
                ", isEnable='" + isEnable + '\'' +
                ", browseAmount='" + browseAmount + '\'' +
                ", id='" + id + '\'' +
                ", userCompany='" + userCompany + '\'' +
                ", userName='" + userName + '\'' +
                ", title='" + title + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", postsContent='" + postsContent + '\'' +
                ", images=" + images +
                ", createdAt='" + createdAt + '\'' +
                ", isHot='" + isHot + '\'' +
                ", userId='" + userId + '\'' +
                ", plateId='" + plateId + '\'' +
                ", plateName='" + plateName + '\'' +
                ", isFavorite='" + isFavorite + '\'' +
                '}';
    }
}
