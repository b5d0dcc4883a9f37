package unnamed

import android.graphics.Color

/** Lighter and darker shades of a colour, e.g. for gradients derived from a cover's palette. */
object ColorUtils {
    /** The colour mixed the given fraction towards white. */
    @JvmStatic
    @JvmOverloads
    fun lighten(color: Int, fraction: Float = 0.3f): Int = androidx.core.graphics.ColorUtils.blendARGB(color, Color.WHITE, fraction)

    /** The colour mixed the given fraction towards black. */
    @JvmStatic
    @JvmOverloads
    fun darken(color: Int, fraction: Float = 0.3f): Int = androidx.core.graphics.ColorUtils.blendARGB(color, Color.BLACK, fraction)

    /** A cover colour made usable as a bar colour: its hue, with saturation and brightness held to at most 0.6 and 0.75. */
    @JvmStatic
    fun toThemeColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[1] = minOf(hsv[1], 0.6f)
        hsv[2] = minOf(hsv[2], 0.75f)
        return Color.HSVToColor(hsv)
    }

    /** The end colour of a gradient that starts at the given colour. */
    @JvmStatic
    fun toGradientEndColor(color: Int): Int = lighten(color, 0.4f)
}
