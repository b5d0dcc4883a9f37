package unnamed;

import com.github.mikephil.charting.data.Entry;

/** The data of a line chart. */
public class LineData extends ChartData<IEntryDataSet<? extends Entry>> {
}
