package unnamed

import java.util.Locale

/** A size in bytes as text in the largest fitting unit, e.g. 1536.0 gives "1.50KB". */
object FileSizeFormatter {
    @JvmStatic
    fun format(bytes: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var size = bytes
        var unit = 0
        while (size >= 1024 && unit < units.size - 1) {
            size /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit])
    }
}
