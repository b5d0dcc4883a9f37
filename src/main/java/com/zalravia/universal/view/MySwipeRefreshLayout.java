/*
 * Lets SwipeRefreshLayout intercept a move only after a downward pull of at least touchSlop
 * pixels, which defaults to 50, from touch-down.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public int touchSlop = 50;

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    public float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dY = ev.getY() - lastY;
                // dY counts from touch-down, because lastY changes only on DOWN. Example: down at
                // 100, move to 130 gives 30 < 50, so children keep the gesture; any upward move
                // returns false here.
                if (dY < touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
