package com.zalravia.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinning progress shown at the foot of a list while more items load. */
public class SimpleProgressView extends ProgressBar {
    public SimpleProgressView(Context context) {
        super(context);
    }

    public SimpleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
