package unnamed;

import com.github.mikephil.charting.data.Entry;

/** The data of a scatter chart. */
public class ScatterData extends ChartData<IEntryDataSet<? extends Entry>> {
}
