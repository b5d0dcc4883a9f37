package unnamed

import android.app.Activity

/** Marks which part of the app a page was opened from, as an extra of the page's intent. */
class PageInitializer private constructor() {
    companion object {
        @JvmStatic
        val instance = PageInitializer()
    }

    fun init(activity: Activity, key: String, source: String) {
        activity.intent.putExtra(key, source)
    }
}
