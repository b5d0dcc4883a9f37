// Stand-in for the SkEgn speech evaluation SDK's text helper (not served).
package com.stkouyu.util.httputil;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
