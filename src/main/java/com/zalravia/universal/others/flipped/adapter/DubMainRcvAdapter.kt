/*
 * Binds a sectioned feed that mixes dubbing-material cards and ad cards under module headers, with
 * a custom load-more footer. Each item type is mapped to its own layout in init. convert styles
 * the shared card shadow and then fills the fields from materialDetailDatas according to the type.
 * convertHead fills the section header from the module bean, and cover images are loaded with
 * Glide.
 */
package com.zalravia.universal.others.flipped.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.DubMoudleModules
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import unnamed.CustomLoadMoreView
import unnamed.DimenUtil
import unnamed.TimeFormatter

class DubMainRcvAdapter(layoutResId: Int, data: MutableList<DubMainSectionBean>) :
    BaseSectionMultiItemQuickAdapter<DubMainSectionBean, BaseViewHolder>(layoutResId, data) {

    init {
        // Both item layouts must provide qmui_ll_bg, tv_desc, tv_desc2, tv_paly_num, tv_duration
        // and iv_cover, because convert reads these for either type.
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_STYLE))
        addItemType(DubMainSectionBean.DUB, R.layout.fgt_dub_rcy_item_child_small)
        //添加布局
        addItemType(
            DubMainSectionBean.ADV,
            R.layout.fgt_dub_rcy_item_child_small_adv
        )
    }

    override fun convert(helper: BaseViewHolder, itemp: DubMainSectionBean) {
        val qmLayout = helper.getView<View>(R.id.qmui_ll_bg) as QMUILinearLayout
        qmLayout.setShadowColor(ContextCompat.getColor(mContext, R.color.base_window_bg_black))
        qmLayout.setRadiusAndShadow(
            DimenUtil.dp2px(mContext, 5),
            DimenUtil.dp2px(mContext, 5),
            0.2f
        )

        // The force unwrap means every non-header item must carry materialDetailDatas, otherwise
        // binding throws.
        val materialDetailDatas: MaterialDetailBean = itemp.materialDetailDatas!!
        when (helper.itemViewType) {
            DubMainSectionBean.DUB -> {
                helper.setText(com.renrabex.video.course.R.id.tv_desc, materialDetailDatas.materialTitle)
                    .setText(R.id.tv_desc2, materialDetailDatas.materialSource)
                    .setText(R.id.tv_paly_num, "")
                    .setText(
                        R.id.tv_duration,
                        TimeFormatter.DurationFormatter.format(
                            materialDetailDatas.materialLength ?: 0
                        )
                    )
                helper.setGone(R.id.tv_desc2, !materialDetailDatas.materialSource.isNullOrEmpty())
                // A missing level is looked up as 0 before the description text is set.
                helper.getView<TextView>(com.zhujiayi.lanrenenglish.R.id.tv_nandu).text =
                    DubLevelType.getDubLevelTypeDesc(materialDetailDatas.materialLevel ?: 0)
                        .toString()
                Glide.with(mContext)
                    .load(materialDetailDatas.materialCoverPic)
                    .into(helper.getView<View>(com.zalravia.common.R.id.iv_cover) as ImageView)
            }
            DubMainSectionBean.ADV -> {
                // Ad cards clear the play-count and duration texts, so a recycled holder shows no
                // stale values there.
                helper.setText(com.renrabex.video.course.R.id.tv_desc, materialDetailDatas.adTitle)
                    .setText(R.id.tv_desc1, materialDetailDatas.adSubTitle)
                    .setText(R.id.tv_desc2, materialDetailDatas.adSource)
                    .setText(R.id.tv_paly_num, "")
                    .setText(R.id.tv_duration, "")
                helper.setGone(R.id.tv_desc2, !materialDetailDatas.adSource.isNullOrEmpty())
                Glide.with(mContext)
                    .load(materialDetailDatas.adImgUrl)
                    .into(helper.getView<View>(com.zalravia.common.R.id.iv_cover) as ImageView)
            }
        }
    }

    override fun convertHead(
        helper: BaseViewHolder,
        itemDubMain: DubMainSectionBean
    ) {
        // The module bean may be null, and then the header title is set from a null name.
        val dubMoudleModuleBean: DubMoudleModules? = itemDubMain.dubMoudleModuleBean

        helper.setText(com.renrabex.video.course.R.id.tv_head_title, dubMoudleModuleBean?.moduleName)
    }
}
