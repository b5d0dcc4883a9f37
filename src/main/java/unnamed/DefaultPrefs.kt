package unnamed

import android.content.Context
import android.preference.PreferenceManager

/** The user's label answers (identity, purpose) kept in the app's shared preferences. */
object DefaultPrefs {
    const val IDENTITY = "user_identity"
    const val PURPOSE = "user_purpose"
    const val splashPage = "splash_page"
    const val firstLaunchPage = "first_launch_page"
    /** Set once a login has succeeded. */
    const val KEY_LOGIN = "key_login"
    /** Set once the user has been through the customization pages. */
    const val KEY_CUSTOMIZATION = "key_customization"
    /** The dubbing material classify list (JSON), kept for the classify screen's filter. */
    const val CLASSIFY_LIST = "classify_list"
    /** The Flutter lessons' study progress, a JSON map from "unitNo_partNo_partKey" to progress entries. */
    const val progressCacheKey = "flutter_study_progress"

    /** Reports that the start page was shown. */
    @JvmStatic
    fun trackStart(page: String) = TalkingDataTracker.trackAppEvent(page)

    @JvmStatic
    fun readPref(context: Context, key: String, defValue: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue) ?: defValue

    /** The texts kept under key, newest first. */
    @JvmStatic
    fun getHistory(context: Context, key: String): List<String> {
        val saved = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null) ?: return emptyList()
        return com.alibaba.fastjson.JSON.parseArray(saved, String::class.java) ?: emptyList()
    }

    /** Puts text first under key (moving it up if already there), keeping at most max texts. */
    @JvmStatic
    fun putHistory(context: Context, key: String, text: String?, max: Int) {
        if (text.isNullOrEmpty()) return
        val list = getHistory(context, key).toMutableList()
        list.remove(text)
        list.add(0, text)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(key, com.alibaba.fastjson.JSON.toJSONString(list.take(max))).apply()
    }

    @JvmStatic
    fun removeHistory(context: Context, key: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
