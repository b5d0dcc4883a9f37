/*
 * Lets a WebView take part in nested scrolling as a child, so a parent can scroll along with
 * vertical drags. Every NestedScrollingChild method forwards to a NestedScrollingChildHelper that
 * the constructors create. onTouchEvent starts a nested scroll on down and offers each move to the
 * parent before and after the page scrolls. It stops on up, cancel or a pointer change.
 * Throughout, it tracks how far the parent has shifted the view so that event coordinates stay
 * consistent.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * ------------成员变量------------
     */
    public NestedScrollingChildHelper childHelper;

    /**
     * Total Y distance the parent has moved this view during the current gesture. It is reset on
     * ACTION_DOWN and added to the location of every incoming event.
     */
    public int nestedYOffset;
    /**
     * Y of the previous event in view coordinates, corrected by the parent's shift so that the
     * next delta is not inflated.
     */
    public int lastY;
    /**
     * These arrays are reused on every move to receive the parent's window offset and consumed
     * distances without allocating.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];

    /**
     * ------------构造函数------------
     */
    public NestedScrollWebView(@NonNull Context context) {
        super(context);
        //初始化子帮助类
        initChildHelper();
    }

    public NestedScrollWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //初始化子帮助类
        initChildHelper();
    }

    public NestedScrollWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化子帮助类
        initChildHelper();
    }

    /**
     * ------------初始化子类帮助对象------------
     */
    public final void initChildHelper(){
        // The helper is created before setNestedScrollingEnabled because that override forwards to
        // it. Every constructor calls this method.
        this.childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * ------------NestedScrollingChild复写方法------------
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // A copy taken before the offset is applied. After it is adjusted by the parent's shifts,
        // it is the event WebView receives on ACTION_MOVE.
        final MotionEvent vtev = MotionEvent.obtain(event);
        final int actionMasked = MotionEventCompat.getActionMasked(event);
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.nestedYOffset = 0;
        }
        // y is read before the offset below, so deltas compare raw positions within this view.
        int y = (int) event.getY();
        event.offsetLocation(0, this.nestedYOffset);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves up. The parent sees it first and the
                // consumed part is subtracted: deltaY 20 with 8 consumed leaves 12.
                int deltaY = this.lastY - y;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    this.nestedYOffset += scrollOffset[1];
                }
                int oldY = getScrollY();
                this.lastY = y - scrollOffset[1];
                // Only downward finger moves hand leftover distance to the parent. With scrollY 30
                // and deltaY -50 the page can only reach 0, so dyUnconsumed is -20 and that part
                // goes to the parent.
                if (deltaY < 0) {
                    final int newScrollY = Math.max(0, oldY + deltaY);
                    final int dyConsumed = newScrollY - oldY;
                    final int dyUnconsumed = deltaY - dyConsumed;
                    if (dispatchNestedScroll(0, newScrollY - dyUnconsumed, 0, dyUnconsumed, scrollOffset)) {
                        this.lastY -= scrollOffset[1];
                        vtev.offsetLocation(0, scrollOffset[1]);
                        this.nestedYOffset += scrollOffset[1];
                    }
                }
                // WebView scrolls the page from the shifted copy, which is recycled here because
                // only this branch uses it.
                boolean handled = super.onTouchEvent(vtev);
                vtev.recycle();
                return handled;

            // A second finger, put down or lifted, ends the nested scroll as well.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
        }
        // Actions not listed, such as ACTION_OUTSIDE, never reach WebView and report false.
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }
}
