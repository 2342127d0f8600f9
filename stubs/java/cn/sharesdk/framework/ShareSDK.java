// Stand-in for ShareSDK's ShareSDK entry class (the ShareSDK social-sharing SDK is served by no
// registry; sharing goes through the QQ/WeChat apps and their cloud). Here: initSDK records the
// context; getPlatform hands out a Platform for the name, which shares nothing and reports back
// what it was handed (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    static boolean isInitialized() {
        return context != null;
    }
}
