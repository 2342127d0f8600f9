// Stand-in for ShareSDK's WeChat Moments platform (the ShareSDK social-sharing SDK is served by no
// registry). Here: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
