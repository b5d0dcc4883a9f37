package unnamed;

import com.github.mikephil.charting.data.Entry;

/** The data of a candle chart. */
public class CandleData extends ChartData<IEntryDataSet<? extends Entry>> {
}
