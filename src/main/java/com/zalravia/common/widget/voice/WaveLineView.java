/*
 * Draws a horizontal sine line whose height follows the volume and which, while animating, shifts
 * sideways. startAnim posts a frame runnable. It advances the phase, redraws, and reposts itself
 * about every 16 ms until stopAnim removes it. setVolume and reset only change the state that
 * onDraw reads.
 */
package com.zalravia.common.widget.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A sine line across the view that moves while animating; its height follows the volume (0-100). */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            phase += 0.3f;
            invalidate();
            postDelayed(this, 16);
        }
    };
    private int volume;
    private float phase;
    private boolean running;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(Color.rgb(255, 126, 53));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), centerY = getHeight() / 2f;
        // Volume is capped at 100 and floored at 5%. With a height of 200 (centerY 100), volume 50
        // gives amplitude 50, while volume 0 or below still gives 5.
        float amplitude = centerY * Math.max(0.05f, Math.min(volume, 100) / 100f);
        path.reset();
        path.moveTo(0, centerY);
        for (float x = 0; x <= width; x += 4) {
            // x / width * 4π spans two full sine periods across the view, sampled every 4 px, and
            // phase slides them along.
            path.lineTo(x, centerY + amplitude * (float) Math.sin(x / width * 4 * Math.PI + phase));
        }
        canvas.drawPath(path, paint);
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    public void startAnim() {
        // The guard keeps a second start from posting a second copy of the frame loop.
        if (running) return;
        running = true;
        post(frame);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(frame);
    }

    /** Stops and flattens the line. */
    public void reset() {
        stopAnim();
        volume = 0;
        phase = 0;
        invalidate();
    }

    public void release() {
        stopAnim();
    }
}
