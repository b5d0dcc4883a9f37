package unnamed

import android.text.SpannableStringBuilder

class RichTextBuilder : RichTextScope {
    val builder = SpannableStringBuilder()

    override fun addText(text: String, init: (TextStyleSetter.() -> Unit)?) {
        // A new style per call, so settings never carry over between addText calls.
        val style = TextStyleBuilder()
        init?.invoke(style)
        // Each SpanHelper result replaces temp, so spans are applied in block order and later ones
        // wrap earlier ones.
        var temp: CharSequence = text
        if (style.colorSet) {
            // Every range covers the whole text; empty text gives 0..0.
            val range = 0..text.length
            temp = SpanHelper.applyColor(
                    temp,
                    range,
                    style.color,
            )
        }
        if (style.strikethrough) {
            val range = 0..text.length
            temp = SpanHelper.applyShadowColor(
                    temp,
                    range,
                    style.shadowColor,
            )
        }
        if (style.textSizeSet) {
            val range = 0..text.length
            temp = SpanHelper.applyTextSize(
                    temp,
                    range,
                    style.textSize,
            )
        }
        if (style.bold) {
            val range = 0..text.length
            temp = SpanHelper.applyDecoration(
                    temp,
                    range,
                    style.color,
                    style.italic,
                    style.callback
            )
        }
        if (style.typefaceSet) {
            val range = 0..text.length
            temp = SpanHelper.applyTypeface(
                    temp,
                    style.typeface,
                    range
            )
        }
        if (style.underline) {
            val range = 0..text.length
            temp = SpanHelper.applyUnderline(
                    temp,
                    range
            )
        }
        builder.append(temp)
    }
}
