/*
 * Gson-mapped page of replies; getData() is null when the answer has no list.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.QuoteContentInfo;

import java.util.List;

/**
 * 帖子回复列表 (one page).
 */
public class PostListRepliesDTO {

    private List<QuoteContentInfo> data;
    private String message;
    private int status;

    public List<QuoteContentInfo> getData() {
        return data;
    }
}
