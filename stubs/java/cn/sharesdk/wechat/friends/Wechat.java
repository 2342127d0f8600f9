// Stand-in for ShareSDK's WeChat (friends) platform (the ShareSDK social-sharing SDK is served by
// no registry). Here: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
