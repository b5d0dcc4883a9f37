// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.RadarEntry), not served: a value of a radar chart.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }
}
