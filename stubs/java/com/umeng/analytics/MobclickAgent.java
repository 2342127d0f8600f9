// Stand-in for Umeng analytics' MobclickAgent (served by no registry; an analytics service).
// Here: a no-op, so the screens' page tracking calls run without sending anything anywhere.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method here has an empty body, whereas Umeng's MobclickAgent records sessions and how long
 * each page stays open.
 */
public class MobclickAgent {
    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
