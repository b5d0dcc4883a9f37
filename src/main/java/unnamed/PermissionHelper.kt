package unnamed

import androidx.fragment.app.FragmentActivity

/** Asks for the storage access a unit's downloads need, then runs granted or denied. */
object PermissionHelper {
    @JvmStatic
    fun request(activity: FragmentActivity, granted: () -> Unit, denied: () -> Unit) =
        RuntimePermissionRequester.with(activity).permissions(mediaAudioPermissions).request { all, _, _ -> if (all) granted() else denied() }
}
