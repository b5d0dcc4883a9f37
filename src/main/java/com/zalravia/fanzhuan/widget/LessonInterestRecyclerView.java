package com.zalravia.fanzhuan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll lock for touch only: while scrollEnable is false the list neither intercepts a gesture
 * from its rows nor takes the down event itself, so the rest of that gesture never scrolls it.
 */
public class LessonInterestRecyclerView extends RecyclerView {
    /**
     * Starts true, so a newly created list scrolls normally.
     */
    public boolean scrollEnable = true;

    public LessonInterestRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LessonInterestRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getScrollEnable() {
        return scrollEnable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A swallowed down event keeps the list from scrolling while scrolling is disabled
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollEnable) {
                return super.onTouchEvent(e);
            } else {
                return false;
            }
        } else {
            return super.onTouchEvent(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return scrollEnable && super.onInterceptTouchEvent(e);
    }

    /**
     * Only touch input checks this flag; calls such as scrollToPosition do not read it.
     */
    public void setScrollingEnabled(boolean enabled) {
        scrollEnable = enabled;
    }
}
