/*
 * Immutable event naming one conversation by its two user ids so receivers can find it. The
 * constructor takes the chat partner first, then the logged-in user, and swapping them names a
 * different pairing.
 */
package io.galvafen.xiaoyoulu.ui.event;

/**
 * 会话已读: the conversation between the chat partner (toUserID) and the logged-in user
 * (fromUserId).
 */
public class JPushUserChatMessageReaderNumEvent {

    private String toUserID;
    private String fromUserId;

    public JPushUserChatMessageReaderNumEvent(String toUserID, String fromUserId) {
        this.toUserID = toUserID;
        this.fromUserId = fromUserId;
    }

    public String getToUserID() {
        return toUserID;
    }

    public String getFromUserId() {
        return fromUserId;
    }
}
