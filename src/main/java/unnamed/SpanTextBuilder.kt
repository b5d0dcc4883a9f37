/*
 * Turns a builder block into one styled text for a TextView: buildSpannableString runs the block
 * on a fresh SpanTextBuilder and sets the result, and each addText appends its piece and spans
 * only that piece, styled by a new SpanTextStyle its own lambda fills, so a style never carries
 * over to the next piece.
 */
package unnamed

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.widget.TextView

/** Sets styled text: `buildSpannableString { addText("12"); addText("分钟") { relativeSizeMultiplier = 0.7f } }`. */
fun TextView.buildSpannableString(block: SpanTextBuilder.() -> Unit) {
    text = SpanTextBuilder().apply(block).text
}

class SpanTextBuilder {
    val text = SpannableStringBuilder()

    /** Appends text in the font, colour and relative size that changeStyle sets. */
    fun addText(piece: String, changeStyle: SpanTextStyle.() -> Unit = {}) {
        val style = SpanTextStyle().apply(changeStyle)
        // Read before appending, so start up to text.length is exactly the new piece.
        val start = text.length
        text.append(piece)
        style.typeface?.let { text.setSpan(TypefaceSpan(it), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        style.color?.let { text.setSpan(ForegroundColorSpan(it), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        // The default 1f adds no span; 0.7f draws the piece at 70% size.
        if (style.relativeSizeMultiplier != 1f) {
            text.setSpan(RelativeSizeSpan(style.relativeSizeMultiplier), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

class SpanTextStyle {
    var typeface: Typeface? = null
    var relativeSizeMultiplier = 1f
    internal var color: Int? = null

    /** Size relative to the text's own, e.g. 0.6f. */
    fun setTextSize(multiplier: Float) {
        relativeSizeMultiplier = multiplier
    }

    fun setColor(color: Int) {
        this.color = color
    }
}
