// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.ComponentBase), not served: a chart part (description,
// legend, axis) with its visibility, text and offsets.
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xFF000000;
    private float textSize = 10f, xOffset = 5f, yOffset = 5f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Stored as given; MPAndroidChart clamps the size to 6..24 and converts dp to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }
}
