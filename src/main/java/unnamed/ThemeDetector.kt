package unnamed

import android.content.Context
import android.content.res.Configuration

/** The notification look that matches the system: 0 dark, 1 white. */
object ThemeDetector {
    @JvmStatic
    fun getTheme(context: Context): Int =
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) 0 else 1
}
