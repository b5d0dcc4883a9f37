// Stand-in for the SkEgn speech evaluation SDK (not served): recording and scoring callbacks.
package com.stkouyu.listener;

public interface OnRecorderListener {
    void onStart();

    void onPause();

    void onRecording(int time, int volume);

    void onTick(long millisUntilFinished, double volume);

    void onScore(String result);

    void onRecordEnd();

    void onStartRecordFail(String msg);
}
