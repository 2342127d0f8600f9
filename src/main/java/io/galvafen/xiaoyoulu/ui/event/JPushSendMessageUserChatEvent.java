/*
 * Immutable event for a message the logged-in user has just sent. It has the same three fields as
 * JPushMessageUserChatMessage, but as a separate type it lets subscribers handle sent messages
 * apart from received ones.
 */
package io.galvafen.xiaoyoulu.ui.event;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

/**
 * 发出了一条私信: its receiver, its sender (the logged-in user) and the message.
 */
public class JPushSendMessageUserChatEvent {

    private String toUserId;
    private String fromUserId;
    private JPushMessage jPushMessage;

    /**
     * Arguments are stored as given; nothing checks for null.
     */
    public JPushSendMessageUserChatEvent(String toUserId, String fromUserId, JPushMessage jPushMessage) {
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
