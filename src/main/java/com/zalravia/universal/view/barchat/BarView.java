/*
 * Draws one bar per value in equal slots across the width, with each bar half a slot wide and
 * centred in its slot, and its bottom text underneath. setBarValues and setBottomTextList replace
 * the lists and redraw. Texts beyond the number of values are not drawn, and a value without a
 * text still gets its bar.
 */
package com.zalravia.universal.view.barchat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A bar chart: one bar per value scaled against a maximum, with a text under each bar. */
public class BarView extends View {
    private List<String> bottomTextList = new ArrayList<>();
    private List<Integer> values = new ArrayList<>();
    private int max = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBottomTextList(List<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    public void setBarValues(List<Integer> values, int max) {
        this.values = values;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = values.size();
        // Nothing is drawn without values. A max of zero or less also draws nothing, since the
        // scaling below divides by max.
        if (n == 0 || max <= 0) return;
        // A band 1.5 text heights tall is kept under the bars for the texts.
        float textHeight = paint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - textHeight;
        float slot = (float) getWidth() / n;
        for (int i = 0; i < n; i++) {
            int v = values.get(i);
            // Values are capped at max, so a bar never passes the top. For example, a height of
            // 200 with a 30 px text band gives chartHeight 170; with max 100 and v 40, top = 170 ×
            // 0.6 = 102.
            float top = chartHeight * (1 - Math.min(max, v) / (float) max);
            paint.setColor(Color.rgb(76, 175, 80));
            canvas.drawRect(slot * i + slot * 0.25f, top, slot * i + slot * 0.75f, chartHeight, paint);
            paint.setColor(Color.DKGRAY);
            if (i < bottomTextList.size()) canvas.drawText(bottomTextList.get(i), slot * i + slot / 2, getHeight() - paint.getTextSize() * 0.3f, paint);
        }
    }
}
