/*
 * Changes only the snap distance; PagerSnapHelper still picks the target page. On each axis the
 * layout manager scrolls, the distance is the target's decorated start minus the start padding, so
 * the page's leading edge lands at the padded start instead of the centre. For example, a start at
 * 130 with padding 16 scrolls by 114. An axis that does not scroll keeps a distance of 0.
 */
package com.zalravia.universal.view

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps one page per fling like PagerSnapHelper, but lines the page up with the list's start edge. */
class CustomPageSnapHelper : PagerSnapHelper() {
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val helper = OrientationHelper.createHorizontalHelper(layoutManager)
            out[0] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        if (layoutManager.canScrollVertically()) {
            val helper = OrientationHelper.createVerticalHelper(layoutManager)
            out[1] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        return out
    }
}
