/*
 * Binds UnitInfoBean rows for a unit list that uses a custom load-more footer. Six view types are
 * mapped onto four layouts. Every row gets a shadowed card, the unit number and the title.
 * Completed types 3 and 4 also map unitScore to a rating from 1 to 4.
 */
package com.zalravia.fanzhuan.adapter

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.UnitInfoBean
import unnamed.CustomLoadMoreView
import unnamed.DimenUtil

class FlipUnitListtRcyAdapter(data: MutableList<UnitInfoBean>) :
    MyBaseMultiItemQuickAdapter<UnitInfoBean, BaseViewHolder>(data) {


    init {
        // Replaces the default load-more footer with CustomLoadMoreView in its default style.
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_STYLE))


        // Types -1 and 0 share the clock layout, and types 3 and 4 share the complete layout.
        addItemType(
            -1,
            R.layout.flip_act_unitlist_rcv_item_clock
        )


        addItemType(0, R.layout.flip_act_unitlist_rcv_item_clock)

        addItemType(1, R.layout.flip_act_unitlist_rcv_item_start)

        addItemType(2, R.layout.flip_act_unitlist_rcv_item_continue)

        addItemType(3, R.layout.flip_act_unitlist_rcv_item_complete)

        addItemType(4, R.layout.flip_act_unitlist_rcv_item_complete)
    }

    override fun convert(helper: BaseViewHolder, item: UnitInfoBean) {

        val qmuiLLbg = helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg)
        // The shadow colour and radius are applied on each bind, with 5dp and 8dp converted to
        // pixels.
        qmuiLLbg?.shadowColor = ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.base_shadow_bg_back)
        qmuiLLbg?.setRadiusAndShadow(DimenUtil.dpToPx(mContext, 5),
            DimenUtil.dpToPx(mContext, 8),
            0.3f
        )


        // A null unitNum counts as 0 and shows "Unit\t0". A negative number hides the view,
        // because setGone's flag here means visible.
        if((item.unitNum ?: 0) >= 0){
            helper.setText(R.id.tv_until_num, "Unit\t" + (item.unitNum ?: 0))
                .setGone(R.id.tv_until_num, true)
        }else{
            helper.setText(R.id.tv_until_num, " ")
                .setGone(R.id.tv_until_num, false)
        }


        // A null title shows as empty, and surrounding whitespace is trimmed.
        helper.setText(R.id.tv_title, (item.unitTitle ?: "").trim())

        when (helper.itemViewType) {

            3,
            4 -> {
                var score = helper.getView<AppCompatRatingBar>(R.id.popup_ratingbar)
                // A score of 59 or below gives 1 star, 60–69 gives 2, 70–89 gives 3, and 90 or
                // more gives 4. A null score counts as 0 (1 star), and 75 gives 3.
                when (item.unitScore ?: 0) {
                    in Int.MIN_VALUE..59 -> {
                        score.setRating(1f)
                    }
                    in 60..69 -> {
                        score.setRating(2f)
                    }
                    in 70..89 -> {
                        score.setRating(3f)
                    }
                    else -> {
                        score.setRating(4f)
                    }
                }

            }
        }
    }
}
