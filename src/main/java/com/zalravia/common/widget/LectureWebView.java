/*
 * Reports the page's text selection to an ActionSelectListener. Whenever a selection action mode
 * starts, a script reads the current selection and sends it, with a title, back through the
 * JSInterface object added by registerJsInterface. The native menu is then closed.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.webkit.JavascriptInterface;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

public class LectureWebView extends BridgeWebView {

    public ActionSelectListener actionSelectListener;

    public LectureWebView(Context context) {
        super(context);
    }

    public final void requestSelectedText(String title) {
        String Str = "(function getSelectedText() {" +
                "var txt;" +
                "var title = \"" + title + "\";" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "JSInterface.callback(txt,title);" +
                "})()";
        // Runs the script by loading a javascript: URL in the current page, so no value comes back
        // here. The text arrives through JSInterface.callback.
        loadUrl("javascript:" + Str);
    }


    public void registerJsInterface() {
        // Page scripts call JsCallback under the name JSInterface. WebView picks up added
        // interfaces on the next page load.
        addJavascriptInterface(new JsCallback(this), "JSInterface");
    }


    public void clearHighlight(String title) {
        // 转义后作为 JS 字符串字面量写入
        String quotedTitle = JSONObject.quote(title);
        String Str = "(function removeHighLight() {" +
                "var txt = " + quotedTitle + ";" +
                "var title = " + quotedTitle + ";" +
                "if (window.getSelection) {" +
                "window.getSelection().removeAllRanges();" +
                "} else if (window.document.getSelection) {" +
                "window.document.getSelection().removeAllRanges();" +
                "} else if (window.document.selection) {" +
                "window.document.selection.removeAllRanges();" +
                "}" +
                "JSInterface.callback(txt,title);" +
                "})()";
        loadUrl("javascript:" + Str);
    }

    public void setActionSelectListener(ActionSelectListener actionSelectListener) {
        this.actionSelectListener = actionSelectListener;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(callback);
    }


    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode mode = super.startActionMode(callback, type);
        // The selection script is requested before the native menu is finished, and the finished
        // mode is still returned.
        requestSelectedText("选取文本");
        if (mode != null) {
            mode.finish();
        }
        return mode;
    }

    public interface ActionSelectListener {
        void onClick(String title, String info);
    }

    public class JsCallback {
        public LectureWebView webView;

        public JsCallback(LectureWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void callback(String html, String title) {
            ActionSelectListener listener = LectureWebView.this.actionSelectListener;
            if (listener != null) {
                listener.onClick(title, html);
            }
        }
    }

    public LectureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LectureWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
