/*
 * Immutable wrapper passing one received JPushMessage to subscribers; the reference is shared, not
 * copied.
 */
package io.galvafen.xiaoyoulu.ui.event;

import io.galvafen.xiaoyoulu.entity.message.JPushMessage;

/**
 * 收到推送的系统消息
 */
public class JPushMessageSystemMessage {

    private JPushMessage jPushMessage;

    public JPushMessageSystemMessage(JPushMessage jPushMessage) {
        this.jPushMessage = jPushMessage;
    }

    public JPushMessage getjPushMessage() {
        return jPushMessage;
    }
}
