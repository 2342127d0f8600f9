/*
 * data nests one list of messages inside another; getData().get(0) throws on an empty outer list.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

import java.util.List;

/**
 * 与某个用户的会话: data is a list of conversations; the screen reads only the first one.
 */
public class MessageUserChatDTO {

    private List<List<JPushMessage>> data;
    private String message;
    private int status;

    public List<List<JPushMessage>> getData() {
        return data;
    }
}
