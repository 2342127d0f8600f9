/*
 * Plain subclass of android.widget.ImageButton that only forwards the inflation constructor and
 * adds no behavior.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局中使用的图片按钮控件(android.widget.ImageButton)。
 */
public class ImageButton extends android.widget.ImageButton {

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
