/*
 * Gson-mapped login answer; data pairs the session token with the UserInfo profile. getData() is
 * null when the answer lacks data.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.UserInfo;

/**
 * 登录用户: the session token and the user's profile. Kept in Config as JSON while logged in.
 */
public class UserInfoDTO {

    private DataEntity data;
    private String message;
    private int status;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String token;
        private UserInfo user;

        public String getToken() {
            return token;
        }

        public UserInfo getUser() {
            return user;
        }
    }
}
