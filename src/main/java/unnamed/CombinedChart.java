package unnamed;

/**
 * Combines every per-type provider, so one chart object can serve each renderer.
 */
public interface CombinedChart extends LineDataProvider, BarDataProvider, BubbleDataProvider, CandleDataProvider, ScatterDataProvider {

    /**
     * Returns the CombinedData this chart represents.
     */
    CombinedData getCombinedData();
}
