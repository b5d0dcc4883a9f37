// Stand-in for Spannable's ColorSpan (not served): a foreground colour span, also from a colour
// resource.
package com.drake.spannable.span;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

public class ColorSpan extends ForegroundColorSpan {
    public ColorSpan(int color) {
        super(color);
    }

    public ColorSpan(Context context, int colorRes) {
        super(ContextCompat.getColor(context, colorRes));
    }
}
