/*
 * Finds highlights at a touch point across every part of a chart's combined data and tags each
 * highlight with the index of its part. Bar parts go through a separate BarHighlighter, which
 * exists only if the bar provider had bar data at construction. Other parts, and bars when no bar
 * highlighter exists, get per-data-set highlights snapped to the closest x. Results collect in the
 * inherited buffer, which is cleared at the start of every call.
 */
package unnamed;

import java.util.List;

public class CombinedHighlighter extends ChartHighlighter<CombinedChart> {

    public BarHighlighter barHighlighter;

    public CombinedHighlighter(CombinedChart chart, BarDataProvider barChart) {
        super(chart);

        // Decided once here, so bar data that appears later takes the generic per-data-set path.
        barHighlighter = barChart.getBarData() == null ?
                null : new BarHighlighter(barChart);
    }


    @Override
    public List<Highlight> getHighlights(float x, float y, float z) {
        mHighlightBuffer.clear();

        CombinedData combinedData = mChart.getCombinedData();
        List<ChartData> dataList = combinedData.getAllData();

        for (int i = 0; i < dataList.size(); i++) {

            BaseChartData data = dataList.get(i);

            if (barHighlighter != null && data instanceof BarData) {
                // The bar highlighter is given y and z, not x.
                Highlight highlight = barHighlighter.getHighlight( y, z);

                if (highlight != null) {
                    // The data index must match getAllData order, so that
                    // CombinedData.getEntryForHighlight and getDataSetForHighlight can find the
                    // part again.
                    highlight.setDataIndex(i);
                    mHighlightBuffer.add(highlight);
                }

            } else {
                int dataCount = data.getDataSetCount();

                for (int j = 0; j < dataCount; j++)
                {
                    IDataSet dataSet = dataList.get(i).getDataSetByIndex(j);

                    // don't include datasets that cannot be highlighted
                    if (!dataSet.isHighlightEnabled())
                        continue;

                    // get the Highlight for the given dataset
                    List<Highlight> highlights = buildHighlights(dataSet, j, x, DataSet.Rounding.CLOSEST);

                    for (Highlight highlight : highlights)
                    {
                        highlight.setDataIndex(i);
                        mHighlightBuffer.add(highlight);
                    }
                }
            }
        }

        // The same buffer object is returned each time, so its contents are replaced by the next
        // call.
        return mHighlightBuffer;
    }
}
