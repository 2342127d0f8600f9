/*
 * Gson-mapped answer wrapping one SchoolFellowInfo in data, with status and message.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.SchoolFellowInfo;

/**
 * 校友个人信息
 */
public class SchoolFellowInfoDTO {

    private SchoolFellowInfo data;
    private String message;
    private int status;

    public SchoolFellowInfo getData() {
        return data;
    }
}
