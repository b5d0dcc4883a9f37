package unnamed

import android.app.AlertDialog
import android.content.Context
import android.net.http.SslError
import android.webkit.SslErrorHandler

/** Asks whether to go on loading a page whose certificate failed the check. */
class SslErrorDialog {
    fun show(context: Context, handler: SslErrorHandler?, error: SslError?) {
        AlertDialog.Builder(context)
            .setMessage("该网页的安全证书有问题，是否继续访问？")
            .setPositiveButton("继续") { _, _ -> handler?.proceed() }
            .setNegativeButton("取消") { _, _ -> handler?.cancel() }
            .setOnCancelListener { handler?.cancel() }
            .show()
    }
}
