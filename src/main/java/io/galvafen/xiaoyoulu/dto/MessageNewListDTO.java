/*
 * Serializable wrapper around a list of MessageDataInfo entries, each grouping JPushMessage items
 * under one id; the list is null until setMessageData is called.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.MessageDataInfo;

import java.io.Serializable;
import java.util.List;

public class MessageNewListDTO implements Serializable {

    private List<MessageDataInfo> messageData;

    public List<MessageDataInfo> getMessageData() {
        return messageData;
    }

    public void setMessageData(List<MessageDataInfo> messageData) {
        this.messageData = messageData;
    }

    @Override
    public String toString() {
        return "MessageNewListDTO{" +
                "messageData=" + messageData +
                '}';
    }
}
