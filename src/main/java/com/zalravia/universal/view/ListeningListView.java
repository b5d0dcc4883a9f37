/*
 * Keeps touch gestures inside the list when it can scroll in the dragged direction and hands them
 * back to the parent otherwise. The direction is decided by comparing the horizontal and vertical
 * distance from the touch-down point. Two flags can switch the list off: scrollingEnabled for
 * interception and for new gestures, and disableStatus for all touch handling.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 解决双向滑动只能识别一种方向的问题
 */

public class ListeningListView extends ListView {
    /**
     * Touch-down coordinates, kept so each MOVE can measure its total distance from where the
     * gesture began.
     */
    public int downX;
    public int downY;

    /**
     * whether or not to allow scrolling
     **/
    public boolean scrollingEnabled = true;

    /**
     * When true, onTouchEvent rejects every event, so the list neither scrolls nor consumes
     * touches.
     */
    public boolean disableStatus = false;

    public ListeningListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // 请求父控件不拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // 横向移动
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    // 能横向滚动时请求父控件不拦截
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX));
                } else {
                    // 纵向移动
                    // 能纵向滚动时请求父控件不拦截
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(downY - moveY));
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // 允许父控件拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP: {
                // 允许父控件拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // Dispatch always continues to the list itself; the cases above only change whether the
        // parent may intercept.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we're not scrolling
        if (!scrollingEnabled) {
            // Returning false keeps the list from taking the gesture away from its child rows,
            // which still receive it.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableStatus) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Rejecting ACTION_DOWN means no later events of that gesture reach onTouchEvent, so
            // the list cannot scroll until the next gesture.
            if (!scrollingEnabled) {
                return false;
            } else {
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setDisableStatus(boolean status) {
        disableStatus = status;
    }
}
