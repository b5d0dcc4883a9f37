package unnamed

import android.content.Context

/** Remembers which ad was last shown in a slot, one preference per slot key. */
object AdShowRecorder {
    const val HOME_AD_KEY = "home_ad_shown"

    @JvmStatic
    fun record(context: Context, key: String, adId: String?) =
        PrefsHelper.putString(key, context, adId ?: "")
}
