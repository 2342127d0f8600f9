/*
 * Gson-mapped answer carrying one JPushMessage; toString includes that message's own toString for
 * logging.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

/**
 * 单条消息
 */
public class OnceMessageDTO {

    private JPushMessage data;
    private String message;
    private int status;

    public JPushMessage getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OnceMessageDTO{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status=" + status +
                '}';
    }
}
