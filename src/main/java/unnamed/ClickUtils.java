package unnamed;

import android.view.View;

/**
 * Guards against repeated taps: a click on the same view within the interval counts as fast.
 */
public final class ClickUtils {
    public static final long DEFAULT_INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    /** A repeat of the last click made without a view. */
    public static boolean isFastClick() {
        return isFastClick(null);
    }

    public static boolean isFastClick(View view) {
        return isFastClick(view, DEFAULT_INTERVAL);
    }

    /**
     * Only accepted clicks update the last click, so the interval runs from the last accepted one.
     */
    public static synchronized boolean isFastClick(View view, long interval) {
        long now = System.currentTimeMillis();
        int id = view == null ? View.NO_ID : view.getId();
        if (id == lastViewId && now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastViewId = id;
        lastClickTime = now;
        return false;
    }
}
