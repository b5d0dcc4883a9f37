package unnamed

import android.content.Context
import android.preference.PreferenceManager

/** The user's label answers (identity, purpose) kept in the app's shared preferences. */
object AnalyticsTracker2 {
    const val IDENTITY = "user_identity"
    const val PURPOSE = "user_purpose"

    @JvmStatic
    fun readPref(context: Context, key: String, defValue: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue) ?: defValue
}
