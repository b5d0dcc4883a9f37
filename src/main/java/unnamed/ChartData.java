package unnamed;

import com.github.mikephil.charting.data.Entry;

/**
 * Chart data of the kinds drawn on x/y axes: line, bar, scatter, candle and bubble.
 */
public class ChartData<T extends IEntryDataSet<? extends Entry>> extends BaseChartData<T> {
}
