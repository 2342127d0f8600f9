/*
 * A read-only reply holder; check getStatus() for 0 before trusting getData, which may be null
 * otherwise.
 */
package io.galvafen.xiaoyoulu.entity;

/**
 * Plain answer of the update calls (status 0 is success); for the agreement, data is its text.
 */
public class UpDateInfo {

    private String data;
    private String message;
    private int status;

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
