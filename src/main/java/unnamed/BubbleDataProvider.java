package unnamed;

/** A chart that shows bubble data. */
public interface BubbleDataProvider {
    BubbleData getBubbleData();
}
