// Stand-in for the SkEgn speech evaluation SDK (not served): engine start-up callbacks.
package com.stkouyu.listener;

public interface OnInitEngineListener {
    void onStartInitEngine();

    void onInitEngineSuccess();

    void onInitEngineFailed(String msg);
}
