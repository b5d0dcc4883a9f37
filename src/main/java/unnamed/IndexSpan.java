/*
 * Mutable pair of start and end indexes; the one-argument constructor leaves end at 0 until it is
 * assigned.
 */
package unnamed;

public class IndexSpan {
    public int start;
    public int end;

    public IndexSpan(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }


    public IndexSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
