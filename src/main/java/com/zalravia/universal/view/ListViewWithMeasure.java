/*
 * Makes a ListView measure to the height of all its rows, as the grid variant does, by replacing
 * the height spec it is given.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewWithMeasure extends ListView {

    public ListViewWithMeasure(Context context) {
        super(context);
    }

    public ListViewWithMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithMeasure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size MeasureSpec can encode, combined with AT_MOST, so the height comes from
        // the rows and not from the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
