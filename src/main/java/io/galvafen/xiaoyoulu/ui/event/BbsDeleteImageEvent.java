/*
 * Immutable message carrying one image index that cannot change after construction.
 */
package io.galvafen.xiaoyoulu.ui.event;

/**
 * 预览时删除了图片: position is the index of the deleted image.
 */
public class BbsDeleteImageEvent {

    private int position;

    public BbsDeleteImageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
