/*
 * Gson-mapped answer whose data holds one message list per conversation inside an outer list.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

import java.util.List;

/**
 * 用户消息列表: one inner list per conversation.
 */
public class UserMessageDTO {

    private List<List<JPushMessage>> data;
    private String message;
    private int status;

    public List<List<JPushMessage>> getData() {
        return data;
    }
}
