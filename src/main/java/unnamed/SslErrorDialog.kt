package unnamed

import android.app.AlertDialog
import android.content.Context
import android.net.http.SslError
import android.webkit.SslErrorHandler

/** Tells the user that a page whose certificate failed the check can't be visited; its load is cancelled. */
class SslErrorDialog {
    fun show(context: Context, handler: SslErrorHandler?, error: SslError?) {
        AlertDialog.Builder(context)
            .setMessage("该网页的安全证书有问题，无法访问")
            .setPositiveButton("确定") { _, _ -> handler?.cancel() }
            .setOnCancelListener { handler?.cancel() }
            .show()
    }
}
