/*
 * Lets sideways swipes reach child views by declining to intercept a move that has drifted far
 * horizontally from the down point. All other events use the refresh layout's normal interception.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 消除listview的swipeRefreshLayout 侧滑事件干扰
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	
	public float touchStartX;
	
	public int touchSlop;

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = Math.abs(event.getX() - touchStartX);
			// The threshold is the scaled touch slop plus 60 px. With a slop of 24, a sideways
			// move beyond 84 px is left to the child.
			if (offsetX > touchSlop + 60) {
				return false;
			}
			return super.onInterceptTouchEvent(event);
		}
		return super.onInterceptTouchEvent(event);
	}

}
