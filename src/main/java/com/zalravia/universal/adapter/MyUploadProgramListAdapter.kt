/*
 * Renders one row layout for two entity kinds, chosen by runtime type. MyProgramItemEntity rows
 * show a cover, a title, a duration/type/date line and a colored status label.
 * PublishedProgramItemEntity rows show a cover, a name, a description and a file count. Both kinds
 * load the cover with the same placeholder and corner transforms. Items of any other type leave
 * the row's views as they were.
 */
package com.zalravia.universal.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.MyProgramItemEntity
import com.zalravia.library_model.renrabex_entity.PublishedProgramItemEntity
import com.zalravia.universal.R
import unnamed.CornerRadiusTransform
import unnamed.CornerRadiusTransform.CornerPosition
import unnamed.DpConverter
import unnamed.RoundedCornersTransform
import unnamed.TimeFormatter

class MyUploadProgramListAdapter<T> :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.activity_program_item_rcv_item_program) {


    override fun convert(holder: BaseViewHolder, item: T) {
        val item_icon: QMUIRadiusImageView = holder.getView<QMUIRadiusImageView>(R.id.iv_item)
        // A null item passes this check and the next one, so it runs both blocks with empty
        // fallbacks; the published block runs second and decides the final text.
        if (item == null || item is MyProgramItemEntity) {
            val entity = item as MyProgramItemEntity?
            Glide.with(mContext)
                .load(entity?.coverUrl)
                .placeholder(R.mipmap.ic_place_bg_landscape)
                .error(R.mipmap.ic_place_bg_landscape)
                .transform(
                    CornerRadiusTransform(
                        mContext,
                        DpConverter.dp(74),
                        DpConverter.dp(55),
                        CornerPosition.TOP
                    ), RoundedCornersTransform(mContext, 5)
                )
                .into(item_icon)
            holder.setText(R.id.tv_item_content, entity?.title ?: "")
            holder.getView<TextView>(R.id.tv_item_desc).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.svg_program_item_play_num,
                    0,
                    0,
                    0
                )
                // The duration is multiplied by 1000 before formatting, so 90 becomes 90000; a
                // missing duration formats 0.
                val duration = TimeFormatter.formatDuration((entity?.duration ?: 0) * 1000)
                // fileType 1 labels the row 视频; any other value, or a missing entity, labels it
                // 音频.
                val isVideo = entity?.fileType == 1
                val type = if (isVideo) "视频" else "音频"
                text = "$duration  $type ${TimeFormatter.formatDate(entity?.updateTime?.toLong() ?: 0L, "yyyy-MM-dd")}"
            }
            holder.setVisible(R.id.tv_bottom_tip, true)
            // Status codes map to labels: 0 uploaded, 11 generating, 13 generation failed, 10
            // review passed, 20 review rejected, 30 published. Any other code shows an empty
            // label.
            holder.setText(
                R.id.tv_bottom_tip, when (entity?.status) {
                    0 -> "已上传"
                    11 -> "生成中"
                    13 -> "生成失败"
                    10 -> "审核通过"
                    20 -> "审核未通过"
                    30 -> "已发布"
                    else -> ""
                }
            )
            // Colors group the same codes: 0 and 11 blue, 13 and 20 red, 10 and 30 green, anything
            // else grey. For example, status 20 shows 审核未通过 in red.
            holder.setTextColor(
                R.id.tv_bottom_tip, when (entity?.status) {
                    0, 11 -> ContextCompat.getColor(
                        mContext,
                        R.color.blue_4689EE
                    ) //已上传、生成中
                    13, 20 -> ContextCompat.getColor(
                        mContext,
                        R.color.red_EC483A
                    ) //生成失败、审核未通过
                    10, 30 -> ContextCompat.getColor(
                        mContext,
                        R.color.base_text_color_green_092
                    ) //审核通过、已发布
                    else -> ContextCompat.getColor(mContext, R.color.grey_60)
                }
            )
        }
        if (item == null || item is PublishedProgramItemEntity) {
            val entity = item as PublishedProgramItemEntity?
            Glide.with(mContext)
                .load(entity?.cover)
                .placeholder(R.mipmap.ic_place_bg_landscape)
                .error(R.mipmap.ic_place_bg_landscape)
                .transform(
                    CornerRadiusTransform(
                        mContext,
                        DpConverter.dp(74),
                        DpConverter.dp(55),
                        CornerPosition.TOP
                    ), RoundedCornersTransform(mContext, 5)
                )
                .into(item_icon)
            holder.setText(R.id.tv_item_content, entity?.name ?: "")

            // The description replaces the whole desc text. No drawable is set in this branch, so
            // a reused view keeps any play-count icon the other branch gave it.
            holder.setText(R.id.tv_item_desc, entity?.desc ?: "")

            holder.setVisible(R.id.tv_bottom_tip, true)
            // filesCount falls back to the string 0, so a missing count reads 共0篇, and a count of
            // 12 reads 共12篇.
            holder.setText(
                R.id.tv_bottom_tip, "共"+ (entity?.filesCount ?:"0") + "篇"
            )
        }
    }

}
