package io.galvafen.xiaoyoulu.ui.event;

import java.io.Serializable;

/**
 * 接受到认证消息
 */
public class JPushAuthenticationMessageEvent implements Serializable {
}
