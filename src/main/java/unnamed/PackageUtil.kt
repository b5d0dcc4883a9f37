package unnamed

import android.content.Context

/** The running app's package name, version and manifest meta-data. */
object PackageUtil {
    @JvmStatic
    fun getCurrentPackage(context: Context): String = context.packageName

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The meta-data value under key in the application's manifest entry, or "" when absent. */
    @JvmStatic
    fun getMetaData(context: Context, key: String): String = AppInfo.getMetaData(context, key) ?: ""

    /** Scoring settings are hidden under review. */
    @JvmStatic
    fun isScoreHidden(context: Context): Boolean = AppPrefs.isUnderReview(context)
}
