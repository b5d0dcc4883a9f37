/*
 * Routes link navigation in the bridge web view by URL scheme. http and https load in the same
 * view, and yy goes to BridgeWebViewClient for bridge handling. Any other scheme is offered to the
 * system through ACTION_VIEW. The constructor casts the view to LollipopFixedJSWebView, so another
 * view type throws ClassCastException.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.zalravia.common.widget.LollipopFixedJSWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import unnamed.MutedLog

class WebClient(private val activity: FlipWebViewActivity, bridgeWebView: View) : BridgeWebViewClient(bridgeWebView as LollipopFixedJSWebView) {


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

        MutedLog.debug("shouldOverrideUrlLoading:$url");

        // http/https 在当前 WebView 中加载，yy 交给父类处理，其他协议交给系统打开
        val result = view?.hitTestResult
        // An empty URL or a missing hit-test result skips all routing and goes straight to the
        // parent handling.
        if (!TextUtils.isEmpty(url) && result != null) {
            val EP_http = "http"
            val EP_https = "https"
            val EP_yy = "yy"

            val uri = Uri.parse(url ?: "")
            val eventScheme = uri.scheme
            if (eventScheme == EP_http || eventScheme == EP_https) {

                // Returning true after loadUrl tells WebView that navigation was handled here.
                view?.loadUrl(url ?: "");

                return true
            } else if (eventScheme == EP_yy) {
                return super.shouldOverrideUrlLoading(view, url)
            } else {

                try {
                    // For example, a tel: link opens the dialer. If no app handles the scheme, the
                    // exception is logged and control falls through to the parent handling at the
                    // end.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()

                }
            }
        }

        return super.shouldOverrideUrlLoading(view, url)
    }
}
