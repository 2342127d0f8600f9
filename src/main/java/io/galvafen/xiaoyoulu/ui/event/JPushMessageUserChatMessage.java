/*
 * Immutable event for an incoming private message; receivers can match its two ids against an open
 * conversation before showing it.
 */
package io.galvafen.xiaoyoulu.ui.event;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

/**
 * 收到推送的私信: its receiver, its sender and the message.
 */
public class JPushMessageUserChatMessage {

    private String toUserId;
    private String fromUserId;
    private JPushMessage jPushMessage;

    /**
     * All three arguments are stored as given; nothing checks for null.
     */
    public JPushMessageUserChatMessage(String toUserId, String fromUserId, JPushMessage jPushMessage) {
        this.toUserId = toUserId;
        this.fromUserId = fromUserId;
        this.jPushMessage = jPushMessage;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public JPushMessage getjPushMessage() {
        return jPushMessage;
    }
}
