/*
 * Gson-mapped list of system messages; getData() is null when the answer has none.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemJPushMessageDTO {

    private List<JPushMessage> data;
    private String message;
    private int status;

    public List<JPushMessage> getData() {
        return data;
    }
}
