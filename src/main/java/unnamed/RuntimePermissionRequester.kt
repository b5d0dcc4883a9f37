/*
 * permissions sets the list, and request either answers at once when every permission is already
 * granted or adds a headless RequestFragment that asks the system. The fragment carries the list
 * and callback into onRequestPermissionsResult, then removes itself before calling back.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Asks for runtime permissions from an activity or fragment; the callback gets whether all were
 * granted, the granted ones and the denied ones.
 */
class RuntimePermissionRequester private constructor(
    private val context: Context,
    private val fragmentManager: FragmentManager
) {
    private var permissions: List<String> = emptyList()

    fun permissions(permissions: List<String>): RuntimePermissionRequester {
        this.permissions = permissions
        return this
    }

    fun request(callback: (allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) {
        // An empty list passes all(), so the callback gets true and two empty lists without any
        // prompt.
        if (permissions.all { isGranted(context, it) }) {
            callback(true, permissions, emptyList())
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = permissions.toTypedArray()
        fragment.callback = callback
        // commitNow attaches the fragment immediately, so its onCreate sends the request now, not
        // after a queued transaction.
        fragmentManager.beginTransaction().add(fragment, "PermissionRequester2").commitNowAllowingStateLoss()
    }

    /** Holds one request to the system and reports its result. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: ((Boolean, List<String>, List<String>) -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            requestPermissions(permissions, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // The result arrays run in parallel, so a permission counts as granted when the entry
            // at its index is PERMISSION_GRANTED; a missing entry counts as not granted.
            val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
            // Denied is taken from the requested list, so a permission absent from the system's
            // reply is reported as denied.
            val denied = this.permissions.filter { it !in granted }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            callback?.invoke(denied.isEmpty(), granted, denied)
        }
    }

    companion object {
        @JvmStatic
        fun isGranted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun with(activity: FragmentActivity) = RuntimePermissionRequester(activity, activity.supportFragmentManager)

        @JvmStatic
        fun with(fragment: Fragment) = RuntimePermissionRequester(fragment.requireContext(), fragment.childFragmentManager)
    }
}
