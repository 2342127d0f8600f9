/*
 * Gson fills both fields reflectively; no getters expose them.
 */
package io.galvafen.xiaoyoulu.dto;

/**
 * Answer to a friend request (msg/join): only status and message.
 */
public class AuthenticationDTO {

    private String message;
    private int status;
}
