package unnamed;

import com.github.mikephil.charting.data.Entry;

/**
 * A data set of the kinds drawn on x/y axes: line, bar, scatter, candle and bubble.
 */
public interface IEntryDataSet<T extends Entry> extends IDataSet<T> {
}
