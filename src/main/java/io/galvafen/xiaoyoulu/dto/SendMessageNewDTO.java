/*
 * The stored message sits one level down, under data.messages, so reading it takes
 * getData().getMessages(); either step can be null.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

/**
 * 发送私信结果: data.messages is the message as stored by the server.
 */
public class SendMessageNewDTO {

    private DataEntity data;
    private String message;
    private int status;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private JPushMessage messages;

        public JPushMessage getMessages() {
            return messages;
        }
    }
}
