package unnamed;

import java.util.List;

/**
 * Highlights the bars of a bar chart. Touch points are read in value coordinates.
 */
public class BarHighlighter extends ChartHighlighter<BarDataProvider> {

    public BarHighlighter(BarDataProvider chart) {
        super(chart);
    }

    @Override
    public List<Highlight> getHighlights(float xVal, float x, float y) {
        mHighlightBuffer.clear();
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet set = data.getDataSetByIndex(i);
            if (set.isHighlightEnabled()) {
                mHighlightBuffer.addAll(buildHighlights(set, i, xVal, DataSet.Rounding.CLOSEST));
            }
        }
        return mHighlightBuffer;
    }

    /** The bar nearest to a touch at (x, y), or null when there is none. */
    public Highlight getHighlight(float x, float y) {
        Highlight nearest = null;
        for (Highlight h : getHighlights(x, x, y)) {
            if (nearest == null || Math.abs(h.getY() - y) < Math.abs(nearest.getY() - y)) nearest = h;
        }
        return nearest;
    }
}
