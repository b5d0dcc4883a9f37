/*
 * Read-only pie chart data set settings over PieEntry values: slice spacing, selection shift,
 * value-line lengths and offset, value text color and typefaces, automatic coloring and maximum
 * angle.
 */
package unnamed;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.PieEntry;

public interface PieDataStyle extends ChartDataSet<PieEntry> {

    float getSliceSpace();

    float getSelectionShift();

    boolean isValueLineVisible();

    float getValueLinePart1Length();

    float getValueLinePart2Length();

    float getValueLinePart1OffsetPercentage();

    int getValueTextColor();

    Typeface getValueTypeface();

    Typeface getValueLineTypeface();

    boolean isUsingSliceColorsForValueLine();

    boolean isAutomaticallyColored();

    float getMaxAngle();
}
