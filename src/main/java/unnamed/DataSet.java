/*
 * Answers range and lookup queries by scanning the whole entries list on each call. Nothing is
 * cached or sorted, so results follow the list's current contents.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set over a list of entries.
 */
public class DataSet<T extends Entry> implements IEntryDataSet<T> {

    /** Which side of an x value a nearest-entry search may take. */
    public enum Rounding { UP, DOWN, CLOSEST }

    public final List<T> entries;
    public AxisDependency axisDependency = AxisDependency.LEFT;
    public boolean highlightEnabled = true;

    /**
     * The list is kept as given, so later changes to it show in every query.
     */
    public DataSet(List<T> entries) {
        this.entries = entries;
    }

    @Override
    public float getYMin() {
        // With no entries the loop never runs and Float.MAX_VALUE is returned; the max getters
        // return -Float.MAX_VALUE in that case.
        float min = Float.MAX_VALUE;
        for (T e : entries) min = Math.min(min, e.getY());
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : entries) max = Math.max(max, e.getY());
        return max;
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : entries) min = Math.min(min, e.getX());
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : entries) max = Math.max(max, e.getX());
        return max;
    }

    @Override
    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> found = new ArrayList<>();
        for (T e : entries) {
            // This is exact float equality, so an x value that differs by rounding is not matched.
            if (e.getX() == xValue) found.add(e);
        }
        return found;
    }

    @Override
    public T getEntryForXValue(float xValue, Rounding rounding) {
        T nearest = null;
        for (T e : entries) {
            float d = e.getX() - xValue;
            // UP skips entries left of xValue and DOWN skips those right of it; with x values 1, 3
            // and 6 and xValue 4, CLOSEST and DOWN give 3 and UP gives 6.
            if (rounding == Rounding.UP && d < 0 || rounding == Rounding.DOWN && d > 0) continue;
            // Strict less-than keeps the earlier entry on a tie; null is returned when every entry
            // is skipped.
            if (nearest == null || Math.abs(d) < Math.abs(nearest.getX() - xValue)) nearest = e;
        }
        return nearest;
    }
}
