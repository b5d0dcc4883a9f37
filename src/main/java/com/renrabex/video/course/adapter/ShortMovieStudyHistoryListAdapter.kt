/*
 * Fills each row of a study-history list with a lesson's cover, title, category, duration and
 * level. The cover is loaded at 100 by 86 dp, and any missing text field shows as empty.
 */
package com.renrabex.video.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import unnamed.GlideUtils
import unnamed.dp

class ShortMovieStudyHistoryListAdapter :
    BaseQuickAdapter<ShortMovieRecommend, BaseViewHolder>(R.layout.item_short_movie_lesson) {

    override fun convert(helper: BaseViewHolder, item: ShortMovieRecommend?) {

        val imageView = helper.getView<QMUIRadiusImageView>(R.id.item_short_movie_lesson_img)

        GlideUtils.loadImageSized(mContext, item?.coverUrl, imageView, dp(100), dp(86))

        helper.setText(R.id.item_short_movie_lesson_name, item?.title ?: "")

        // setGone takes a visible flag, so passing true keeps the play icon shown on every row.
        helper.setGone(R.id.item_short_movie_lesson_play_icon, true)

        helper.setText(R.id.item_short_movie_lesson_flag, item?.categoryName ?: "")

        helper.setText(R.id.item_short_movie_lesson_duration, item?.duration ?: "")

        helper.setText(R.id.item_short_movie_lesson_level, item?.levelFlag ?: "")

    }

}
