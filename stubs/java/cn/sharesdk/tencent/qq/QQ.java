// Stand-in for ShareSDK's QQ platform (the ShareSDK social-sharing SDK is served by no registry).
// Here: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
