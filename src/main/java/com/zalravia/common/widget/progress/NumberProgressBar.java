/*
 * Draws a horizontal progress line split into a reached part and an unreached part, with the whole
 * percent as text in a gap between them. The setters clamp or reject values and then invalidate.
 * onDraw recomputes every position from the current size, progress and max.
 */
package com.zalravia.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar with the reached part in one colour, the rest in another and the percent between. */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private int reachedBarColor = Color.rgb(66, 145, 241);
    private int unreachedBarColor = Color.rgb(204, 204, 204);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one line of text plus vertical padding; the width is always the size the
        // parent offers.
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), centerY = getHeight() / 2f;
        // Multiplying as a long keeps progress * 100 from overflowing before the division.
        String text = (max > 0 ? progress * 100L / max : 0) + "%";
        float textWidth = paint.measureText(text), gap = textWidth / 4;
        // The text and a gap on each side are taken out of the track first. Example: a 200 px
        // track, 20 px text and a gap of 5 give (200 - 20 - 10) * 40 / 100 = 68 px of reached line
        // at 40 of 100.
        float reachedEnd = left + (right - left - textWidth - gap * 2) * (max > 0 ? (float) progress / max : 0);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(reachedBarColor);
        if (reachedEnd > left) canvas.drawLine(left, centerY, reachedEnd, centerY, paint);
        // Subtracting half of descent plus ascent centres the text vertically on the line.
        canvas.drawText(text, reachedEnd + gap, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(unreachedBarColor);
        // Example continued: 68 + 10 + 20 = 98, so the unreached line runs from 98 to 200.
        float unreachedStart = reachedEnd + gap * 2 + textWidth;
        if (unreachedStart < right) canvas.drawLine(unreachedStart, centerY, right, centerY, paint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to the range 0 to max.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A zero or negative max is ignored.
        if (max <= 0) return;
        this.max = max;
        invalidate();
    }

    public int getReachedBarColor() {
        return reachedBarColor;
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        invalidate();
    }

    public int getUnreachedBarColor() {
        return unreachedBarColor;
    }

    public void setUnreachedBarColor(int color) {
        unreachedBarColor = color;
        invalidate();
    }
}
