// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served): playback progress in ms.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
