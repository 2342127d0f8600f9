/*
 * Pairs an int notification id with one JPushMessage; until set, the id is 0 and the message is
 * null, and toString prints both.
 */
package io.galvafen.xiaoyoulu.entity;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

import java.io.Serializable;

/**
 *  通知栏数据
 */
public class NotiFicationJPushinfo implements Serializable{
    private int notiFicationId;//通知id
    private JPushMessage jPushMessage;//通知信息

    public int getNotiFicationId() {
        return notiFicationId;
    }

    public void setNotiFicationId(int notiFicationId) {
        this.notiFicationId = notiFicationId;
    }

    public JPushMessage getjPushMessage() {
        return jPushMessage;
    }

    public void setjPushMessage(JPushMessage jPushMessage) {
        this.jPushMessage = jPushMessage;
    }

    @Override
    public String toString() {
        return "NotiFicationJPushinfo{" +
                "notiFicationId=" + notiFicationId +
                ", jPushMessage=" + jPushMessage +
                '}';
    }
}
