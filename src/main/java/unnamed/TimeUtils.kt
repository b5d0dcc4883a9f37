package unnamed

import java.util.Locale

/** Subtitle times ("mm:ss.xx") as play positions, and play positions as text. */
object TimeUtils {
    /**
     * A subtitle time in milliseconds; empty text gives 0. The subtitle parsers write the fraction of a second as the
     * last colon field: "mm:ss:xx" (LRC, e.g. "00:12:34" is 12.34 s) and "hh:mm:ss:mmm" (SRT); "mm:ss" and
     * "mm:ss.xx" are read as they stand.
     */
    @JvmStatic
    fun toMillis(time: String?): Int {
        if (time.isNullOrBlank()) return 0
        val fields = time.trim().replace(',', ':').replace('.', ':').split(':')
        if (fields.size < 3) return TimeFormatter.parseTime(time).toInt()
        val seconds = fields.dropLast(1).fold(0L) { total, field -> total * 60 + field.trim().toLong() }
        return (seconds * 1000 + Math.round(("0." + fields.last().trim()).toDouble() * 1000)).toInt()
    }

    @JvmStatic
    fun parseTime(time: String?): Int = toMillis(time)

    @JvmStatic
    fun toSeekTime(time: String?): Int = toMillis(time)

    @JvmStatic
    fun toSeconds(time: String?): Int = toMillis(time) / 1000

    /** Milliseconds as "mm:ss", e.g. 83000 gives "01:23". */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    @JvmStatic
    fun formatRemain(millis: Long): String = formatTime(millis)

    @JvmStatic
    fun formatDuration(millis: Long): String = formatTime(millis)
}
