// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarDataSet), not served.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int gradientStartColor, gradientEndColor, highLightAlpha = 120, barBorderColor;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setGradientColor(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }
}
