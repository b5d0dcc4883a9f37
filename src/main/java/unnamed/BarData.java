package unnamed;

import com.github.mikephil.charting.data.Entry;

/** The data of a bar chart. */
public class BarData extends ChartData<IEntryDataSet<? extends Entry>> {
}
