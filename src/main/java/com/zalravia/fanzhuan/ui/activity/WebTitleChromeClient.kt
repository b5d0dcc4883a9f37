/*
 * Chrome client for the voice page that adds only an empty title check to AgentWeb's default.
 */
package com.zalravia.fanzhuan.ui.activity

import android.webkit.WebView

import com.just.agentweb.WebChromeClient

class WebTitleChromeClient : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (title?.startsWith("http") == true) {

        }
    }
}
