// Stand-in for the SkEgn speech evaluation SDK (not served): playback of the last recording.
package com.stkouyu.listener;

public interface OnPlayerListener {
    void onPlayStart();

    void onPlayEnd();

    void onPlayStartFail(String msg);
}
