/*
 * Small static helpers for an Android window, the display and an activity. They hide the soft
 * keyboard, read the screen width in pixels and make the status bar translucent where the platform
 * supports it.
 */
package io.galvafen.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtils {

    public static void hideSoftKeyBoard(Window window) {
        InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's token targets whichever view has focus in this window; flag 0
        // asks for the keyboard to be hidden unconditionally.
        imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 透明状态栏(4.4及以上)
     */
    public static void setStatusTranslucent(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
