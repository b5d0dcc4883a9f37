package unnamed;

/** A chart that shows candle data. */
public interface CandleDataProvider {
    CandleData getCandleData();
}
