// Stand-in for AgentWeb's WebViewClient (not served): the platform web view client.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
