/*
 * Two callbacks report a code request: success passes the code and phone number, failure passes a
 * message.
 */
package io.galvafen.xiaoyoulu.ui.listener;

/**
 * @Description: 发送验证码
 */

public interface GetMessageCodeListener {
    public void getMessageCodeOnSuccess(int code, String phone);

    public void getMessageCodeOnFailure(String message);

}
