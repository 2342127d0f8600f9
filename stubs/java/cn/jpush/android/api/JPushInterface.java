// Stand-in for the JPush SDK's JPushInterface (the JPush SDK is served by no registry; the push
// service is a device/cloud service). Here: no push server; a push reaches the app as the broadcast
// that the manifest's receiver declares (action ACTION_MESSAGE_RECEIVED etc., category = package,
// extras EXTRA_MESSAGE / EXTRA_EXTRA / EXTRA_NOTIFICATION_ID). setAlias always binds and calls back
// with 0; the notification calls act on the system NotificationManager; stop/resume keep a flag.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static boolean pushStopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only logs here, and only in debug mode; the JPush SDK starts its push service and
        // registers the device at init.
        if (debugMode) Log.d(TAG, "init " + context.getPackageName());
    }

    public static void stopPush(Context context) {
        // Only a flag is set here; the JPush SDK stops its push service.
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** Binds the alias and reports success (0) on the main thread, as the SDK reports from its service. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (debugMode) Log.d(TAG, "setAlias " + alias);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The code is always 0 and nothing is sent; the JPush SDK sends the alias to its
                // server and can report a nonzero failure code.
                callback.gotResult(0, alias, null);
            }
        });
    }

    public static void clearAllNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        notificationManager(context).cancel(notificationId);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
