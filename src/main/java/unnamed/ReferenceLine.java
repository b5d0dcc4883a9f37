package unnamed;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * A line with width, color, paint style, label and dash effect.
 */
public class ReferenceLine extends ChartComponent {


    /**
     * the width of the reference line
     */
    public float lineWidth;

    /**
     * the color of the reference line
     */
    public int color;

    /**
     * the paint style
     */
    public Paint.Style style;

    /**
     * label string of the line
     */
    public String label;

    /**
     * position of the label on the reference line.
     */
    public LabelPosition labelPosition;

    /**
     * Position of the label on the line.
     */
    public enum LabelPosition {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }


    /**
     * dash effect of the line, null unless set.
     */
    public DashPathEffect dashPathEffect;


    /**
     * Returns null unless a dash effect was set, so callers must handle null.
     */
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }


    /**
     * label and labelPosition are null unless set. All fields are public, so these getters reflect
     * any direct writes.
     */
    public String getLabel() {
        return label;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getColor() {
        return color;
    }

    /**
     * The vertical offset of the line; it is 0 unless set.
     */
    public float yOffset;

    public float getYOffset() {
        return yOffset;
    }

    public Paint.Style getStyle() {
        return style;
    }

}
