/*
 * Makes a GridView lay out at the full height of all its rows rather than a scrollable window, by
 * replacing the height spec on every measure pass.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithMeasure extends GridView {

    public GridViewWithMeasure(Context context) {
        super(context);
    }

    public GridViewWithMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithMeasure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's 30 size bits.
        // AT_MOST with that bound lets the grid report the full height of its content whatever
        // height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
