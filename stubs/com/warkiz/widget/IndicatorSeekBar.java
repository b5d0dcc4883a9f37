// Stand-in for IndicatorSeekBar (com.warkiz.widget.IndicatorSeekBar), not served: a SeekBar over the float
// range isb_min..isb_max (layout attributes, read by name; default 0..100) that, with isb_ticks_count > 1,
// stops only on the ticks; thumbPosition is the tick index.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private float min = 0f, max = 100f;
    private int ticks;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float progress = min;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            switch (attrs.getAttributeName(i)) {
                case "isb_min": min = attrs.getAttributeFloatValue(i, min); break;
                case "isb_max": max = attrs.getAttributeFloatValue(i, max); break;
                case "isb_ticks_count": ticks = attrs.getAttributeIntValue(i, 0); break;
                case "isb_progress": progress = attrs.getAttributeFloatValue(i, progress); break;
            }
        }
        setMax(ticks > 1 ? ticks - 1 : Math.round(max - min));
        setProgress(progress);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                if (listener == null) return;
                SeekParams params = new SeekParams(IndicatorSeekBar.this);
                params.progressFloat = getProgressFloat();
                params.progress = Math.round(params.progressFloat);
                params.fromUser = fromUser;
                params.thumbPosition = ticks > 1 ? step : 0;
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    private float stepSize() {
        return ticks > 1 ? (max - min) / (ticks - 1) : 1f;
    }

    public float getProgressFloat() {
        // Here getProgress() is SeekBar's step index, not the value, unlike the real widget's
        // getProgress(). For example, with isb_min 0, isb_max 10 and 6 ticks, step 3 gives 0 + 3 *
        // 2 = 6.
        return min + getProgress() * stepSize();
    }

    /** Moves the thumb to the nearest step (tick) of progress. */
    public void setProgress(float progress) {
        setProgress(Math.round((Math.max(min, Math.min(max, progress)) - min) / stepSize()));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
