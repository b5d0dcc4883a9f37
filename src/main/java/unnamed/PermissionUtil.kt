package unnamed

import androidx.fragment.app.FragmentActivity

/** Asks for the microphone (and audio storage), then runs granted or denied. */
object PermissionUtil {
    @JvmStatic
    fun requestRecordAudio(activity: FragmentActivity, granted: () -> Unit, denied: () -> Unit) =
        RuntimePermissionRequester.with(activity).permissions(audioRecordPermissions).request { all, _, _ -> if (all) granted() else denied() }
}
