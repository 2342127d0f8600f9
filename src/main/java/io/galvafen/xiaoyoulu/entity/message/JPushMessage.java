/*
 * Holds one message record between two users: the toUser and formUser ids, names and avatars, the
 * related post id, a type and a read marker, plus app-side values such as a notification id,
 * token, phone and several boolean flags. jsonToObj builds an instance from a JSON string through
 * GsonUtils; all other methods only store or return field values unchanged. One static logger is
 * shared by every instance and by jsonToObj, and setLogger swaps it for the whole class.
 */
package io.galvafen.xiaoyoulu.entity.message;

import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;

import java.io.Serializable;

/**
 * The static logger is not part of the serialized state, since Java serialization skips static
 * fields.
 */
public class JPushMessage implements Serializable {

    private String message;
    private String toUserId;
    private String id;
    private String postsId;
    private String createdAt;
    private String toUserHeadimg;
    private String formUserId;
    private String toUserName;
    private String isRead;
    private String type;
    private String formUserHeadimg;
    private String formUserName;
    /**
     * The only int field, 0 until set. Its setter assigns without this. because the capitalised
     * field name differs from the parameter name.
     */
    private int NotiFicationId;
    /**
     * A boolean held apart from the string isRead field; nothing here keeps the two in step.
     */
    private boolean isReader;
    /**
     * token and phone are plain strings and, like the boolean flags, are left out of toString.
     */
    private String token;
    private String phone;
    private static Logger logger = LoggerFactory.getLogger(JPushMessage.class);
    private String messageDataInfoId;
    private String updatedAt;
    private boolean isThroughVerify;//是否通过审核
    private boolean isVerify;
    private boolean isSendMessage;

    public boolean isSendMessage() {
        return isSendMessage;
    }

    public void setIsSendMessage(boolean isSendMessage) {
        this.isSendMessage = isSendMessage;
    }

    public boolean isThroughVerify() {
        return isThroughVerify;
    }

    public void setIsThroughVerify(boolean isThroughVerify) {
        this.isThroughVerify = isThroughVerify;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setIsVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    public String getMessageDataInfoId() {
        return messageDataInfoId;
    }

    public void setMessageDataInfoId(String messageDataInfoId) {
        this.messageDataInfoId = messageDataInfoId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getNotiFicationId() {
        return NotiFicationId;
    }

    public void setNotiFicationId(int notiFicationId) {
        NotiFicationId = notiFicationId;
    }

    public boolean isReader() {
        return isReader;
    }

    public void setIsReader(boolean isReader) {
        this.isReader = isReader;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Replaces the logger for the entire class, so it also changes where jsonToObj reports parse
     * failures.
     */
    public static void setLogger(Logger logger) {
        JPushMessage.logger = logger;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostsId() {
        return postsId;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getToUserHeadimg() {
        return toUserHeadimg;
    }

    public void setToUserHeadimg(String toUserHeadimg) {
        this.toUserHeadimg = toUserHeadimg;
    }

    public String getFormUserId() {
        return formUserId;
    }

    public void setFormUserId(String formUserId) {
        this.formUserId = formUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormUserHeadimg() {
        return formUserHeadimg;
    }

    public void setFormUserHeadimg(String formUserHeadimg) {
        this.formUserHeadimg = formUserHeadimg;
    }

    public String getFormUserName() {
        return formUserName;
    }

    public void setFormUserName(String formUserName) {
        this.formUserName = formUserName;
    }

    @Override
    public String toString() {
        // Lists only the twelve string fields from message to formUserName; the int, the booleans,
        // token, phone, messageDataInfoId and updatedAt do not appear.
        return "JPushMessage{" +
                "message='" + message + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", id='" + id + '\'' +
                ", postsId='" + postsId + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", toUserHeadimg='" + toUserHeadimg + '\'' +
                ", formUserId='" + formUserId + '\'' +
                ", toUserName='" + toUserName + '\'' +
                ", isRead='" + isRead + '\'' +
                ", type='" + type + '\'' +
                ", formUserHeadimg='" + formUserHeadimg + '\'' +
                ", formUserName='" + formUserName + '\'' +
                '}';
    }

    /**
     * Returns null in two cases: input that StringUtils.isNotEmpty rejects, and any exception
     * thrown by GsonUtils.fromJson. Callers have to check the result for null.
     */
    public static JPushMessage jsonToObj(String jsonString) {
        JPushMessage message = null;
        if (StringUtils.isNotEmpty(jsonString)) {
            try {
                message = GsonUtils.fromJson(jsonString, JPushMessage.class);
            } catch (Exception e) {
                // Every exception is caught here, so malformed JSON never leaves this method; the
                // raw input is logged first, then a fixed failure message.
                logger.e("jsonString:" + jsonString);
                logger.e("JPushMessage数据转换失败");
            }
        }
        // message keeps its null start value unless parsing finished without an exception.
        return message;
    }
}
