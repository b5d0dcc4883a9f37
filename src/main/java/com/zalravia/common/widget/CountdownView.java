/*
 * A text view used as a countdown button. startCountdown saves the label, disables the view and
 * posts itself as a Runnable. Each run shows the seconds left and posts itself again one second
 * later, until the label and enabled state are restored.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView implements Runnable {
    public int totalTime = 60; //60秒
    public int remainingSeconds;
    public CharSequence originalText;
    public boolean stopped;


    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setClickable(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops any pending tick so the Runnable stops posting itself after the view leaves the
        // window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void startCountdown() {
        stopped = false;
        originalText = getText();
        this.setEnabled(false);
        remainingSeconds = totalTime;
        this.post(this);
    }

    @Override
    public void run() {
        // With totalTime 60 the label runs from (59S) down to (1S). When run sees 1, or stopped is
        // true, it restores the label instead, so a totalTime of 1 or less ends on the first run.
        if (remainingSeconds != 0 && !stopped && remainingSeconds > 1) {
            remainingSeconds -= 1;
            setText(originalText.toString() + "(" + remainingSeconds + "S)");
            this.postDelayed(this, 1000);
        } else {
            setText(originalText);
            setEnabled(true);
            stopped = false;
        }
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
