package unnamed

import android.app.Activity

/** Extra keys (the same strings as in IntentExtras.kt) of the web page (FlipWebViewActivity) and of the pages it opens. */
const val EXTRA_URL = "url"
const val EXTRA_TITLE = "title"
const val EXTRA_PAYLOAD = "webview_tag"
const val EXTRA_TRACK_SOURCE = "track_source"
const val EXTRA_FROM_WEB = "from_web"
const val EXTRA_COURSE_NO = "courseNo"
const val EXTRA_TERM_ID = "termId"
const val EXTRA_COMBINE_TERM_ID = "combine_term_id"

/** The string extra under key, or "" when there is none. */
fun Activity.optStringExtra(key: String): String = intent.getStringExtra(key) ?: ""

/** The string extra under key, or "" when there is none. */
fun android.content.Intent.optStringExtra(key: String): String = getStringExtra(key) ?: ""
