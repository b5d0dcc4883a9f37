package unnamed;

/** A chart that shows line data. */
public interface LineDataProvider {
    LineData getLineData();
}
