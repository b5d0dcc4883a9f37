/*
 * Passes every web console message straight to the default WebChromeClient handling and adds no
 * behaviour of its own.
 */
package com.zalravia.universal.mvvm.fragment

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class ConsoleLogChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }
}
