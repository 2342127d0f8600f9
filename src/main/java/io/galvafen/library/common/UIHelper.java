/*
 * Shows toasts and a single loading dialog built in code. The static loadingDialog tracks the one
 * dialog on screen: showLoadingView always dismisses it first, and hideLoadingView dismisses it
 * and drops the reference. darkPanel builds the rounded translucent panel the dialog uses, and it
 * is public so other overlays can reuse it. These methods create UI objects, so callers run them
 * on the main thread.
 */
package io.galvafen.library.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 界面提示工具：Toast和加载中对话框(同一时间只有一个)。
 */
public class UIHelper {

    /**
     * The currently shown loading dialog, or null. It keeps the Context it was created with until
     * it is hidden.
     */
    private static Dialog loadingDialog;

    public static void toastMessage(Context context, String message) {
        toastMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void toastMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 屏幕中间显示的Toast
     */
    public static void toastMessageMiddle(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 屏幕中间显示的Toast，显示millis毫秒后消失
     */
    public static void toastMessageLoaction(Context context, String message, int millis) {
        // LENGTH_LONG sets the upper bound, and the delayed cancel below cuts it short to millis.
        // A millis longer than the long duration has no further effect.
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Uses a main-looper handler so that the cancel runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, millis);
    }

    /**
     * 显示带文字的加载中对话框，替换已显示的那个
     */
    public static void showLoadingView(Context context, String message) {
        // Hides any previous dialog first so at most one is tracked. This happens even when the
        // new dialog is then skipped.
        hideLoadingView();
        // A finishing activity can no longer host a new window, so nothing is shown. Contexts that
        // are not activities are not checked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = darkPanel(context, LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // Reuses the panel's 16dp padding as the gap between the spinner and the text.
        textView.setPadding(layout.getPaddingLeft(), 0, 0, 0);
        textView.setText(message);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded panel visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        // Outside touches don't dismiss the dialog. Cancelable is not changed, so the back key
        // still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    /**
     * 半透明黑底、圆角、16dp内边距的浮层面板(加载中对话框和带图标的Toast用)
     */
    public static LinearLayout darkPanel(Context context, int orientation, int gravity) {
        // Example: at density 2.0 the padding is 32 px and the corner radius 16 px. An alpha of
        // 204 out of 255 makes the black about 80% opaque.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setGravity(gravity);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(padding / 2);
        layout.setBackground(background);
        return layout;
    }

    public static void hideLoadingView() {
        // The isShowing guard skips a dialog already closed, for example by the back key. The
        // reference is cleared either way.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void hideLoading() {
        hideLoadingView();
    }
}
