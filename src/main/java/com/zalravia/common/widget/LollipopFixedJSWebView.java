/*
 * Forwards the three standard view constructors to BridgeWebView and adds no behaviour of its own,
 * so it can be built in code or from XML.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class LollipopFixedJSWebView extends BridgeWebView {

    public LollipopFixedJSWebView(Context context) {
        super(context);
    }

    public LollipopFixedJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LollipopFixedJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
