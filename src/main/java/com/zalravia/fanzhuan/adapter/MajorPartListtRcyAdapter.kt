/*
 * Binds PartInfoBean rows for a major's part list. Each row shows the part's Chinese name, its
 * upper-cased English name, a status icon and a wrapping strip of key chips. The chips are rebuilt
 * on every bind. Each chip gets a random view id and its list index as tag, and is registered as a
 * child click target, so taps on single keys reach the adapter's child click listener. The list
 * also shows a custom load-more footer.
 */
package com.zalravia.fanzhuan.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.PartInfoBean
import com.zalravia.library_model.bean.PartKeyBean
import unnamed.CustomLoadMoreView
import unnamed.GlideUtils
import unnamed.applyShadow
import java.util.Locale

/**
 * 专业列表
 */
class MajorPartListtRcyAdapter(data: MutableList<PartInfoBean>) :
    MyBaseMultiItemQuickAdapter<PartInfoBean, BaseViewHolder>(data) {
    init {
        // Replaces the default footer shown while more pages load.
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_STYLE))
        // Item types 0 to 3 all map to the same parent layout, so the type does not change how a
        // row looks.
        addItemType(0, R.layout.flip_act_major_partlist_rcv_item_parent)
        addItemType(1, R.layout.flip_act_major_partlist_rcv_item_parent)
        addItemType(2, R.layout.flip_act_major_partlist_rcv_item_parent)
        addItemType(3, R.layout.flip_act_major_partlist_rcv_item_parent)
    }

    override fun convert(helper: BaseViewHolder, item: PartInfoBean) {
        val qmui_ll_bg = helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg)
        qmui_ll_bg.applyShadow(10, 5)
        // The English name is upper-cased with Locale.ROOT so the result does not depend on the
        // device language.
        helper.setText(R.id.tv_item_dec, item.partNameCn ?: "")
            ?.setText(R.id.tv_right_desc, (item.partNameEn ?: "").uppercase(Locale.ROOT))
        // Status 1 or 2 shows the continue icon with dark text, and status 3 shows the complete
        // icon with dark text. Any other value falls to the lock icon with gray text.
        when {
            1 == item.status || 2 == item.status -> {
                helper.setImageResource(
                    R.id.iv_tag, com.zalravia.library_res.R.drawable.svg_flip_major_partlist_parent_continue
                )
                helper.setTextColor(
                    R.id.tv_item_dec,
                    ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.base_text_color_black_333)
                )
            }
            // This branch is reached for every status other than 1, 2 and 3, for example 0.
            3 != item.status -> {
                helper.setImageResource(
                    R.id.iv_tag, com.zalravia.library_res.R.drawable.svg_flip_major_partlist_parent_lock
                )
                helper.setTextColor(
                    R.id.tv_item_dec, ContextCompat.getColor(
                        mContext, com.zalravia.library_res.R.color.base_text_color_gray_999
                    )
                )
            }
            else -> {
                helper.setImageResource(
                    R.id.iv_tag, com.zalravia.library_res.R.drawable.svg_flip_major_partlist_parent_complete
                )
                helper.setTextColor(
                    R.id.tv_item_dec,
                    ContextCompat.getColor(mContext, com.zalravia.library_res.R.color.base_text_color_black_333)
                )
            }
        }
        val ll_partkeys = helper.getView<QMUIFloatLayout>(R.id.fl_partkeys)
        ll_partkeys.gravity = Gravity.CENTER_VERTICAL
        // Int.MAX_VALUE lets the chips wrap onto as many lines as they need.
        ll_partkeys.maxLines = Int.MAX_VALUE
        // Chips left from an earlier item bound to this recycled holder are cleared before new
        // ones are added.
        ll_partkeys.removeAllViews()
        ll_partkeys.isClickable = true
        // The chip area is made invisible rather than removed when there are no keys, so the row
        // keeps its height.
        if (!item.partKeyList.isNullOrEmpty() && item.partKeyList!!.size > 0) {
            helper.setVisible(R.id.ll_partkeys, true)
            item.partKeyList?.let { keysList ->
                val inflater = LayoutInflater.from(mContext)
                keysList.forEachIndexed { index: Int, keysItem: PartKeyBean ->
                    val showPartKeyLayout: LinearLayout = LinearLayout(mContext)
                    // Each chip is inflated against a throwaway LinearLayout only to get layout
                    // params. Since attachToRoot is false, the chip is added to the float layout
                    // later.
                    val showStarGroupFrameLayoutChild: View? = inflater.inflate(
                        R.layout.flip_major_partlist_rcv_item_child, showPartKeyLayout, false
                    )
                    // A random id from 1 up to Int.MAX_VALUE lets the holder register the chip for
                    // clicks by id. The tag keeps the chip's index in partKeyList.
                    showStarGroupFrameLayoutChild?.id = (1..Int.MAX_VALUE).random()
                    showStarGroupFrameLayoutChild?.tag = index

                    val tv_content =
                        showStarGroupFrameLayoutChild?.findViewById<TextView>(R.id.tv_content)
                    val tv_content_en =
                        showStarGroupFrameLayoutChild?.findViewById<TextView>(R.id.tv_content_en)
                    tv_content?.text = keysItem.partKeyName
                    tv_content_en?.text = keysItem.partKeyNameEn

                    // The connecting line after the last chip is made invisible but keeps its
                    // space. With three keys, only index 2 hides it.
                    if (index == keysList.lastIndex) {//最后1个
                        showStarGroupFrameLayoutChild?.findViewById<View>(R.id.line1)?.visibility =
                            View.INVISIBLE
                    } else {
                        showStarGroupFrameLayoutChild?.findViewById<View>(R.id.line1)?.visibility =
                            View.VISIBLE
                    }
                    // partKeyStatus 1 draws both names in dark text, and any other value draws
                    // them gray.
                    if (1 == keysItem.partKeyStatus) {
                        tv_content?.setTextColor(
                            ContextCompat.getColor(
                                mContext, com.zalravia.library_res.R.color.base_text_color_black_333
                            )
                        )
                        tv_content_en?.setTextColor(
                            ContextCompat.getColor(
                                mContext, com.zalravia.library_res.R.color.base_text_color_black_333
                            )
                        )
                    } else {
                        tv_content?.setTextColor(
                            ContextCompat.getColor(
                                mContext, com.zalravia.library_res.R.color.base_text_color_gray_999
                            )
                        )
                        tv_content_en?.setTextColor(
                            ContextCompat.getColor(
                                mContext, com.zalravia.library_res.R.color.base_text_color_gray_999
                            )
                        )
                    }
                    showStarGroupFrameLayoutChild?.isClickable = true
                    GlideUtils.loadImage(mContext, keysItem.partKeyIcon, showStarGroupFrameLayoutChild?.findViewById<ImageView>(R.id.iv_item_icon))

                    ll_partkeys.addView(showStarGroupFrameLayoutChild)
                    // The chip is registered after addView so the holder can find it by its id
                    // inside the item view.
                    helper.addOnClickListener(showStarGroupFrameLayoutChild?.id!!)
                }
            }

        } else {
            helper.setVisible(R.id.ll_partkeys, false)
        }
        // The top connector line is hidden only for the first row.
        if (helper.layoutPosition == 0) helper.setVisible(R.id.tv_line_top, false)
        else helper.setVisible(R.id.tv_line_top, true)
    }
}
