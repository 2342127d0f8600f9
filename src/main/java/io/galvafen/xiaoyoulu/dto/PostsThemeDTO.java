/*
 * Gson-mapped post detail. Serializing it also serializes data, so PostsThemeInfo must be
 * Serializable for that to succeed.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.PostsThemeInfo;

import java.io.Serializable;

/**
 * 帖子详情. Handed to the edit screen as a Serializable extra.
 */
public class PostsThemeDTO implements Serializable {

    private PostsThemeInfo data;
    private String message;
    private int status;

    public PostsThemeInfo getData() {
        return data;
    }
}
