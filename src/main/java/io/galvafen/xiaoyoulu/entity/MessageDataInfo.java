/*
 * Groups a list of JPushMessage items under one id, with an int read count and a String
 * maxMessageId kept alongside. Nothing here derives either value from the list, so whoever changes
 * the list must update them as well.
 */
package io.galvafen.xiaoyoulu.entity;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

import java.io.Serializable;
import java.util.List;

public class MessageDataInfo implements Serializable {
    //消息的ID,对应发表的个人id
    private String id;
    private int isReadNum;
    private List<JPushMessage> data;
    /**
     * Held as a String, so comparing ids as text puts "9" after "10"; parse them before deciding
     * which is larger.
     */
    private String maxMessageId;

    public MessageDataInfo() {
    }
    public MessageDataInfo(String  id) {
        this.id = id;
    }

    public String getMaxMessageId() {
        return maxMessageId;
    }

    public void setMaxMessageId(String maxMessageId) {
        this.maxMessageId = maxMessageId;
    }

    public int getIsReadNum() {
        return isReadNum;
    }

    public void setIsReadNum(int isReadNum) {
        this.isReadNum = isReadNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<JPushMessage> getData() {
        return data;
    }

    public void setData(List<JPushMessage> data) {
        this.data = data;
    }

    /**
     * Prints id and data only, leaving out isReadNum and maxMessageId.
     */
    @Override
    public String toString() {
        return "MessageDataInfo{" +
                "id='" + id + '\'' +
                ", data=" + data +
                '}';
    }
}
