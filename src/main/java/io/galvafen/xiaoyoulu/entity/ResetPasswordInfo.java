/*
 * Holds one password reset across its two steps: the constructor fixes phone and vcode, which have
 * no setters, and the new password is added afterwards with setPassword.
 */
package io.galvafen.xiaoyoulu.entity;

import java.io.Serializable;

/**
 * 重置密码: the phone and verification code checked on the first screen, and the new password
 * (already md5) set on the second.
 */
public class ResetPasswordInfo implements Serializable {

    private String phone;
    private String vcode;
    /**
     * Null until setPassword is called.
     */
    private String password;

    public ResetPasswordInfo(String phone, String vcode) {
        this.phone = phone;
        this.vcode = vcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getVcode() {
        return vcode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
