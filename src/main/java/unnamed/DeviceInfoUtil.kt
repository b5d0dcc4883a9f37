/*
 * Builds a map of platform facts from Build and the app's own package info.
 */
package unnamed

import android.os.Build
import com.zalravia.common.CommonApplication

/** Platform facts a web page asks the app for. */
object DeviceInfoUtil {
    @JvmStatic
    fun getPlatformParams(): Map<String, Any?> {
        val context = CommonApplication.getAppContext()
        // Flags 0 asks for the basic package info only; versionName comes from here and may be
        // null when none is set.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return mapOf(
            "platform" to "android",
            "osVersion" to Build.VERSION.RELEASE,
            "model" to Build.MODEL,
            "brand" to Build.BRAND,
            "appVersion" to info.versionName,
            "packageName" to context.packageName
        )
    }
}
