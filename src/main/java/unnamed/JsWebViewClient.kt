package unnamed

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps the pages a bridged web view opens inside that web view. */
open class JsWebViewClient(private val webView: WebView) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        webView.loadUrl(request?.url?.toString() ?: return false)
        return true
    }
}
