// Stand-in for AgentWeb (not served): builds a WebView into the given parent with the given
// clients, loads the URL, and offers the JS interface, JS calls, back navigation and life cycle
// of the view the way the callers use them (no progress indicator or error page).
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return this::addJavaObject;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return this::quickCallJs;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Goes back one page when the view can, and says whether it did. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public void destroy() {
        webView.stopLoading();
        webView.removeAllViews();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
    }

    private void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) js.append(',');
            js.append(JSONObject.quote(params[i]));
        }
        webView.evaluateJavascript(js.append(')').toString(), callback);
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object object);
    }

    public interface JsAccessEntrace {
        void quickCallJs(String method, ValueCallback<String> callback, String... params);

        default void quickCallJs(String method, String... params) {
            quickCallJs(method, null, params);
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            webView.destroy();
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private android.webkit.WebChromeClient chromeClient;
        private android.webkit.WebViewClient viewClient;
        private WebView webView;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * The colour is ignored and no progress indicator is drawn, unlike AgentWeb, which shows a
         * progress bar in that colour.
         */
        public Builder useDefaultIndicator(int color) {
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(android.webkit.WebViewClient client) {
            viewClient = client;
            return this;
        }

        /**
         * The layout and reload id are ignored, so a failed main-frame load shows no custom error
         * view.
         */
        public Builder setMainFrameErrorView(int layoutRes, int reloadId) {
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        /**
         * This setting and interceptUnkownUrl are ignored; link handling is left to the client
         * given to setWebViewClient, or the platform default from createAgentWeb.
         */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public Builder createAgentWeb() {
            webView = new LollipopFixedWebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (chromeClient != null) webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(viewClient != null ? viewClient : new android.webkit.WebViewClient());
            parent.addView(webView, layoutParams);
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }
}
