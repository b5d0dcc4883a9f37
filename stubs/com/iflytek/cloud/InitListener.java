// Stand-in for iFlytek MSC's InitListener (not served): hears the code of an engine start.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
