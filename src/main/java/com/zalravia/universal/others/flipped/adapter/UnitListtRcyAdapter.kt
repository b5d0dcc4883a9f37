/*
 * Binds unit rows using six view types spread over four layouts. Every row gets a shadowed,
 * rounded background, a level label, a "Unit\tN" number line and a title. Completed types 3 and 4
 * also turn unitScore into a one-to-four star rating. At the end, the label view is passed to
 * BitmapFileHelper.hideIfEmpty. The custom load-more footer is set in init, before any loading
 * starts.
 */
package com.zalravia.universal.others.flipped.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.UnitListBean
import unnamed.BitmapFileHelper
import unnamed.CustomLoadMoreView
import unnamed.DimenUtil

class UnitListtRcyAdapter(data: List<UnitListBean>) : MyBaseMultiItemQuickAdapter<UnitListBean, BaseViewHolder>(data){

    init {

        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_STYLE))

        // Types -1 and 0 share the clock layout, and types 3 and 4 share the complete layout.
        addItemType(-1, R.layout.act_unitlist_rcv_item_clock)
        addItemType(0, R.layout.act_unitlist_rcv_item_clock)
        addItemType(1, R.layout.act_unitlist_rcv_item_start)
        addItemType(2, R.layout.act_unitlist_rcv_item_starting)
        addItemType(3, R.layout.act_unitlist_rcv_item_complete)
        addItemType(4, R.layout.act_unitlist_rcv_item_complete)
    }

    override fun convert(helper: BaseViewHolder, item: UnitListBean) {
        // 设置阴影的颜色
        val linearLayout = helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg)

        // The shadow colour is set before the radius and shadow values are applied.
        linearLayout?.setShadowColor(ContextCompat.getColor(mContext, R.color.base_shadow_bg_back))


        // 单位为px，第三个参数为颜色透明度
        linearLayout?.setRadiusAndShadow(DimenUtil.dp(mContext, 5), DimenUtil.dp(mContext, 8), 0.3f)


        helper.setText(com.renrabex.video.course.R.id.tv_label, item.unitLevel?:"")?.setText(R.id.tv_until_num,"Unit\t${item.unitNum}")
            ?.setText(com.zalravia.kidcourse.R.id.tv_title, item.unitTitle?:"")


        when (helper.itemViewType) {

            3,4 -> {

                // The rating bar is looked up only for types 3 and 4, the complete layout.
                val ratingBar = helper.getView<AppCompatRatingBar>(com.renrabex.video.course.R.id.popup_ratingbar)

                // A null score counts as 0 and gets 1 star; 60 to 79 gets 2, 80 to 89 gets 3, and
                // 90 or more gets 4. For example, a score of 85 gets 3 stars.
                when {
                    (item.unitScore?:0) < 60 -> {
                        ratingBar?.rating = 1.0f
                    }
                    (60 until 80).contains(item.unitScore) -> {
                        ratingBar?.rating = 2.0f
                    }
                    (80 until 90).contains(item.unitScore)-> {
                        ratingBar?.rating = 3.0f
                    }
                    else -> {
                        ratingBar?.rating = 4.0f
                    }
                }

            }


        }

        val tvLabel = helper.getView<TextView>(com.renrabex.video.course.R.id.tv_label)

        // This runs after the label text is set, so it acts on this row's unitLevel.
        tvLabel?.let { BitmapFileHelper.hideIfEmpty(it) }

    }
}
