/*
 * Item decoration that spaces a grid by splitting each gap between the two cells beside it, taking
 * the item's column as its position modulo the span count.
 */
package com.zalravia.common.base.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * RecyclerView GridLayout分割线
 *
 */
class GridItemDecoration : RecyclerView.ItemDecoration {

    private var spacing = 0

    private var includeEdge = false

    constructor(spacing: Int) {
        includeEdge = true
        this.spacing = spacing
    }

    constructor(spacing: Int, includeEdge: Boolean) {
        this.spacing = spacing
        this.includeEdge = includeEdge
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Throws ClassCastException unless the RecyclerView uses a GridLayoutManager, and the
        // column math treats every item as one span wide.
        val layoutManager: GridLayoutManager = parent.layoutManager as GridLayoutManager
        val column = layoutManager.spanCount
        val position: Int = parent.getChildLayoutPosition(view)
        val cloumnPosition = position % column
        if (includeEdge) {
            // With spacing 12 and 3 columns, columns 0, 1 and 2 get left/right of 12/4, 8/8 and
            // 4/12, so every inner gap and both outer edges total 12.
            outRect.left = spacing - cloumnPosition * spacing / column
            outRect.right = (cloumnPosition + 1) * spacing / column
            if (position < column) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            // Without edges the same case gives 0/8, 4/4 and 8/0, and only rows after the first
            // get a top gap.
            outRect.left = cloumnPosition * spacing / column
            outRect.right = spacing - (cloumnPosition + 1) * spacing / column
            if (position >= column) {
                outRect.top = spacing
            }
        }
    }

}
