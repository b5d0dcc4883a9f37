/*
 * Reports the page's text selection to a listener and shares touch scrolling with a scrollable
 * ancestor. Opening a selection action mode closes the native menu and runs a script that reads
 * the selection. The script calls the JSInterface object added by registerJsInterface, which
 * passes the title and text to the ActionSelectListener. A touch down asks the nearest scrollable
 * ancestor not to intercept, and reaching the page edge lets it intercept again.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class LectureJSWebView extends WebView {

    public ActionSelectListener actionSelectListener;

    public LectureJSWebView(Context context) {
        super(context);
    }

    /**
     * Positive and negative arguments only choose the direction, so this is true if the view can
     * scroll either left or right at all.
     */
    public final boolean hasHorizontalScroll(View v) {
        return v.canScrollHorizontally(100) || v.canScrollHorizontally(-100);
    }

    public final boolean hasVerticalScroll(View v) {
        return v.canScrollVertically(100) || v.canScrollVertically(-100);
    }

    public int maxParentDepth = 3;

    //获取可能在滑动的parent
    public final ViewParent findScrollableParent(View v, int parentDepth) {
        // Each step up lowers parentDepth by one, so a start of 3 checks up to four ancestors and
        // gives up at -1. The search also returns null at the first parent that is not a
        // ViewGroup, such as the view root.
        if (parentDepth < 0) {
            return null;
        }
        ViewParent parent = v.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof ViewGroup) {
            View parentView = (View) parent;
            if (hasHorizontalScroll(parentView) || hasVerticalScroll(parentView)) {
                return parent;
            } else {
                return findScrollableParent(parentView, parentDepth - 1);
            }
        }
        return null;
    }

    /**
     * Builds a script that reads the selection with whichever selection API the page offers, then
     * passes the text and the given title to JSInterface.callback.
     */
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
        evaluateJavascript("javascript:" + Str, null);
    }


    /**
     * Exposes JsCallback to page scripts as JSInterface. WebView applies added interfaces on the
     * next page load, so call this before loading the content.
     */
    public void registerJsInterface() {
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
        evaluateJavascript("javascript:" + Str, null);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        new StringBuilder().append("scrollX=").append(scrollX).append(";scrollY=").append(scrollY)
                .append(";clampedX=").append(clampedX).append(";clampedY=").append(clampedY);
        // Clamping means the WebView reached its scroll limit, so the ancestor blocked on touch
        // down may take over the gesture again.
        if (clampedX || clampedY) {
            //超过了边界，重新让父控件可以拦截事件
            ViewParent viewParent = findScrollableParent(this, maxParentDepth);
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //在webview上下滑动时，让父控件不要拦截事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent viewParent = findScrollableParent(this, maxParentDepth);
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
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
        if (mode != null) {
            // The native selection menu is finished at once, and the selection reaches the
            // listener through the script instead. The finished mode is still returned to the
            // caller.
            mode.finish();
        }
        requestSelectedText("选取文本");
        return mode;
    }

    public interface ActionSelectListener {
        void onClick(String title, String info);
    }

    public class JsCallback {
        public LectureJSWebView webView;

        public JsCallback(LectureJSWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void callback(String html, String title) {
            ActionSelectListener listener = LectureJSWebView.this.actionSelectListener;
            if (listener != null) {
                listener.onClick(title, html);
            }
        }
    }

    public LectureJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LectureJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
