package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the values of a chart to highlight for a touch.
 */
public abstract class ChartHighlighter<T> {

    protected final T mChart;
    /** Cleared and refilled by each getHighlights call. */
    protected final List<Highlight> mHighlightBuffer = new ArrayList<>();

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    /** The highlights at x value xVal, for a touch at (x, y). */
    public abstract List<Highlight> getHighlights(float xVal, float x, float y);

    /** Highlights for the entries of set at xVal, or at the entry nearest to it. */
    protected List<Highlight> buildHighlights(IDataSet set, int dataSetIndex, float xVal, DataSet.Rounding rounding) {
        List<Highlight> highlights = new ArrayList<>();
        List<? extends Entry> entries = set.getEntriesForXValue(xVal);
        if (entries.isEmpty()) {
            Entry closest = set.getEntryForXValue(xVal, rounding);
            if (closest != null) entries = set.getEntriesForXValue(closest.getX());
        }
        for (Entry e : entries) {
            highlights.add(new Highlight(e.getX(), e.getY(), dataSetIndex));
        }
        return highlights;
    }
}
