/*
 * Adds a switch to the nested-scrolling WebView: when scrollingEnabled is false, the view neither
 * intercepts touches nor claims a gesture on ACTION_DOWN.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NestedScrollWebViewExtend extends NestedScrollWebView {

    public boolean scrollingEnabled = true;

    public NestedScrollWebViewExtend(@NonNull Context context) {
        super(context);
    }

    public NestedScrollWebViewExtend(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollWebViewExtend(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!scrollingEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered. Returning false on it while disabled means the later
        // events of that gesture are not delivered to this view.
        if(ev.getAction() != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(ev);
        if(scrollingEnabled)
            return super.onTouchEvent(ev);
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
