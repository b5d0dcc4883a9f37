/*
 * A WebView whose three constructors pass the context through unwrapContext, which returns it as
 * given. The view therefore behaves like a plain WebView built on the caller's context.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(unwrapContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(unwrapContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(unwrapContext(context), attrs, defStyleAttr);
    }

    /**
     * Returns the context handed to the WebView; currently the given one, unchanged.
     */
    public static Context unwrapContext(Context context) {
        return context;
    }
}
