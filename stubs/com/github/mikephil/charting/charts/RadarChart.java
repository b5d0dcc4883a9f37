// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.RadarChart), not served: keeps radar data, web colours and
// axes (draws nothing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.RadarData;

public class RadarChart extends Chart<RadarData> {
    private final AxisBase yAxis = new AxisBase();
    private boolean rotationEnabled = true;
    /**
     * Both start at 0, a transparent colour, where MPAndroidChart starts them at a grey.
     */
    private int webColor, webColorInner;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisBase getYAxis() {
        return yAxis;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }
}
