/*
 * Binds a mixed list of MaterialDetailBean rows to one of two layouts: dubbing material cards or
 * small advertisement cards, chosen by each item's view type. The constructor registers each type
 * with its layout and installs a custom load-more footer. convert then switches on the holder's
 * view type and fills only the views that the chosen layout contains.
 */
package com.zalravia.universal.others.flipped.adapter

import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean

import unnamed.CustomLoadMoreView
import unnamed.TimeFormatter
import unnamed.GlideUtils
import unnamed.DimenUtil

class MateriaClassifyRcyAdapter(data: MutableList<MaterialDetailBean>) : MyBaseMultiItemQuickAdapter<MaterialDetailBean, BaseViewHolder>(data){
    init {
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_TYPE))
        addItemType(DubMainSectionBean.DUB, R.layout.rcv_item_dub_material)
        addItemType(DubMainSectionBean.ADV, R.layout.fgt_dub_rcy_item_child_small_adv)
    }
    override fun convert(helper: BaseViewHolder, item: MaterialDetailBean) {
        when (helper.itemViewType) {
            DubMainSectionBean.DUB -> {
                // A missing length, level or sentence count falls back to 0 before formatting, so
                // a row with nulls still shows text such as "0句".
                helper.setText(R.id.tv_dub_material_title, item.materialTitle)
                    .setText(R.id.tv_dub_material_time, TimeFormatter.formatDuration(item.materialLength ?: 0))

                helper.getView<AppCompatTextView>(R.id.tv_dub_material_difficulty).text = DubLevelType.getDubLevelTypeDesc(item.materialLevel ?: 0).toString()
                helper.getView<AppCompatTextView>(R.id.tv_dub_material_sentence_count).text = (item.sentenceCount ?: 0).toString() + "句"

                // The non-null assertion relies on the DUB layout containing
                // iv_dub_material_cover. The cover is loaded through GlideUtils with the adapter's
                // context.
                GlideUtils.loadImage(mContext, item.materialCoverPic, helper.getView<ImageView>(R.id.iv_dub_material_cover)!!)
            }
            DubMainSectionBean.ADV -> {
                val shadowLayout = helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg)
                shadowLayout?.setShadowColor(ContextCompat.getColor(mContext, R.color.base_window_bg_black))
                // The corner radius and the shadow elevation are both 5 dp, converted to pixels
                // for the device density, with a shadow alpha of 0.2.
                shadowLayout?.setRadiusAndShadow(DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 5), 0.2F)
                // Play count and duration are set to empty strings because ad rows carry neither.
                // Otherwise a recycled holder would keep text from an earlier row.
                helper.setText(R.id.tv_desc,item.adTitle)
                    .setText(R.id.tv_desc1,item.adSubTitle)
                    .setText(R.id.tv_desc2,item.adSource)
                    .setText(R.id.tv_paly_num,"")
                    .setText(R.id.tv_duration,"")

                // setGone shows the source line only when adSource has text. A null or "" source
                // takes tv_desc2 out of the layout with GONE.
                helper.setGone(R.id.tv_desc2,!item.adSource.isNullOrEmpty())

                GlideUtils.loadImage(mContext, item.adImgUrl, helper.getView<ImageView>(R.id.iv_cover)!!)
            }
        }
    }
}
