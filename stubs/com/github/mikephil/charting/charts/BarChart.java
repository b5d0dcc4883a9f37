// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.BarChart), not served: keeps bar data and axes (draws nothing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    private final AxisBase axisLeft = new AxisBase(), axisRight = new AxisBase();
    private boolean scaleEnabled = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    /**
     * The value is only stored, because this stub has no touch zoom; in MPAndroidChart it turns
     * pinch and axis scaling on or off.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }
}
