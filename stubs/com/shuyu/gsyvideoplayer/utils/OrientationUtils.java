// Stand-in for GSYVideoPlayer's OrientationUtils (not served): the sensor-driven screen rotation of a
// player; the plain stand-in never rotates, so there is nothing to turn back, switch or release.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
    public OrientationUtils() {
    }

    public OrientationUtils(android.app.Activity activity, com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer player) {
    }

    /** Turns the screen back to portrait; returns the delay (ms) before the player may leave full screen. */
    public int backToProtVideo() {
        return 0;
    }

    /** Turns the screen as a click on the full-screen button asks. */
    public void resolveByClick() {
    }

    /** Delay (ms) before the player may leave full screen, while the screen turns back. */
    public int getExitDelay() {
        return 0;
    }

    public void setEnabled(boolean enabled) {
    }

    public void release() {
    }
}
