/*
 * The count stays a String, so callers parse it if they need a number.
 */
package io.galvafen.xiaoyoulu.dto;

/**
 * 同校校友人数: data is the count as text.
 */
public class SchoolCountDTO {

    private String data;
    private String message;
    private int status;

    public String getData() {
        return data;
    }
}
