/*
 * Gson-mapped list of id and name rows with status and message; nested fields are filled
 * reflectively and read through getters.
 */
package io.galvafen.xiaoyoulu.entity;

import java.util.List;

/**
 * 院系列表 or 班级列表 of a school; both answers have the same shape.
 */
public class DepartmentsInfo {

    private List<DataEntity> data;
    private String message;
    private int status;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
