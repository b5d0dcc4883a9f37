/*
 * Both public methods go through send. send joins the non-empty strings among the title, summary
 * and url with line breaks, then starts an ACTION_SEND intent limited to the target package.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/** Shares a link as text to QQ or Qzone through the system share intent. */
object ShareUtil {
    private const val QQ_PACKAGE = "com.tencent.mobileqq"
    private const val QZONE_PACKAGE = "com.qzone"

    @JvmStatic
    fun shareToQq(context: Context, title: String?, summary: String?, targetUrl: String?, imageUrl: String?, appName: String?, callback: ShareCallback?) {
        send(context, QQ_PACKAGE, title, summary, targetUrl, callback)
    }

    @JvmStatic
    fun shareToQzone(context: Context, title: String?, summary: String?, targetUrl: String?, imageUrls: List<String?>?, callback: ShareCallback?) {
        send(context, QZONE_PACKAGE, title, summary, targetUrl, callback)
    }

    private fun send(context: Context, pkg: String, title: String?, summary: String?, targetUrl: String?, callback: ShareCallback?) {
        // Null and empty parts are dropped: title "A", a null summary and url "u" give A, a line
        // break, then u; if all are empty the text is empty.
        val text = listOf(title, summary, targetUrl).filter { !it.isNullOrEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg).putExtra(Intent.EXTRA_TEXT, text)
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            // Success means only that the target app's share screen was started; the callback
            // receives the package name.
            callback?.onSuccess(pkg)
        } catch (e: ActivityNotFoundException) {
            // Thrown when the target app is not installed or has no activity for a text share.
            callback?.onError(ShareException(e.message))
        }
    }
}
