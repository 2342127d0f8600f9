/*
 * Immutable event with one int code whose meaning each receiver decides.
 */
package io.galvafen.xiaoyoulu.ui.event;

/**
 * 同校人数可能已变 (an education was added); code 0 asks for a new count.
 */
public class SetSchoolCount {

    private int code;

    public SetSchoolCount(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
