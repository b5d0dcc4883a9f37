package unnamed

import android.app.Activity
import android.view.ViewGroup

/**
 * Views at the root of an activity's window.
 */
object ActivityRoot {
    fun contentView(activity: Activity): ViewGroup = activity.findViewById(android.R.id.content)
}
