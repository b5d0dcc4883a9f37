// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.datasets.IRadarDataSet), not served.
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet {
}
