/*
 * Binds the IPA pronunciation groups. Each row shows a title on a coloured bar and a flowing set
 * of child views, one per pronunciation entry. The child views are rebuilt on every convert call
 * and given fresh ids, and each id is registered with the base adapter's child click mechanism.
 * Each child's tag holds its entity, so a click handler can recover which entry was tapped.
 */
package com.zalravia.universal.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.zalravia.common.base.MyBaseQuickAdapter
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity
import com.zalravia.library_model.iap_entitiy.IpaExtendEntity
import com.zalravia.universal.RenrabexApplication
import com.zalravia.universal.R
import unnamed.DimenUtil
import unnamed.ShadowHelper

/**
 *  IPA 发音的适配器
 *
 */
class IpaMainRCVAdapter(@LayoutRes layoutResId: Int, data: List<IpaExtendEntity.ExtendEntity>) :
    MyBaseQuickAdapter<IpaExtendEntity.ExtendEntity, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: IpaExtendEntity.ExtendEntity) {
        ShadowHelper.setConstraintShadow(
            RenrabexApplication.getInstance(),
            helper.getView<QMUIConstraintLayout>(R.id.qmui_ll_bg),
            5
        )

        // The bar colour cycles through four colours by layout position. For example, position 5
        // gives 5 % 4 = 1, which is #FF8080.
        helper.setBackgroundColor(
            R.id.view_bg, listOf(
                Color.parseColor("#F5B401"),
                Color.parseColor("#FF8080"),
                Color.parseColor("#4FC7AF"),
                Color.parseColor("#6685FF")
            )[(helper.layoutPosition) % 4]
        )
        helper.setText(R.id.tv_item_title, item.title)
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        layoutParams.leftMargin = DimenUtil.dp(8)
        layoutParams.rightMargin = DimenUtil.dp(8)
        layoutParams.topMargin = DimenUtil.dp(5)
        layoutParams.bottomMargin = DimenUtil.dp(5)

        val floatlayout: QMUIFloatLayout =
            helper.getView(R.id.fl_item_childs)
        floatlayout.setGravity(Gravity.CENTER_VERTICAL)
        floatlayout.setMaxLines(Int.MAX_VALUE)
        // The holder may be recycled from another row, so the children it had before are cleared
        // first. Without this, entries from earlier rows would pile up.
        floatlayout.removeAllViews()
        //如果控件本身需要接收点击事件就需要设置这个
        floatlayout.isClickable = true

        val li = LayoutInflater.from(mContext)
        // A null entityList leaves the float layout empty.
        item.entityList?.forEach { base ->

            val ipaEnity = base as BaseIpaEntity.AEntity.BEntity.CEntity.DEntity
            // A throwaway LinearLayout is passed as the parent with attach false, so the child's
            // root layout attributes are still read without adding it to that parent.
            val view =
                li.inflate(
                    R.layout.ipa_mian_rcv_item_child,
                    LinearLayout(mContext),
                    false
                )
            ShadowHelper.setLinearShadowPadding(
                RenrabexApplication.getInstance(),
                view.findViewById<QMUILinearLayout>(R.id.ll_bg),
                15,
                5
            )

            // 随机 id，用于注册子项点击事件
            view.id = (1..Int.MAX_VALUE).random()
            // The tag carries the entity, because the random id alone cannot tell which entry was
            // clicked.
            view.tag = base
            val text = view.findViewById(R.id.tv_child_content) as TextView
            text.text = ipaEnity.pronunciation
            view.isClickable = true
            floatlayout.addView(view)
            // The click is registered by the id just assigned, so the id must be set before this
            // call and before the view is attached.
            helper.addOnClickListener(view.id)
        }
    }
}
