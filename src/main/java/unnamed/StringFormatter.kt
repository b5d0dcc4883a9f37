package unnamed

import java.util.Locale

/** Text formatted with the app's fixed locale, so digits read the same on every device. */
object StringFormatter {
    fun format(text: String, vararg args: Any?): String = String.format(Locale.CHINA, text, *args)
}
