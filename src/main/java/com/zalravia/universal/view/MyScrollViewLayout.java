/*
 * Lets the ScrollView intercept a move only after the finger has travelled downward at least
 * touchSlop pixels from its touch-down point.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollViewLayout extends ScrollView {
    public MyScrollViewLayout(Context context) {
        this(context, null);
    }

    public MyScrollViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public int touchSlop = 150;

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
                // lastY is set only on DOWN, so dY is the total travel. Example: down at 200, move
                // to 300 gives dY 100 < 150, so there is no interception; upward moves are never
                // intercepted by this case.
                if (dY < touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
