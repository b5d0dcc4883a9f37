/*
 * Reads and writes settings in the private preferences file named "setting", opened through the
 * Context passed to each call, so the object itself holds no state. Many entry points are aliases.
 * get, getValue and the two-argument getString share one read. put, save, saveString, saveValue,
 * putValue and both argument orders of putString share one write. @JvmStatic lets Java callers use
 * them as static methods.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/** Settings in the app's "setting" shared preferences, read and written per key. */
object PrefsHelper {
    const val ALL_BETA_OVER = "all_beta_over"
    const val ALL_TIP_OVER = "all_tip_over"

    /**
     * This runs on every call, but the platform keeps one instance per file name in the process,
     * so a value applied by one call is seen by the next read.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)

    /**
     * Returns null when the key is absent, unlike the three-argument form, which falls back to
     * defValue.
     */
    @JvmStatic
    fun getString(key: String, context: Context): String? = prefs(context).getString(key, null)

    @JvmStatic
    fun getString(context: Context, key: String, defValue: String): String = prefs(context).getString(key, defValue) ?: defValue

    @JvmStatic
    fun get(key: String, context: Context): String? = getString(key, context)

    @JvmStatic
    fun getValue(key: String, context: Context): String? = getString(key, context)

    /**
     * A null value removes the key, so a later getString returns null again. apply writes to disk
     * in the background.
     */
    @JvmStatic
    fun putString(key: String, context: Context, value: String?) = prefs(context).edit().putString(key, value).apply()

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) = putString(key, context, value)

    @JvmStatic
    fun put(key: String, context: Context, value: String?) = putString(key, context, value)

    @JvmStatic
    fun save(key: String, context: Context, value: String?) = putString(key, context, value)

    @JvmStatic
    fun saveString(key: String, context: Context, value: String?) = putString(key, context, value)

    @JvmStatic
    fun saveValue(key: String, context: Context, value: String?) = putString(key, context, value)

    @JvmStatic
    fun putValue(key: String, context: Context, value: String?) = putString(key, context, value)

    @JvmStatic
    fun getBoolean(key: String, context: Context, defValue: Boolean): Boolean = prefs(context).getBoolean(key, defValue)

    /**
     * A missing key reads as false.
     */
    @JvmStatic
    fun getBoolean(key: String, context: Context): Boolean = getBoolean(key, context, false)

    @JvmStatic
    fun putBoolean(key: String, context: Context, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun setBoolean(key: String, context: Context, value: Boolean) = putBoolean(key, context, value)

    @JvmStatic
    fun getInt(key: String, context: Context, defValue: Int): Int = prefs(context).getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, context: Context, value: Int) = prefs(context).edit().putInt(key, value).apply()

    @JvmStatic
    fun getFloat(key: String, context: Context, defValue: Float): Float = prefs(context).getFloat(key, defValue)

    @JvmStatic
    fun putFloat(context: Context, key: String, value: Float) = prefs(context).edit().putFloat(key, value).apply()
}
