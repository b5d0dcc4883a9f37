/*
 * Handles the child side of nested scrolling for one view. startNestedScroll walks up the parents
 * until one accepts and stores it. The dispatch methods then forward scroll and fling events to
 * that parent through ViewParentCompat until stopNestedScroll clears it. Each dispatch does
 * nothing and returns false while nested scrolling is disabled or no parent is stored. The
 * pre-scroll and scroll dispatches also report how far the view moved in its window while the
 * parent handled the event, so callers can adjust touch coordinates.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

public class NestedScrollHelper {

    public final View view;
    public boolean nestedScrollingEnabled;
    public ViewParent nestedScrollingParent;
    /**
     * Fallback consumed array for dispatchNestedPreScroll when the caller passes null; it is
     * created on first need and reused afterwards.
     */
    public int[] offset;

    public NestedScrollHelper(View view) {
        this.view = view;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = this.nestedScrollingParent;
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = this.nestedScrollingParent;
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
            }
        }
        return false;
    }

    /**
     * Gives the parent the first chance to take dx and dy. The consumed array receives what the
     * parent took, and the result is true if it took any amount on either axis.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        boolean consumedAny = false;
        if (isNestedScrollingEnabled()) {
            if (nestedScrollingParent != null) {
                if (dx != 0 || dy != 0) {
                    int startLeft = 0;
                    int startTop = 0;
                    if (offsetInWindow != null) {
                        // The window position is read before and after the parent's call, so
                        // offsetInWindow ends up holding the shift. For example, a view at y 300
                        // that the parent moves to y 260 gives offsetInWindow[1] = -40.
                        view.getLocationInWindow(offsetInWindow);
                        startLeft = offsetInWindow[0];
                        startTop = offsetInWindow[1];
                    }
                    if (consumed == null) {
                        if (this.offset == null) {
                            this.offset = new int[2];
                        }
                        consumed = this.offset;
                    }
                    int[] consumedLocal = consumed;
                    // Both slots are zeroed first so values left from an earlier call are not
                    // counted as consumption by this parent.
                    consumedLocal[0] = 0;
                    consumedLocal[1] = 0;
                    ViewParentCompat.onNestedPreScroll(nestedScrollingParent, view, dx, dy, consumedLocal);

                    if (offsetInWindow != null) {
                        view.getLocationInWindow(offsetInWindow);
                        offsetInWindow[0] -= startLeft;
                        offsetInWindow[1] -= startTop;
                    }
                    consumedAny = (consumedLocal[0] != 0 || consumedLocal[1] != 0);
                } else {
                    // With no movement the parent is not asked, and the offset is reported as
                    // zero.
                    if (offsetInWindow != null) {
                        offsetInWindow[0] = 0;
                        offsetInWindow[1] = 0;
                    }
                }
            }
        }
        return consumedAny;
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
            // Runs after the view's own scroll. It returns true whenever a parent exists and any
            // of the four deltas is nonzero, whatever the parent does with them.
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startLeft = 0;
                int startTop = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startLeft = offsetInWindow[0];
                    startTop = offsetInWindow[1];
                }
                ViewParentCompat.onNestedScroll(nestedScrollingParent, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startLeft;
                    offsetInWindow[1] -= startTop;
                }
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public boolean hasNestedScrollingParent() {
        return nestedScrollingParent != null;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // If nested scrolling was on, any ongoing nested scroll is stopped through ViewCompat
        // before the new value is stored, even when the new value is also true.
        if (nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(view);
        }
        nestedScrollingEnabled = enabled;
    }

    /**
     * Returns true at once if a parent is already stored. Otherwise it climbs the parent chain,
     * with child tracking the ancestor directly below the parent being asked while view stays the
     * target. The first parent that accepts is stored and told through onNestedScrollAccepted.
     */
    public boolean startNestedScroll(int axes) {
        if (hasNestedScrollingParent()) {
            return true;
        }
        if (isNestedScrollingEnabled()) {
            View child = view;
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (ViewParentCompat.onStartNestedScroll(parent, child, view, axes)) {
                    nestedScrollingParent = parent;
                    ViewParentCompat.onNestedScrollAccepted(parent, child, view, axes);
                    return true;
                }
                // A parent that is not a View leaves child unchanged while the walk keeps
                // climbing.
                if (parent instanceof View) {
                    child = (View)parent;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    public void stopNestedScroll() {
        if (nestedScrollingParent != null) {
            ViewParentCompat.onStopNestedScroll(nestedScrollingParent, view);
            // Clearing the parent lets the next startNestedScroll search the chain again.
            nestedScrollingParent = null;
        }
    }

}
