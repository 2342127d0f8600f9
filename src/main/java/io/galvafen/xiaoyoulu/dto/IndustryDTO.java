/*
 * Gson-mapped industry list; getData() returns the parsed list, or null when the answer has none.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.IndustryInfo;

import java.util.List;

/**
 * 行业列表: one IndustryInfo per top-level industry.
 */
public class IndustryDTO {

    private List<IndustryInfo> data;
    private String message;
    private int status;

    public List<IndustryInfo> getData() {
        return data;
    }
}
