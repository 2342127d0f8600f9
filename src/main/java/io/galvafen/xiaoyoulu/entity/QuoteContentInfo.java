/*
 * Gson-mapped reply to a post, with every key pinned by @SerializedName. quoteContent is another
 * QuoteContentInfo, so a quoted reply nests inside the reply that quotes it. Flags and ids are
 * Strings, so checks compare text such as "0". When the object is serialized the whole nest
 * travels with it, and ImageInfo must be Serializable whenever images is set.
 */
package io.galvafen.xiaoyoulu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A reply to a post. quoteId "0" means it quotes nothing; otherwise quoteContent is the reply it
 * quotes. isEnable "0" marks a reply blocked by the moderators.
 */
public class QuoteContentInfo implements Serializable {

    @SerializedName("id")
    private String id;
    /**
     * Has no getter, so only Gson and serialization see it.
     */
    @SerializedName("posts_id")
    private String postsId;
    @SerializedName("quote_id")
    private String quoteId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_headimg")
    private String userHeadimg;
    @SerializedName("user_status")
    private String userStatus;
    @SerializedName("user_position")
    private String userPosition;
    @SerializedName("user_company")
    private String userCompany;
    @SerializedName("replies_content")
    private String repliesContent;
    @SerializedName("is_enable")
    private String isEnable;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * null when the reply has no images.
     */
    @SerializedName("images")
    private List<ImageInfo> images;
    /**
     * May itself hold a quoteContent, so walking the chain must stop at null.
     */
    @SerializedName("quote_content")
    private QuoteContentInfo quoteContent;

    public String getId() {
        return id;
    }

    public String getQuoteId() {
        // Compare with "0".equals(getQuoteId()); a null value is not "0".
        return quoteId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeadimg() {
        return userHeadimg;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public String getRepliesContent() {
        return repliesContent;
    }

    public String getIsEnable() {
        // Compare with "0".equals(getIsEnable()); a null value does not count as blocked.
        return isEnable;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public QuoteContentInfo getQuoteContent() {
        return quoteContent;
    }
}
