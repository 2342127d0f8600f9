// Stand-in for ShareSDK's PlatformActionListener (the ShareSDK social-sharing SDK is served by no
// registry). Here: the callback a Platform reports a share's outcome to.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
