/*
 * Indeterminate spinner whose tint can be changed at runtime from a color resource.
 */
package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 转圈的加载中控件，颜色可设。
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colorResId 颜色资源id，如R.color.bg_yellow
     */
    public void setLoadingColor(int colorResId) {
        // Takes a resource id, not a color value, and tints only the indeterminate drawable with
        // that single color.
        setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResId)));
    }
}
