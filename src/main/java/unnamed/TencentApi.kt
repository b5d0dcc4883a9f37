package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Plain stand-in for the QQ open SDK entry point: it knows its app id and whether QQ is installed. */
class TencentApi private constructor(val appId: String) {
    fun isQQInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(QQ_PACKAGE, 0)
        true
    } catch (e: Exception) {
        false
    }

    /** Sharing needs the QQ SDK, which this build does not have: the callback hears of the failure. */
    fun qqShare(activity: Activity?, params: Bundle, callback: ShareCallback?) = callback?.onError(ShareException("QQ分享不可用"))

    fun qqShareWithAppName(activity: Activity?, params: Bundle, callback: ShareCallback?) = qqShare(activity, params, callback)

    companion object {
        const val QQ_PACKAGE = "com.tencent.mobileqq"

        @JvmStatic
        fun create(appId: String, context: Context): TencentApi = TencentApi(appId)

        /** No QQ share is ever started here, so no activity result belongs to one. */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, callback: ShareCallback?): Boolean = false

        @JvmStatic
        fun handleResultData(data: Intent?, callback: ShareCallback?) {
        }
    }
}
