/*
 * Collects the options from one addText style block for RichTextBuilder to read. The three setters
 * also raise colorSet, textSizeSet or typefaceSet, so color, size and typeface are applied only
 * when set explicitly; the boolean flags and callback are assigned directly.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface

class TextStyleBuilder : TextStyleSetter {
    var colorSet = false
    var textSizeSet = false
    var typefaceSet = false
    var bold = false
    var italic = false
    var underline = false
    var strikethrough = false
    var shadowColor: Int = 0
    @JvmField
    var color: Int = Color.BLACK
    /**
     * Relative size factor, passed on only when textSizeSet is true.
     */
    @JvmField
    var textSize: Float = 1.0f
    @JvmField
    var typeface: Typeface = Typeface.DEFAULT

    override fun setColor(color: Int) {
        this.colorSet = true
        this.color = color
    }

    override fun setTextSize(size: Float) {
        this.textSizeSet = true
        this.textSize = size
    }

    override fun setTypeface(typeface: Typeface) {
        this.typefaceSet = true
        this.typeface = typeface
    }

    val isBold: Boolean
        get() = bold

    val hasUnderline: Boolean
        get() = underline

    val hasTextSize: Boolean
        get() = textSizeSet

    var callback: (() -> Unit)? = null
}
