/*
 * A TextView that can fill a translucent circle behind its text: drawIndicator stores the flag and
 * redraws, and onDraw paints the circle before the text.
 */
package io.galvafen.xiaoyoulu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;

/**
 * 年份选择中的文字: drawIndicator(true) 时在文字后面画一个浅色圆圈表示选中
 */
public class TextViewWithCircularIndicator extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawCircle;

    public TextViewWithCircularIndicator(Context context) {
        super(context);
        initPaint();
    }

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        circlePaint.setColor(getResources().getColor(R.color.bg_yellow));
        // setAlpha after setColor replaces the colour's alpha, so the circle is 60/255 opaque
        // whatever the resource holds.
        circlePaint.setAlpha(60);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 是否画出选中的圆圈
     */
    public void drawIndicator(boolean drawCircle) {
        this.drawCircle = drawCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCircle) {
            // The circle fits the shorter side; a 120x80 view gets radius 40, centred at (60, 40).
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        // Drawn after the circle so the text sits on top.
        super.onDraw(canvas);
    }
}
