/*
 * Gson-mapped list of forum boards with the usual status and message. Each board can be handed
 * from screen to screen on its own.
 */
package io.galvafen.xiaoyoulu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛板块列表
 */
public class BbsColumnDTO {

    private List<BbsColumnInfo> data;
    private String message;
    private int status;

    public List<BbsColumnInfo> getData() {
        return data;
    }

    /**
     * One board. id and name come from the server; iconRes and isHighlight are set by the screens
     * that show it. Passed between screens as a Serializable extra.
     */
    public static class BbsColumnInfo implements Serializable {

        /**
         * BbsColumnInfo is a static nested class, so a board serializes alone, without the
         * enclosing BbsColumnDTO, which is not Serializable.
         */
        private String id;
        private String name;
        /**
         * 0 until a screen sets it.
         */
        private int iconRes;
        /**
         * false unless a screen sets it.
         */
        private boolean isHighlight;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public boolean isHighlight() {
            return isHighlight;
        }

        public void setIsHighlight(boolean isHighlight) {
            this.isHighlight = isHighlight;
        }
    }
}
