/*
 * Plain subclass of android.widget.Button that only forwards the inflation constructor and adds no
 * behavior.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局中使用的按钮控件(android.widget.Button)。
 */
public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
