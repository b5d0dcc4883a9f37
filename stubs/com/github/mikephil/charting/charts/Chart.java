// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.Chart), not served: a plain view that keeps the chart's data and
// settings (it draws nothing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final ChartAnimator animator = new ChartAnimator(animation -> invalidate());
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private DataRenderer renderer;
    private T data;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public T getData() {
        return data;
    }

    /**
     * Only stores the data and redraws; MPAndroidChart's setData also recomputes ranges, sets a
     * default value formatter and notifies the chart of the change.
     */
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public DataRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(DataRenderer renderer) {
        this.renderer = renderer;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animator.animateXY(durationMillisX, durationMillisY);
    }
}
