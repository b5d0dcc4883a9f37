// Stand-in for JsBridge's BridgeWebViewClient (not served): the bridge's own "yy://" messages never
// load as pages; this stand-in's bridge uses a JavaScript interface, so they carry nothing to handle.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url != null && url.startsWith("yy://");
    }
}
