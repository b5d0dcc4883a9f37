/*
 * Holds one data set's values and drawing settings as plain fields, read back through the getters.
 * The values list is kept by reference, so later changes to it show up in the set. Colours start
 * at 0 and filling starts off.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One polygon of a RadarView: a value per axis (0 to 100), its colours, line width and value labels. */
public class RadarDataSet {
    private final List<Float> values;
    /**
     * Starts empty, so a set without labels returns an empty list rather than null.
     */
    private List<String> labels = new ArrayList<>();
    private int color;
    private int fillColor;
    private boolean drawFilled;
    private float lineWidth = 2;

    public RadarDataSet(List<Float> values) {
        this.values = values;
    }

    public List<Float> getValues() { return values; }

    public List<String> getLabels() { return labels; }

    public void setLabels(List<String> labels) { this.labels = labels; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public int getFillColor() { return fillColor; }

    public void setFillColor(int fillColor) { this.fillColor = fillColor; }

    public boolean isDrawFilled() { return drawFilled; }

    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
}
