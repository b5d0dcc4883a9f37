/*
 * Builds styled text by appending one span-decorated segment per addText call to a shared
 * SpannableStringBuilder. Each call runs the caller's style block on a fresh TextStyleBuilder. It
 * then applies only the styles that block enabled, each covering the whole segment, in the fixed
 * order color, strikethrough, size, bold with optional click, typeface, underline.
 */
package unnamed

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

class RichTextBuilder : RichTextScope {
    /**
     * Holds every segment in call order; richText assigns it to the TextView once the scope block
     * returns.
     */
    val builder = SpannableStringBuilder()

    override fun addText(text: String, init: (TextStyleSetter.() -> Unit)?) {
        val style = TextStyleBuilder()
        init?.invoke(style)
        // Each with* result replaces temp, so spans are applied in block order and later ones
        // wrap earlier ones.
        var temp: CharSequence = text
        if (style.colorSet) {
            // Every span covers the full segment: for "abc" the range is 0..3, so spans run from
            // index 0 to 3.
            val range = 0..text.length
            temp = temp.withForegroundColor(
                    range,
                    style.color,
            )
        }
        if (style.strikethrough) {
            val range = 0..text.length
            temp = temp.withStrikethrough(
                    range
            )
        }
        if (style.textSizeSet) {
            val range = 0..text.length
            temp = temp.withRelativeSize(
                    range,
                    style.textSize,
            )
        }
        if (style.bold) {
            val range = 0..text.length
            temp = SpannableString(temp).apply {
                setSpan(StyleSpan(Typeface.BOLD), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Only a caller that set a callback gets a clickable span on the bold text.
            if (style.callback != null) {
                // The click span receives style.color, which is still Color.BLACK if the block
                // never called setColor.
                temp = temp.withClickSpan(
                        range,
                        style.color,
                        style.italic,
                        style.callback
                )
            }
        }
        if (style.typefaceSet) {
            val range = 0..text.length
            temp = temp.withTypeface(
                    style.typeface,
                    range
            )
        }
        if (style.underline) {
            val range = 0..text.length
            temp = SpannableString(temp).apply {
                setSpan(UnderlineSpan(), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        builder.append(temp)
    }
}
