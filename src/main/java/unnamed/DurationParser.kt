/*
 * Holds string helpers: emoji removal, letter filtering, phone and number checks, lenient number
 * conversion, count formatting, and span builders that each return a new SpannableString.
 * DurationParser exposes number parsing, count formatting and the FileProvider authority as static
 * methods. All span helpers use range.first as the start and range.last as an exclusive end.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan
import android.view.View
import java.text.DecimalFormat
import java.text.Format
import java.util.regex.Pattern

/**
 * getAuthority falls back to this when the manifest declares no FileProvider.
 */
val Context.fileProviderAuthority: String
    get() = "${packageName}.fileProvider"
/**
 * 删除字符串中的emoji表情
 */
fun removeEmoji(source: String): String {
    // Removes characters in the listed surrogate-pair ranges, in U+2600–U+27FF and in the
    // private-use area U+E000–U+F8FF. The pattern is compiled on every call.
    val pattern =
        Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ue000-\uf8ff]",
            Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    val matcher = pattern.matcher(source)
    return if (matcher.find()) matcher.replaceAll("") else source
}


/**
 * Keeps only ASCII letters, apostrophes and hyphens, so "don't-stop!" gives "don't-stop", and text
 * with none of these gives "".
 */
val String.alpha: String
    get() {
        if (Regex("[a-zA-Z]+").matches(this)) {
            return this
        }
        val charArray = toCharArray()
        var newStr = ""
        charArray.forEach {
            val c = it.toString()
            when {
                Regex("[a-zA-Z]+").matches(c) -> newStr += it
                c == "'" -> newStr += it
                c == "-" -> newStr += it
            }
        }
        return if (newStr.isNotEmpty()) newStr else ""
    }

fun String.isPhoneNumber(): Boolean {
    // Needs a 1 followed by ten digits but rejects eleven ones: "13800000000" passes,
    // "11111111111" fails.
    val regex = "^(?!1{11})1[0-9]{10}$"
    val pattern = Pattern.compile(regex).matcher(this)
    return pattern.matches()
}

fun String.isNumeric(): Boolean {
    // Accepts unsigned decimals with at least one nonzero digit. "0.5" and "1.0" pass; "0", "0.0",
    // "1." and "-1" fail.
    val number =
        "^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$"
    val pattern = Pattern.compile(number)
    val matcher = pattern.matcher(this)
    return matcher.matches()
}

/**
 * isNumeric rejects zero and negatives, so "-3" and "0" give 0.0 here.
 */
val String.doubleOrZero: Double
    get() = if ("" == this || !isNumeric()) 0.0 else this.toDouble()

val String.floatOrZero: Float
    get() = if ("" == this || !isNumeric()) 0.0F else this.toFloat()

/** A decimal loses its fraction: "12.5" gives 12. */
val String.intOrZero: Int
    get() = if ("" == this || !isNumeric()) 0 else this.toDouble().toInt()

/**
 * Goes through Double and truncates toward zero: "12.9" gives 12.
 */
val String.longOrZero: Long
    get() = if ("" == this || !isNumeric()) 0L else this.toDouble().toLong()

fun Int.formatCount(): String {
    val format: Format = DecimalFormat("0.0")
    // 12345 becomes 1.2345, which formats as "1.2w"; 9999 and negative counts stay plain.
    return if (this >= 10000) "${format.format(this.toFloat() / 10000)}w" else "$this"
}

/**
 * 富文本颜色
 */
fun CharSequence.withBackgroundColor(range: IntRange, color: Int): CharSequence =
    SpannableString(this).apply {
        // Because range.last is the exclusive end, 0..3 styles indices 0 to 2.
        setSpan(BackgroundColorSpan(color), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

/**
 * 设置点击事件颜色，和下滑线
 * @receiver CharSequence
 * @param range [IntRange]
 * @param color Int
 * @param underline Boolean 是否要下划线
 * @return CharSequence
 */
fun CharSequence.withClickSpan(range: IntRange, color: Int, underline: Boolean, callback: (() -> Unit)?): CharSequence =
    SpannableString(this).apply {
        // updateDrawState skips super, so only the given colour and underline setting apply. A
        // null callback makes a tap do nothing, and taps need LinkMovementMethod on the TextView.
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                callback?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        }, range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

/**
 * 富文本字 体颜色
 */
fun CharSequence.withForegroundColor(range: IntRange, color: Int): CharSequence =
    SpannableString(this).apply {
        setSpan(ForegroundColorSpan(color), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

/**
 * 富文本 字体样式
 */
fun CharSequence.withTypeface(typeface: Typeface, range: IntRange): CharSequence =
    SpannableString(this).apply {
        // The TypefaceSpan(Typeface) constructor exists from API 28.
        setSpan(TypefaceSpan(typeface), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

/**
 * 设置富文本的大小
 */
fun CharSequence.withRelativeSize(range: IntRange, scale: Float): CharSequence =
    SpannableString(this).apply {
        // A scale of 1.5 draws the range at 150% of the surrounding text size.
        setSpan(RelativeSizeSpan(scale), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

/**
 * 设置删除线
 * @receiver CharSequence
 */
fun CharSequence.withStrikethrough(range: IntRange): CharSequence =
    SpannableString(this).apply {
        setSpan(StrikethroughSpan(), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

/** Reading the durations and counts that arrive as text, and the app's file-provider name. */
object DurationParser {
    /** A number given as text, such as a duration in seconds ("3.5"); text that is no number counts as 0. */
    @JvmStatic
    fun parse(text: String?): Double = text?.trim()?.toDoubleOrNull() ?: 0.0

    /** A duration in seconds, given as seconds ("12.5") or as minutes and seconds ("01:05"); unreadable text counts as 0. */
    @JvmStatic
    fun parseDuration(text: String?): Double {
        // Null text gives 0.0; the text is split on ':'.
        val parts = text?.trim()?.split(':') ?: return 0.0
        // Each step multiplies the running total by 60, so "01:05" gives 1 and then 65, and
        // "1:02:03" gives 3723. Any unreadable part, including an empty string, returns 0.0 for
        // the whole call.
        return parts.fold(0.0) { total, part -> total * 60 + (part.trim().toDoubleOrNull() ?: return 0.0) }
    }

    /** A count for display, such as a number of learners: 12345 gives "1.2w" (see formatCount). */
    @JvmStatic
    fun format(count: Int): String = count.formatCount()

    /** The authority of the app's FileProvider as the manifest declares it. */
    @JvmStatic
    fun getAuthority(context: Context): String {
        // providers is null when the package declares no providers.
        val providers = context.packageManager
            .getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers
        // Matches the provider by class name. An authority attribute may list several names
        // separated by ';', and only the first is used.
        return providers?.firstOrNull { it.name == "androidx.core.content.FileProvider" }?.authority
            ?.split(';')?.first() ?: context.fileProviderAuthority
    }
}
