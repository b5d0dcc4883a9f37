/*
 * Binds a user's dubbing works into a multi-type list where public and private works use different
 * row layouts, and shows a custom load-more footer. For each row, convert styles the card shadow,
 * then fills in the title, source, duration, difficulty and cover. It also adds a more button that
 * only the work's owner sees and that reports clicks through the adapter's child-click listener.
 */
package com.zalravia.universal.others.flipped.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.ProductionDatailBean
import com.renrabex.video.course.R as CourseR
import com.zalravia.common.R as CommonR
import com.zhujiayi.lanrenenglish.R as RenrabexEnglishR

import unnamed.CustomLoadMoreView
import unnamed.DimenUtil
import unnamed.TimeFormatter
import unnamed.UserSession

/**
 * 用户配音作品adapter
 */
class DubUserProductionRcvAdapter(data: MutableList<ProductionDatailBean>) : MyBaseMultiItemQuickAdapter<ProductionDatailBean, BaseViewHolder>(data) {

    init {
        // The footer style is set once at construction, so every load-more state shown by this
        // adapter uses the default custom style.
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_STYLE))
        // 公开和私密作品使用不同的item layout
        addItemType(DubMainSectionBean.DUB, R.layout.fgt_dub_rcy_item_child_small)
        addItemType(DubMainSectionBean.DUBPRIVATE, R.layout.fgt_dub_rcy_item_child_small_pravite)
    }

    /**
     * The row layout is chosen earlier from item.itemType via the types registered in init, so
     * both layouts must contain every view id looked up here.
     */
    override fun convert(helper: BaseViewHolder, item: ProductionDatailBean) {
        // The nullable cast lets a layout without qmui_ll_bg skip only the shadow styling instead
        // of failing.
        var viewHolder = helper.getView<View>(R.id.qmui_ll_bg) as QMUILinearLayout?

        viewHolder?.setShadowColor(ContextCompat.getColor(mContext, R.color.base_window_bg_black))
        // Corner radius and shadow elevation are both 5dp, converted to pixels for this screen,
        // with a shadow alpha of 0.2.
        viewHolder?.setRadiusAndShadow(DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 5), 0.2f)

        // The play count is cleared to an empty string on every bind, and a null materialLength is
        // formatted as 0.
        helper.setText(CourseR.id.tv_desc, item.materialTitle).setText(R.id.tv_desc2, item.materialSource)
            .setText(R.id.tv_paly_num, "")
            .setText(R.id.tv_duration, TimeFormatter.DurationFormatter.format(item.materialLength ?: 0))

        // With BaseViewHolder.setGone, true means visible: tv_desc2 shows only when materialSource
        // has text, and null or empty hides it.
        helper.setGone(R.id.tv_desc2, !item.materialSource.isNullOrEmpty())
        // 仅对当前用户自己的作品显示更多按钮
        helper.setGone(R.id.iv_more, item.userNo.equals(UserSession.userNo))
        // The listener is attached even when iv_more is hidden, but a hidden button cannot be
        // tapped, so in practice only the owner's rows send clicks.
        helper.addOnClickListener(R.id.iv_more)

        // This is a non-null cast, so tv_nandu must exist in both item layouts or binding throws.
        val nandu = helper.getView<View>(RenrabexEnglishR.id.tv_nandu) as TextView
        // A null materialLevel is looked up as level 0.
        nandu.text = DubLevelType.getDubLevelTypeDesc(item.materialLevel ?: 0).toString()

        // 加载封面图
        Glide.with(mContext).load(item.materialCoverPic).into(helper.getView<View>(CommonR.id.iv_cover)!! as ImageView)
    }
}
