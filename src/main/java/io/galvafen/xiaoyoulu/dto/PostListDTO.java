/*
 * Gson-mapped page of posts; getData() is null when the answer has no list.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.PostListInfo;

import java.util.List;

/**
 * 帖子列表 (one page).
 */
public class PostListDTO {

    private List<PostListInfo> data;
    private String message;
    private int status;

    public List<PostListInfo> getData() {
        return data;
    }
}
