/*
 * Immutable event holding one int index: which system message was read, not how many remain
 * unread.
 */
package io.galvafen.xiaoyoulu.ui.event;

/**
 * 系统消息已读: index is the position of the message read.
 */
public class JPushSystemMessageReaderNumEvent {

    private int index;

    public JPushSystemMessageReaderNumEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
