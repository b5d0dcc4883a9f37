/*
 * Holds the parent side of nested scrolling for a ViewGroup: the axes accepted for the current
 * nested scroll, reset to zero when that scroll stops.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class ScrollAxesHelper {

    public final ViewGroup viewGroup;
    public int nestedScrollAxes;

    public ScrollAxesHelper(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public int getNestedScrollAxes() {
        return nestedScrollAxes;
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        // Only the most recently accepted axes are kept; child and target are not used.
        nestedScrollAxes = axes;
    }

    public void onStopNestedScroll(View target) {
        nestedScrollAxes = 0;
    }

}
