/*
 * Gson-mapped company search answer; each DataEntity carries only a name, and getData() is null
 * when no list came back.
 */
package io.galvafen.xiaoyoulu.entity;

import java.util.List;

/**
 * 单位搜索结果: the company names that match the typed keyword.
 */
public class CompanysInfo {

    private List<DataEntity> data;
    private String message;
    private int status;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String name;

        public String getName() {
            return name;
        }
    }
}
