/*
 * Binds rows that each hold a list of entities shown as two side-by-side slots. The first slot is
 * bound on every call, and the second is shown and filled only when the list has exactly two
 * items. Each slot shows a program title, a level marker when userLevel is non-empty, and a
 * landscape image. Tapping a slot passes its routeUrl to openRoute.
 */
package com.zalravia.universal.mvvm.adapter

import androidx.appcompat.widget.LinearLayoutCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.universal.R

import unnamed.CornerImageLoader
import unnamed.RouteNavigator
import unnamed.firstItem
import unnamed.getFirst
import unnamed.getSecond

class MySpaceFocusListAdapter :
    BaseQuickAdapter<List<HomeTodayUpdateEntity>, BaseViewHolder>(R.layout.item_my_space_focus_layout) {

    override fun convert(
        holder: BaseViewHolder,
        list: List<HomeTodayUpdateEntity>?
    ) {
        // A null list, or a list of any size other than 2, passes false here, so the second slot
        // is not shown.
        holder.setGone(R.id.item_my_space_second_view, list?.size == 2)
        val firstView = holder.getView<LinearLayoutCompat>(R.id.item_my_space_first_view)
        val secondView = holder.getView<LinearLayoutCompat>(R.id.item_my_space_second_view)
        val firstImage = holder.getView<QMUIRadiusImageView>(R.id.item_my_space_first_image)
        val secondImage = holder.getView<QMUIRadiusImageView>(R.id.item_my_space_second_image)
        val firstItem = list?.getFirst()
        holder.setText(
            R.id.item_my_space_first_title,
            firstItem?.programTitle ?: ""
        )
        holder.setVisible(
            R.id.item_my_space_first_level,
            (firstItem?.userLevel ?: "").isNotEmpty()
        )
        CornerImageLoader.loadLandscapeImage(
            mContext,
            firstItem?.iconUrl ?: "",
            firstImage
        )
        // This is the same size check as the visibility call above, so second-slot content is
        // written only when that slot is displayed.
        if (list != null && list.size == 2) {
            val secondItem = list.getSecond()
            holder.setText(
                R.id.item_my_space_second_title,
                secondItem?.programTitle ?: ""
            )
            holder.setVisible(
                R.id.item_my_space_second_level,
                (secondItem?.userLevel ?: "").isNotEmpty()
            )
            CornerImageLoader.loadLandscapeImage(
                mContext,
                secondItem?.iconUrl ?: "", secondImage
            )
        }
        // Each listener reads the list captured by this bind, so on a recycled holder the taps
        // follow the most recent convert call.
        firstView.setOnClickListener {
            list?.firstItem()?.apply {
                routeUrl?.let { it1 -> openRoute(it1) }
            }
        }
        secondView.setOnClickListener {
            list?.getSecond()?.apply {
                routeUrl?.let { it1 -> openRoute(it1) }
            }
        }
    }

    /**
     * A null URL is ignored; any other string goes to RouteNavigator.navigateWithBundle.
     */
    fun openRoute(routeUrl: String?) {
        if (routeUrl != null) {
            RouteNavigator.navigateWithBundle(routeUrl)
        }
    }
}
