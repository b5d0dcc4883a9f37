/*
 * Binds the rows of one home module inside a vlayout delegate adapter, choosing what to fill by
 * each ModuleAlbumBean's itemType. The horizontal-scroll row nests a HomeTodayUpdateAdapter over
 * the module's child albums, and its "more" view follows the module's route. Program,
 * program-item, dub/video and ad rows each fill their own views, with null numbers shown as 0 and
 * null text as empty. Every cover goes through loadCover, which loads with Glide tied to the
 * fragment.
 */
package com.zalravia.universal.mvvm.fragment

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.adapter.RecyclerMultipleDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.renrabex_entity.HomeModuleBean
import com.zalravia.library_model.renrabex_entity.HomeModuleItemBeanType
import com.zalravia.library_model.renrabex_entity.HomeModuleType
import com.zalravia.library_model.renrabex_entity.ModuleAlbumBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.HomeTodayUpdateAdapter
import unnamed.GlideUtils
import unnamed.RouteNavigator
import unnamed.TimeFormatter

/**
 * The items of one home module. Each row's layout comes from layoutIds by the item's type, and is
 * bound here by the same type.
 */
class ModuleItemAdapter(
    layoutHelper: LayoutHelper,
    layoutIds: SparseIntArray,
    val moduleBean: HomeModuleBean,
    val fragment: RenrabexMainHomeFragment,
    activity: CommonActivity,
    list: List<ModuleAlbumBean>?
) : RecyclerMultipleDelegateAdapter<ModuleAlbumBean>(activity, layoutHelper, layoutIds, list ?: emptyList()) {

    override fun convert(holder: RecyclerViewHolder, data: ModuleAlbumBean, position: Int) {
        // albumCoverPic wins unless it is null or empty, in which case coverPic is used, e.g. ""
        // with coverPic "a.jpg" gives "a.jpg".
        val cover = if (data.albumCoverPic.isNullOrEmpty()) data.coverPic else data.albumCoverPic
        when (data.itemType) {
            HomeModuleType.HORIZONTAL_SCROLL.type -> {
                // The wrapper row holds the module's albums, shown three to a page.
                holder.setText(R.id.tv_today_module_name, moduleBean.moduleName ?: "")
                // The safe call skips the list when the layout has no such view.
                holder.getView<RecyclerView>(R.id.rcv_today)?.apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // chunked(3) makes the pages, e.g. 7 albums give pages of 3, 3 and 1; a null
                    // child list gives none.
                    adapter = HomeTodayUpdateAdapter(fragment, (data.childModuleAlbumList ?: emptyList()).chunked(3))
                }
                holder.getView<View>(R.id.ll_more)?.setOnClickListener {
                    // A null or empty route makes the tap do nothing.
                    moduleBean.moduleRouteUrl?.takeIf { it.isNotEmpty() }?.let { RouteNavigator.navigateWithBundle(it) }
                }
            }
            // Both program layouts share the same view ids and are filled alike.
            HomeModuleItemBeanType.PROGRAM.type, HomeModuleItemBeanType.PROGRAM_LR.type -> {
                loadCover(cover, holder.getView(R.id.iv_program_channel_cover))
                holder.setText(R.id.tv_program_channel_title, data.albumTitle ?: "")
                // A null resourceCount shows as 共0篇.
                holder.setText(R.id.tv_program_channel_count, "共${data.resourceCount ?: 0}篇")
                holder.setText(R.id.tv_program_channel_difficulty, data.albumLevel ?: "")
                holder.setText(R.id.tv_program_channel_time, "${data.albumStudyCount ?: 0}人已学")
            }
            HomeModuleItemBeanType.PROGRAM_ITEM.type -> {
                loadCover(cover, holder.getView(R.id.iv_program_cover))
                holder.setText(R.id.tv_program_title, data.albumTitle ?: "")
                holder.setText(R.id.tv_program_type, data.programTitle ?: "")
                holder.setText(R.id.tv_program_duration, TimeFormatter.formatDuration(data.duration))
                // The second argument to setGone is true only when lockedFlag is 1.
                holder.setGone(R.id.iv_program_lock, data.lockedFlag == 1)
            }
            // Dub and video rows share views; their duration comes from dubMaterialLength rather
            // than duration.
            HomeModuleItemBeanType.DUB.type, HomeModuleItemBeanType.VIDEO.type -> {
                loadCover(cover, holder.getView(R.id.iv_cover))
                holder.setText(R.id.tv_duration, TimeFormatter.formatDuration(data.dubMaterialLength))
                holder.setText(R.id.tv_desc, data.albumTitle ?: "")
                holder.setText(R.id.tv_label, data.albumLevel ?: "")
                holder.setText(R.id.tv_learning_num, "${data.albumStudyCount ?: 0}人已参与")
            }
            else -> {
                // Ads: a cover, and the title and description where the layout has them.
                loadCover(cover, holder.getView(R.id.iv_cover))
                holder.getView<View>(R.id.tv_title)?.let { holder.setText(R.id.tv_title, data.albumTitle ?: "") }
                holder.getView<View>(R.id.tv_desc)?.let { holder.setText(R.id.tv_desc, data.albumDesc ?: "") }
            }
        }
    }

    /**
     * A layout without the cover view is skipped; otherwise the image loads with the vertical
     * placeholder.
     */
    private fun loadCover(url: String?, view: ImageView?) {
        if (view != null) GlideUtils.loadImage(fragment, url, view, R.mipmap.ic_place_bg_vertical)
    }
}
