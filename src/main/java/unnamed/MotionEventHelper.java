package unnamed;

import android.view.MotionEvent;

/**
 * Reads parts of a MotionEvent action.
 */
public final class MotionEventHelper {

    /**
     * The index of the pointer a pointer-down or pointer-up action refers to.
     */
    public static int getActionPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
