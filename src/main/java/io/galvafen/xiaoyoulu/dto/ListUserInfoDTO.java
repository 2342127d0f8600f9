/*
 * Gson-mapped user list; getData() returns the parsed list, or null when the answer has none.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.ListUserInfo;

import java.util.List;

/**
 * 用户列表 (schoolmates, search results, friends).
 */
public class ListUserInfoDTO {

    private List<ListUserInfo> data;
    private String message;
    private int status;

    public List<ListUserInfo> getData() {
        return data;
    }
}
