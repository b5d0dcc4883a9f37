package unnamed;

/** A chart that shows bar data. */
public interface BarDataProvider {
    BarData getBarData();
}
