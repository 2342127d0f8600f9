/*
 * Carries the settings of one picture selection request, a camera flag, a request code, a mode and
 * a maximum count, and afterwards holds the chosen image paths. Values are only stored and
 * returned; nothing here checks the mode or count or limits the list to the count.
 */
package io.galvafen.xiaoyoulu.entity;

import java.util.ArrayList;

public class ChoosePicture {
    /** 是否显示相机 */
    boolean isShowCamera;
    /** 请求码,用于与后续的数据读取区分是哪一个图片选择 */
    private int requestCode;
    /** 图片选择模式 */
    private int selectedMode;
    /** 最多能选取的数量  */
    private String requestNum;
    /** 将结果保存在这里以方便后续读取 */
    private ArrayList<String> imagePthaList;

    /**
     * Leaves requestNum and the path list null, so getRequestNum and getImagePathList return null
     * until their setters run.
     */
    public ChoosePicture(boolean isShowCamera, int requestCode, int selectedMode) {
        this.isShowCamera = isShowCamera;
        this.requestCode = requestCode;
        this.selectedMode = selectedMode;
    }

    public  ChoosePicture() {

    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it are seen
     * through this object too.
     */
    public ArrayList<String> getImagePathList() {
        return imagePthaList;
    }

    public void setImagePathList(ArrayList<String> imagePthaList) {
        this.imagePthaList = imagePthaList;
    }

    public String getRequestNum() {
        return requestNum;
    }

    /**
     * The maximum count is kept as a String, so it has to be parsed before it can be compared with
     * a list size.
     */
    public void setRequestNum(String requestNum) {
        this.requestNum = requestNum;
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(int selectedMode) {
        this.selectedMode = selectedMode;
    }

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public void setShowCamera(boolean isShowCamera) {
        this.isShowCamera = isShowCamera;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * The printed label is choosePictureInfo, not the class name, so that is the text to look for
     * in logs.
     */
    @Override
    public String toString() {
        return "choosePictureInfo{" +
                "isShowCamera=" + isShowCamera +
                ", requestCode=" + requestCode +
                ", selectedMode=" + selectedMode +
                ", requestNum='" + requestNum + '\'' +
                ", imagePthaList=" + imagePthaList +
                '}';
    }
}
