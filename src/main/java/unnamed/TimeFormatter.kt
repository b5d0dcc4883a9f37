package unnamed

import java.util.Locale

/** Play times as text. */
object TimeFormatter {
    /** Milliseconds as minutes and seconds, e.g. 83000 gives "01:23". */
    @JvmStatic
    fun formatTime(millis: Int): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /** Milliseconds as minutes and seconds, as formatTime; null gives "00:00". */
    @JvmStatic
    fun formatDuration(millis: Long?): String = formatTime((millis ?: 0L).toInt())

    @JvmStatic
    fun formatDuration(millis: Int): String = formatTime(millis)

    /** A date (epoch milliseconds) in the given pattern, e.g. "yyyy-MM-dd". */
    @JvmStatic
    @JvmOverloads
    fun formatDate(millis: Long, pattern: String = "yyyy-MM-dd"): String =
        java.text.SimpleDateFormat(pattern, Locale.CHINA).format(java.util.Date(millis))

    /** A subtitle time ("mm:ss.xx" or "hh:mm:ss,mmm") in milliseconds, e.g. "01:02.50" gives 62500. */
    @JvmStatic
    fun parseTime(text: String): Long =
        Math.round(text.trim().replace(',', '.').split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() } * 1000)

    @JvmStatic
    fun format(millis: Int): String = formatTime(millis)

    /** A moment (epoch milliseconds) as a date and time; null counts as 0. */
    @JvmStatic
    @JvmOverloads
    fun format(millis: Long?, pattern: String = "yyyy-MM-dd HH:mm"): String = formatDate(millis ?: 0L, pattern)

    @JvmStatic
    fun formatTimestamp(millis: Long?): String = format(millis)

    /** A day written as digits, e.g. "20240105". */
    @JvmStatic
    @JvmOverloads
    fun parseDate(text: String, pattern: String = "yyyyMMdd"): java.util.Date = java.text.SimpleDateFormat(pattern, Locale.CHINA).parse(text)!!

    @JvmStatic
    fun parseMillis(text: String): Long = parseTime(text)

    /** Durations: milliseconds as "mm:ss", and subtitle times back to milliseconds. */
    object DurationFormatter {
        @JvmStatic
        fun format(millis: Int): String = formatTime(millis)

        @JvmStatic
        fun record(text: String): Long = parseTime(text)
    }
}
