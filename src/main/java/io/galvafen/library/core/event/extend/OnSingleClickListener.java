/*
 * Click listener that drops a repeat click on the same view within one second and passes every
 * other click to onSingleClick.
 */
package io.galvafen.library.core.event.extend;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连击: 同一个View在一秒内的再次点击被忽略
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long INTERVAL = 1000;
    private View lastView;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only repeats on the same view are dropped; clicking another view resets the timer.
        // elapsedRealtime is monotonic, so wall-clock changes cannot block clicks.
        if (v == lastView && now - lastClickTime < INTERVAL) {
            return;
        }
        lastView = v;
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
