package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A set of chart entries, as chart data and highlighters read it.
 */
public interface IDataSet<T extends Entry> {

    /** The y axis a set is drawn against. */
    enum AxisDependency { LEFT, RIGHT }

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    /** Every entry whose x equals xValue. */
    List<T> getEntriesForXValue(float xValue);

    /** The entry nearest to xValue on the side rounding allows, or null. */
    T getEntryForXValue(float xValue, DataSet.Rounding rounding);
}
