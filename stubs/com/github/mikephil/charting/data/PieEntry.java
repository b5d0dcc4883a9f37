// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieEntry), not served: a value of a pie chart.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }
}
