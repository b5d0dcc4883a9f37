package unnamed;

/**
 * A chart data set holding entries of type T.
 */
public interface ChartDataSet<T> {
}
