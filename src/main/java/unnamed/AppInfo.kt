package unnamed

import android.content.Context
import android.net.Uri
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

/**
 * Facts about the installed app and the device it runs on.
 */
object AppInfo {
    @JvmStatic
    fun getPhoneBrand(): String = Build.BRAND

    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL

    @JvmStatic
    fun getBuildVersion(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getApplicationId(context: Context): String = context.packageName

    /** The app's id at WeChat, the same placeholder the share links carry. */
    @JvmStatic
    fun getAppId(context: Context): String = "YOUR_APP_ID"

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getVersionCode(context: Context): String =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toString()

    /**
     * The manifest's application meta-data value for key, or null where it has none.
     */
    @JvmStatic
    fun getMetaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()

    /** True on a tablet-sized screen (smallest width 600dp or more). */
    @JvmStatic
    fun isTabletMode(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Opens this app's page in the app market. */
    @JvmStatic
    fun openDownloadPage(context: Context) {
        // With no app for market links nothing is opened.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
        }
    }

    /** Counts the video pages opened, so each page's player gets its own play position. */
    @JvmStatic
    var playPosition: Int = 0

    /** The app's label, as the launcher shows it. */
    @JvmStatic
    val appName: String
        get() = com.zalravia.common.CommonApplication.getApplication().let { it.applicationInfo.loadLabel(it.packageManager).toString() }
}
