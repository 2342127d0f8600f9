/*
 * A ViewPager that ignores all touch input. It never intercepts, so children still get their
 * touches, and it never consumes them, so swipes cannot change pages.
 */
package io.galvafen.xiaoyoulu.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主页的页面容器: 不能滑动翻页, 只随底部tab切换(setCurrentItem)
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
