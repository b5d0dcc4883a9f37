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

    /** A subtitle time ("mm:ss.xx" or "hh:mm:ss,mmm") in milliseconds, e.g. "01:02.50" gives 62500. */
    @JvmStatic
    fun parseTime(text: String): Long =
        Math.round(text.trim().replace(',', '.').split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() } * 1000)
}
