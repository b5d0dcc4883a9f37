package unnamed;

/** A chart that shows scatter data. */
public interface ScatterDataProvider {
    ScatterData getScatterData();
}
