/*
 * Fills one short-movie card layout from either ShortMovieRecommend or HomeShortMovieItemBean
 * items, with the layout overridable through the constructor. Each item is checked by runtime
 * type, and the matching block fills the cover, the free or VIP badge, the title, a "level |
 * duration" line and a study-status badge. Items of any other type leave these views as they were
 * last bound. The blur overlay is given rounded corners on every bind.
 */
package com.renrabex.video.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mmin18.widget.RealtimeBlurView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.bean.HomeShortMovieItemBean

import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.setRoundedOutline

class ShortMovieRecommendListAdapter<T>(layoutResId: Int = R.layout.item_short_movie_recommend) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: T) {
        val cover = holder.getView<QMUIRadiusImageView>(R.id.item_short_movie_recommend_cover)
        val blurView = holder.getView<RealtimeBlurView>(R.id.item_short_movie_recommend_blur)
        blurView.setRoundedOutline(DimenUtil.dpToPx(10).toFloat())

        // A null item passes both type checks, so both blocks run and the second block's empty
        // values are what remains.
        if (item == null || item is ShortMovieRecommend) {
            GlideUtils.loadImage(
                cover.context,
                (item as ShortMovieRecommend?)?.coverUrl,
                cover,
                R.mipmap.ic_place_bg_vertical
            )

            holder.setText(
                R.id.item_short_movie_recommend_free,
                if (item?.freeFlag == 0) "VIP" else "限时免费"
            )
            holder.setText(
                R.id.item_short_movie_recommend_title,
                item?.title ?: ""
            )
            holder.setText(
                R.id.item_short_movie_recommend_level,
                "${item?.levelFlag ?: ""} | ${item?.duration ?: ""}"
            )
            // The badge's visibility is tied to status 0 (studying) or 2 (learned); status 1 and
            // null take the other state, though the text below is set regardless.
            holder.setGone(
                R.id.item_short_movie_recommend_status_view,
                item?.status == 0 || item?.status == 2
            )
            holder.setText(
                R.id.item_short_movie_recommend_status_text,
                when (item?.status) {
                    0 -> "学习中"
                    1 -> "未开始"
                    2 -> "已学"
                    else -> ""
                }
            )
        }


        // Same bindings as above for home-page items; keep the two blocks in step when changing
        // either.
        if (item == null || item is HomeShortMovieItemBean) {
            GlideUtils.loadImage(
                cover.context,
                (item as HomeShortMovieItemBean?)?.coverUrl,
                cover,
                R.mipmap.ic_place_bg_vertical
            )

            holder.setText(
                R.id.item_short_movie_recommend_free,
                if (item?.freeFlag == 0) "VIP" else "限时免费"
            )
            holder.setText(
                R.id.item_short_movie_recommend_title,
                item?.title ?: ""
            )
            holder.setText(
                R.id.item_short_movie_recommend_level,
                "${item?.levelFlag ?: ""} | ${item?.duration ?: ""}"
            )
            holder.setGone(
                R.id.item_short_movie_recommend_status_view,
                item?.status == 0 || item?.status == 2
            )
            holder.setText(
                R.id.item_short_movie_recommend_status_text,
                when (item?.status) {
                    0 -> "学习中"
                    1 -> "未开始"
                    2 -> "已学"
                    else -> ""
                }
            )
        }
    }
}
