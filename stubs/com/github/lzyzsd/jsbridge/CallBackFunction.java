// Stand-in for JsBridge (not served): the reply to a call from the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
