/*
 * A message event that carries the list position of a system message and a read flag. The
 * constructor sets both fields, and the setters can change them afterwards.
 */
package io.galvafen.xiaoyoulu.ui.event;

/**
 * 系统消息滑动删除
 */
public class JPushDeleteSystemMessageEvent {

    public JPushDeleteSystemMessageEvent(int index,boolean isReader){
        this.index=index;
        this.isReader=isReader;
    }

    private boolean isReader;

    public boolean isReader() {
        return isReader;
    }

    public void setIsReder(boolean isReder) {
        this.isReader = isReder;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
