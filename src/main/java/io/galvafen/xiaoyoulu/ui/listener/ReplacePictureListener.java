/*
 * Two no-argument callbacks: one opens the camera and the other opens the album.
 */
package io.galvafen.xiaoyoulu.ui.listener;

public interface ReplacePictureListener {
    /**
     * 打开照相机
     */
    public void openCameo();

    /**
     * 打开相册
     */
    public void openAlbum();
}
