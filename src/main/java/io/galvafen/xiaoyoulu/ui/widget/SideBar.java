/*
 * Draws the letters of XiaoYouLuUtil.letter in equal rows and maps a touch's y position to a row.
 * choose holds the pressed row and drives both the highlight in onDraw and the de-duplication in
 * onTouchEvent, so the listener fires once per new letter rather than on every move.
 */
package io.galvafen.xiaoyoulu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 右侧的 A-Z 字母索引条: 按下或滑过某个字母时回调 OnTouchingLetterChangedListener,
 * 并在 setTextView 给的 TextView 中放大显示该字母, 抬起后隐藏
 */
public class SideBar extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private String[] letters = XiaoYouLuUtil.letter;
    /**
     * 当前按住的字母, -1 表示没有
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示当前字母的 TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slice; for example, a 520 px bar with 26 letters gives 20 px
        // rows.
        float singleHeight = (float) height / letters.length;
        // Text is 80% of a row but never above 12 sp; with 20 px rows that is 16 px unless 12 sp
        // is smaller.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < letters.length; i++) {
            paint.setFakeBoldText(i == choose);
            paint.setColor(getResources().getColor(i == choose ? R.color.font_yellow : R.color.font_grey));
            // ascent is negative, so this baseline puts the midpoint between ascent and descent on
            // the row's centre.
            float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // For example, y = 130 on a 520 px bar with 26 letters gives 6.5, truncated to 6.
        // Out-of-range results are filtered out below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // Release or cancel always clears the highlight and hides the popup, even if no letter was
        // chosen.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        setBackgroundColor(Color.argb(48, 0, 0, 0));
        // Only a new, valid row fires the callback, so sliding within one letter fires it once.
        if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 字母改变的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
