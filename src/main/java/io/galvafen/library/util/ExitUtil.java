/*
 * Implements press-twice-to-exit with one static timestamp shared by every caller, measured on the
 * monotonic clock since boot.
 */
package io.galvafen.library.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import io.galvafen.library.AppManager;

public class ExitUtil {

    private static final long INTERVAL = 2000;
    private static long lastPressed = 0;

    /**
     * 两秒内按两次退出应用, 第一次只提示
     */
    public static void exitByDoublePressed(Context context) {
        long now = SystemClock.elapsedRealtime();
        // A value of 0 means no first press is pending. Presses at 5000 and 6500 ms exit the app;
        // at 5000 and 7200 ms the gap is over 2000, so the second press just shows the hint again.
        if (lastPressed == 0 || now - lastPressed > INTERVAL) {
            lastPressed = now;
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Cleared so that the next press starts a new cycle.
            lastPressed = 0;
            AppManager.getInstance().AppExit(context);
        }
    }
}
