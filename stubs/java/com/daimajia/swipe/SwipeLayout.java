// Stand-in for daimajia's AndroidSwipeLayout SwipeLayout (served by no registry as a usable artifact).
// Here: a small working swipe-to-reveal FrameLayout. Children: the bottom view (the one revealed,
// e.g. a delete button) first, the surface view last. Dragging the surface to the left reveals the
// bottom view, which is laid against the right edge; on release it settles open past half of the
// bottom view's width, else closed. Listeners hear start/open/close, each move and each release.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one drag edge exists here: the surface slides left over a bottom view pinned to the right.
 * The library also offers other drag edges and show modes, which this stub lacks.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private float downX, downY;
    private int downOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;
    /** How far the surface is moved left: 0 = closed, bottom view's width = open. */
    private int offset;
    /** True from the start of a move until it comes to rest (when onOpen/onClose is told). */
    private boolean moving;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /** Moves the surface back over the bottom view, animated when smooth. */
    public void close(boolean smooth) {
        settleTo(0, smooth);
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int dragDistance() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View bottomView = getChildAt(0);
            int width = right - left;
            bottomView.layout(width - getPaddingRight() - bottomView.getMeasuredWidth(), bottomView.getTop(),
                    width - getPaddingRight(), bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && dragDistance() > 0) {
                    beginDrag();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragDistance() <= 0) return super.onTouchEvent(ev);
        if (velocityTracker != null) velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) beginDrag();
                if (dragging) setOffset(Math.max(0, Math.min(dragDistance(), downOffset - Math.round(dx))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                return true;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        dragging = false;
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void beginDrag() {
        dragging = true;
        moving = true;
        if (settle != null) settle.cancel();
        getParent().requestDisallowInterceptTouchEvent(true);
        for (SwipeListener listener : listeners()) {
            if (offset > 0) listener.onStartClose(this);
            else listener.onStartOpen(this);
        }
    }

    private void release() {
        dragging = false;
        velocityTracker.computeCurrentVelocity(1000);
        float xvel = velocityTracker.getXVelocity();
        float yvel = velocityTracker.getYVelocity();
        velocityTracker.recycle();
        velocityTracker = null;
        for (SwipeListener listener : listeners()) {
            listener.onHandRelease(this, xvel, yvel);
        }
        boolean toOpen = xvel < -1000 || (xvel <= 1000 && offset > dragDistance() / 2);
        settleTo(toOpen ? dragDistance() : 0, true);
    }

    private void settleTo(final int target, boolean smooth) {
        if (settle != null) settle.cancel();
        if (!moving) {
            if (offset == target) return;
            moving = true;
            for (SwipeListener listener : listeners()) listener.onStartClose(this);
        }
        if (!smooth || offset == target) {
            setOffset(target);
            settled(target);
            return;
        }
        settle = ValueAnimator.ofInt(offset, target);
        settle.setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) settled(target);
            }
        });
        settle.start();
    }

    private void settled(int target) {
        moving = false;
        for (SwipeListener listener : listeners()) {
            if (target > 0) listener.onOpen(this);
            else listener.onClose(this);
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        View surface = surface();
        // The surface moves by translationX here, so its layout bounds stay where they are. The
        // library moves the view's layout position through ViewDragHelper instead.
        if (surface != null) surface.setTranslationX(-offset);
        for (SwipeListener listener : listeners()) {
            listener.onUpdate(this, -offset, 0);
        }
    }

    private List<SwipeListener> listeners() {
        return new ArrayList<SwipeListener>(swipeListeners);
    }
}
