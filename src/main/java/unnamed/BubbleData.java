package unnamed;

import com.github.mikephil.charting.data.Entry;

/** The data of a bubble chart. */
public class BubbleData extends ChartData<IEntryDataSet<? extends Entry>> {
}
