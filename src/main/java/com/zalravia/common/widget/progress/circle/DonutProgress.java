/*
 * Draws a grey full ring, an orange arc over it sized by progress out of max, and a centred text.
 * Everything is recomputed in onDraw from the current size.
 */
package com.zalravia.common.widget.progress.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring whose arc shows progress out of max, with a text in the middle. */
public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;
    private float max = 100;
    private String text = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 6;
        float size = Math.min(getWidth(), getHeight());
        // The ring sits in the square of the smaller side at the top left. It is inset by half the
        // 6 dp stroke so the stroke is not clipped.
        ring.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.rgb(255, 126, 53));
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Progress 25 of 100 sweeps
        // 90 degrees and ends at the right.
        canvas.drawArc(ring, -90, max > 0 ? 360 * progress / max : 0, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(51, 51, 51));
        // Text size scales with the ring: a 200 px square gives 40 px text.
        paint.setTextSize(size / 5);
        canvas.drawText(text, size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to the range 0 to max; setMax below rejects a zero or negative max.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        if (max <= 0) return;
        this.max = max;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }
}
