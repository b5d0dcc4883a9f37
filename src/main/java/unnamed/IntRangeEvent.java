package unnamed;

/**
 * A course detail step on the bus: start picks the action (0 list, 1 study, 2 back), end carries a
 * number for it. Not named IntRange: that would hide kotlin.ranges.IntRange in this package.
 */
public class IntRangeEvent {
    private final int start;
    private final int end;

    public IntRangeEvent(int start) {
        this(start, start);
    }

    public IntRangeEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
