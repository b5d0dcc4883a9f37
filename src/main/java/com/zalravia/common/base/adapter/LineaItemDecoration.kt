/*
 * Decoration for linear lists that puts space below every item, optionally on its sides, and above
 * the first item only.
 */
package com.zalravia.common.base.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 分割线
 * @param space 间隔大小
 * @param includeTop 是否包含头部间隔
 * @param includeRight 是否包含右边间隔
 * @param includeEdges 是否包含左右间隔
 */

class LineaItemDecoration(
    val space: Int,
    val includeTop: Boolean?=true,
    val includeRight: Boolean?=true,
    val includeEdges: Boolean?=true

) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 底部添加间隔
        outRect.bottom = space
        // Null flags count as false here; includeRight matters only when includeEdges is false,
        // since that branch sets right again.
        if (includeRight == true){
            outRect.right = space
        }
        if (includeEdges == true){
            outRect.right = space
            outRect.left = space
        }
        // 顶部添加间隔
        if (includeTop == true) {
            // Later items get no top offset because the previous item's bottom already supplies
            // the gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space
            }
        }
    }
}
