/*
 * Keeps small settings in the app's default shared preferences through typed getters and setters
 * that all go through prefs. prefs looks the store up again on every access from
 * applicationContext, so that field must be set before any read or write, or the lateinit access
 * throws. Each write edits and applies in the background. The put and get overloads choose the
 * typed call by the value's runtime type or by the type of the default given.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default shared preferences; the application sets applicationContext at start.
 */
object PreferenceHelper {
    /** Set once the user agrees to the privacy policy. */
    const val STATE_AGREEMENT = "hasAgreePolicy"
    const val KEY_FIRST = "isFirstLaunch"
    const val KEY_SHOW_NOTE = "showNote"

    lateinit var applicationContext: Context

    val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)

    fun getInt(key: String, defValue: Int = 0): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /**
     * When the store returns null, defValue is returned instead, so callers always get a non-null
     * String.
     */
    fun getString(key: String, defValue: String = ""): String = prefs.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean = false): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getFloat(key: String, defValue: Float = 0f): Float = prefs.getFloat(key, defValue)

    fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    fun getLong(key: String, defValue: Long = 0L): Long = prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /** Stores Int, Boolean and Float values under their own type, anything else as its text. */
    fun put(key: String, value: Any?) = when (value) {
        is Int -> putInt(key, value)
        is Boolean -> putBoolean(key, value)
        is Float -> putFloat(key, value)
        else -> putString(key, value?.toString() ?: "")
    }

    /**
     * With no default, a missing key reads as false; for example, get(KEY_FIRST) stays false until
     * something stores it.
     */
    fun get(key: String): Boolean = getBoolean(key)

    fun get(key: String, defValue: Boolean): Boolean = getBoolean(key, defValue)

    fun get(key: String, defValue: String): String = getString(key, defValue)
}
