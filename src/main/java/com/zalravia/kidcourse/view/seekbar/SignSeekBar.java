/*
 * Draws a track that is filled up to the thumb, with optional dots at the builder's sign
 * positions, and maps touches to a value between the builder's min and max. The SignConfigBuilder
 * held in config supplies the range, the initial progress and the flags; config() swaps in a new
 * builder and reapplies its progress. Every progress change goes through setProgress, which clamps
 * the value and redraws.
 */
package com.zalravia.kidcourse.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SignConfigBuilder;

/** A seek bar with sign marks at given positions (the lecture's question points). */
public class SignSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat);

        void onStartTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void onStopTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read in a field initializer, which runs after the View constructor, so resources are
     * available. It converts the dp sizes below into pixels.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private SignConfigBuilder config = new SignConfigBuilder(this);
    private float progress;
    private OnProgressChangedListener listener;

    public SignSeekBar(Context context) {
        super(context);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignConfigBuilder getConfigBuilder() {
        return config;
    }

    /** Applied by SignConfigBuilder.build(). */
    public void config(SignConfigBuilder builder) {
        // Assigned before setProgress so the clamp uses the new builder's min and max.
        config = builder;
        setProgress(builder.getProgress());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /** Clamped to the bar's range; a bar with no range yet stays at its minimum. */
    public void setProgress(float progress) {
        // Raising max to at least min makes an inverted range clamp every value to min. For
        // example, with min 0 and max 100, an input of 150 gives 100.
        float min = config.getMin(), max = Math.max(min, config.getMax());
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    private float fraction(float value) {
        float range = config.getMax() - config.getMin();
        // A zero or negative range maps every value to 0, the left end, which also avoids dividing
        // by zero.
        return range <= 0 ? 0 : (value - config.getMin()) / range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: density 2 and width 332 px give pad 16 and track width 300. Progress 25 on a
        // range of 0 to 100 puts the thumb at 16 + 300 * 0.25 = 91.
        float pad = 8 * density, y = getHeight() / 2f, width = getWidth() - 2 * pad;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(pad, y, pad + width, y, paint);
        paint.setColor(Color.rgb(0x3F, 0xA5, 0xEE));
        float x = pad + width * fraction(progress);
        canvas.drawLine(pad, y, x, y, paint);
        canvas.drawCircle(x, y, 6 * density, paint);
        if (config.isShowSign()) {
            paint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
            for (int position : config.getSignPositions()) canvas.drawCircle(pad + width * fraction(position), y, 3 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed when touch seeking is off or the view is
        // disabled.
        if (!config.isTouchToSeek() || !isEnabled()) return false;
        // Width is floored at 1 so a view narrower than its padding never divides by zero or by a
        // negative width.
        float pad = 8 * density, width = Math.max(1, getWidth() - 2 * pad);
        float f = Math.max(0, Math.min(1, (event.getX() - pad) / width));
        setProgress(config.getMin() + f * (config.getMax() - config.getMin()));
        // Progress is set on every event, even when there is no listener. The int passed to the
        // listener is truncated, so 42.8 becomes 42.
        if (listener == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTrackingTouch(this, (int) progress, progress, true);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onProgressChanged(this, (int) progress, progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onProgressChanged(this, (int) progress, progress);
                listener.onStopTrackingTouch(this, (int) progress, progress, true);
                break;
            default:
                break;
        }
        return true;
    }
}
