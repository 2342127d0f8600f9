/*
 * Describes one forum post read from JSON, with Gson's SerializedName annotations mapping keys
 * such as user_headimg and reply_num onto camelCase fields. Every field is a String, counts and
 * flags included, so callers convert values before arithmetic or comparison. Getters and setters
 * only store and return values, and nothing is checked or defaulted.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostListInfo implements Serializable {

    /**
     * The annotation value, not the Java field name, decides which JSON key is read, so renaming a
     * field is safe while editing an annotation changes the mapping.
     */
    @SerializedName("user_headimg")
    private String userHeadimg;
    @SerializedName("user_position")
    private String userPosition;
    @SerializedName("reply_num")
    private String replyNum;
    @SerializedName("is_enable")
    private String isEnable;
    /**
     * Counts arrive as Strings: "12" must go through Integer.parseInt before adding one, and a
     * null or non-numeric value makes parseInt throw NumberFormatException.
     */
    @SerializedName("browse_amount")
    private String browseAmount;
    /**
     * The post id is a String, so compare ids with equals rather than ==.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("user_company")
    private String userCompany;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("title")
    private String title;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * This key is the camelCase postsContent, unlike the snake_case keys around it; a response key
     * spelled any other way is not matched and leaves the field null.
     */
    @SerializedName("postsContent")
    private String postsContent;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * is_hot and is_enable are Strings as well, so test them with equals against the expected
     * text.
     */
    @SerializedName("is_hot")
    private String isHot;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("plate_id")
    private String plateId;
    @SerializedName("plate_name")
    private String plateName;
    /**
     * Without an annotation Gson matches this field only to a key spelled titleLeftName; otherwise
     * it stays null until setTitleLeftName is called.
     */
    private String titleLeftName;

    public String getTitleLeftName() {
        return titleLeftName;
    }

    public void setTitleLeftName(String titleLeftName) {
        this.titleLeftName = titleLeftName;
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
     * Lists every annotated field but leaves out titleLeftName.
     */
    @Override
    public String toString() {
        return "PostListInfo{" +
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
                ", createdAt='" + createdAt + '\'' +
                ", isHot='" + isHot + '\'' +
                ", userId='" + userId + '\'' +
                ", plateId='" + plateId + '\'' +
                ", plateName='" + plateName + '\'' +
                '}';
    }
}
