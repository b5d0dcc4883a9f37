// Stand-in for GSYVideoPlayer's CommonUtil (not served): the time text of the player controls.
package com.shuyu.gsyvideoplayer.utils;

import java.util.Locale;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
    public static String stringForTime(long timeMs) {
        long total = Math.max(0, timeMs) / 1000, h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
