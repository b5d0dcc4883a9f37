// Stand-in for Android-PickerView's WheelView (com.contrarywind.view.WheelView), not served: a view whose
// content scroll offset a fling moves (scrollBy); it draws no items.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

public class WheelView extends View {
    private final OverScroller scroller;
    private float totalScrollY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    /** Flings the wheel with the given vertical velocity (pixels per second). */
    public final void scrollBy(float velocityY) {
        scroller.forceFinished(true);
        scroller.fling(0, (int) totalScrollY, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            totalScrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }
}
