/*
 * Immutable message holding only an int flag chosen by the sender; receivers branch on it.
 */
package io.galvafen.xiaoyoulu.ui.event;

/**
 * 用户资料已修改: flag tells which change (1109: work status and details).
 */
public class DataChangesEvent {

    private int flag;

    public DataChangesEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
