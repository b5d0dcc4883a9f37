package unnamed

import java.util.Locale

/** Subtitle times ("mm:ss.xx") as play positions, and play positions as text. */
object TimeUtils {
    /** A subtitle time in milliseconds; empty text gives 0. */
    @JvmStatic
    fun toMillis(time: String?): Int = if (time.isNullOrBlank()) 0 else TimeFormatter.parseTime(time).toInt()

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
