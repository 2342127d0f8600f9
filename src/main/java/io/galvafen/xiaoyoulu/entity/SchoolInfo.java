/*
 * Wraps the school list reply, with one DataEntity per index letter; message and status have no
 * getters.
 */
package io.galvafen.xiaoyoulu.entity;

import java.util.List;

/**
 * 学校列表, grouped by index letter.
 */
public class SchoolInfo {

    private List<DataEntity> data;
    private String message;
    private int status;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The group's letter; each ReuseInfo in school gets it through setLetter when the groups
         * are flattened.
         */
        private String letter;
        private List<ReuseInfo> school;

        public String getLetter() {
            return letter;
        }

        public List<ReuseInfo> getSchool() {
            return school;
        }
    }
}
