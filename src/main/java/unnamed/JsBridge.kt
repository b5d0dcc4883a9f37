package unnamed

import android.app.Activity

/** The object a unit's explanation page reaches as "app"; it offers the page no calls yet. */
class JsBridge(val activity: Activity)
