// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase / YAxis), not served: an axis's range, labels,
// grid and line settings.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    public float mAxisMaximum, mAxisMinimum;
    private ValueFormatter valueFormatter;
    private int labelCount = 6, gridColor = 0xFF808080, axisLineColor = 0xFF808080;
    private boolean forceLabels, drawLabels = true, drawGridLines = true;
    private DashPathEffect gridDashPathEffect, axisLineDashPathEffect;

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Stores any count as given; MPAndroidChart clamps it to between 2 and 25.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setGridDashedLine(DashPathEffect effect) {
        gridDashPathEffect = effect;
    }

    public void setAxisLineDashedLine(DashPathEffect effect) {
        axisLineDashPathEffect = effect;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /**
     * Only stores the bound, like setAxisMaximum; MPAndroidChart also marks it as custom and
     * recomputes the axis range.
     */
    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }
}
