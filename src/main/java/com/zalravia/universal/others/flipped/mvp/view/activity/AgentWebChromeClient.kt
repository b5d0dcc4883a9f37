/*
 * Forwards received page titles unchanged to AgentWeb's base chrome client; the toolbar title is
 * never touched.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.webkit.WebView

import com.just.agentweb.WebChromeClient

internal class AgentWebChromeClient : WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
    }
}
