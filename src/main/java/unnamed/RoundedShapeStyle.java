/*
 * Declares setters for a rounded shape's look: border width and color, corner radius, fill or
 * background color, and a two-color gradient with a direction.
 */
package unnamed;

import androidx.annotation.ColorInt;

public interface RoundedShapeStyle {

    void setBorderWidth(int borderWidth);
    void setBorderColor(@ColorInt int borderColor);
    void setCornerRadius(int cornerRadius);

    void setFillColor(int fillColor);
    void setGradientColors(int startColor, int endColor, float direction);
    void setBackgroundColor(int fillColor);

}
