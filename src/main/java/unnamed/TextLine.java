/*
 * A mutable holder for one line's layout values, filled and read only through its setters and
 * getters. It computes nothing itself and checks no field against another.
 */
package unnamed;

/** One laid-out line of text: its character range, text and position. */
public class TextLine {
    /**
     * start and end are character offsets into the laid-out text; nothing here keeps end at or
     * above start.
     */
    private int start;
    private int end;
    private String text;
    private int top;
    private int bottom;
    private int baseline;
    /**
     * width is a float while the other measures are ints.
     */
    private float width;
    private int height;

    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    public int getEnd() { return end; }
    public void setEnd(int end) { this.end = end; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getTop() { return top; }
    public void setTop(int top) { this.top = top; }
    public int getBottom() { return bottom; }
    public void setBottom(int bottom) { this.bottom = bottom; }
    public int getBaseline() { return baseline; }
    public void setBaseline(int baseline) { this.baseline = baseline; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
