// Stand-in for StageStepBar (com.loukwn.stagestepbar.StageStepBar), not served: a progress bar split into stages of
// several steps each; the steps up to the current state are drawn filled.
package com.loukwn.stagestepbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StageStepBar extends View {
    /** Position in the bar: the stage index and how many of its steps are done. */
    public static class State {
        private final int stage, step;

        public State(int stage, int step) {
            this.stage = stage;
            this.step = step;
        }

        public int getStage() { return stage; }
        public int getStep() { return step; }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> config = new ArrayList<>();
    private State state = new State(0, 0);
    private int filledColor = Color.parseColor("#FFA51E"), emptyColor = Color.parseColor("#E5E5E5");

    public StageStepBar(Context context) {
        super(context);
    }

    public StageStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Integer> getStageStepConfig() { return config; }

    public void setStageStepConfig(List<Integer> config) {
        this.config = config == null ? new ArrayList<>() : new ArrayList<>(config);
        invalidate();
    }

    public State getCurrentState() { return state; }

    public void setCurrentState(State state) {
        if (state != null) this.state = state;
        invalidate();
    }

    /** True when step (0-based) of stage is within the current state. */
    public boolean isStepFilled(int stage, int step) {
        return stage < state.getStage() || (stage == state.getStage() && step < state.getStep());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int steps = 0;
        for (Integer n : config) steps += n == null ? 0 : n;
        if (steps == 0) return;
        float gap = getHeight(), width = (getWidth() - gap * (config.size() - 1)) / steps, x = 0;
        for (int stage = 0; stage < config.size(); stage++) {
            Integer n = config.get(stage);
            for (int step = 0; n != null && step < n; step++, x += width) {
                paint.setColor(isStepFilled(stage, step) ? filledColor : emptyColor);
                canvas.drawRect(x, 0, x + width, getHeight(), paint);
            }
            x += gap;
        }
    }
}
