/*
 * Renders a two-level list of parent units (SysPartlistBean) and their child parts
 * (SysPartlistBeanChild), each with its own layout. A parent row takes one of five backgrounds
 * from parentPos, with a locked or open variant by status, plus a status icon and corner rounding.
 * A child row finds its parent through getParentPositionInAll and styles itself as a middle or
 * final row of that group. Clicks on either kind pass the parent's unitNo and a position to the
 * single listener set through setUnitClickListener, unless the item is locked, the click repeats
 * too fast, or unitNo is null.
 */
package com.zalravia.universal.others.flipped.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.CommonApplication
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysPartlistBean
import com.zalravia.universal.others.flipped.bean.SysPartlistBeanChild
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.ToastUtils

class SysPartlistHeadAdapter constructor(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Stays null until setUnitClickListener is called. All calls go through ?., so clicks then do
     * nothing.
     */
    private var listener: OnUnitClickListener? = null

    /**
     * Holds 15dp converted to pixels once, at construction. It is used as the corner radius for
     * parent rows, and a new value takes effect on the next bind.
     */
    var spacing: Int = DimenUtil.dpToPx(CommonApplication.applicationContext, 15)

    init {
        // Each entity's itemType must equal one of these two values, or no layout is found for it.
        addItemType(TYPE_PARENT, R.layout.sys_partlist_rcv_item)
        addItemType(TYPE_CHILD, R.layout.sys_partlist_rcv_item_child)
    }

    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Both layouts must contain qmui_ll_bg. Assigning to a non-null type fails at once if it
        // is missing.
        val layout: QMUILinearLayout = helper.itemView.findViewById(R.id.qmui_ll_bg)
        // The connecting line is reset to visible before the type branches, so recycled rows start
        // from the same state.
        helper.setGone(R.id.tv_line, true)
        when (helper.itemViewType) {
            TYPE_PARENT -> {
                val bean = item as SysPartlistBean
                // parentPos % 5 chooses one of five backgrounds. A negative result matches no
                // branch and leaves the recycled view's background.
                when (bean.parentPos % 5) {
                    // Status 0 picks the "_no" image and any other status picks "_sel". For
                    // example, parentPos 7 gives 2, so the row gets the day_6 background.
                    0 -> layout.setBackgroundResource(if (bean.status == 0) R.mipmap.ic_partlist_day_8_bg_no else R.mipmap.ic_partlist_day_8_bg_sel)
                    1 -> layout.setBackgroundResource(if (bean.status == 0) R.mipmap.ic_partlist_day_10_bg_no else R.mipmap.ic_partlist_day_10_bg_sel)
                    2 -> layout.setBackgroundResource(if (bean.status == 0) R.mipmap.ic_partlist_day_6_bg_no else R.mipmap.ic_partlist_day_6_bg_sel)
                    3 -> layout.setBackgroundResource(if (bean.status == 0) R.mipmap.ic_partlist_day_9_bg_no else R.mipmap.ic_partlist_day_9_bg_sel)
                    4 -> layout.setBackgroundResource(if (bean.status == 0) R.mipmap.ic_partlist_day_7_bg_no else R.mipmap.ic_partlist_day_7_bg_sel)
                }

                helper.setTextColor(R.id.tv_item_dec, if (bean.status == 0) ContextCompat.getColor(mContext, R.color.base_text_color_gray_999) else ContextCompat.getColor(mContext, R.color.base_text_color_black_333))
                // Status 1 or 2 shows the go arrow and status 0 shows the lock. Any other value,
                // such as 3, shows the done icon.
                val drawableId = when (bean.status) {
                    1 -> {
                        R.mipmap.ic_partlist_rcv_go
                    }
                    2 -> {
                        R.mipmap.ic_partlist_rcv_go
                    }
                    0 -> {
                        R.mipmap.ic_partlist_rcv_lock
                    }
                    else -> {
                        R.mipmap.ic_partlist_rcv_done
                    }
                }
                helper.setImageResource(R.id.iv_tag, drawableId)
                helper.setText(R.id.tv_item_dec, bean.partNameCn)
                if (bean.isLast) {
                    helper.setGone(R.id.tv_line, false)
                } else {
                    helper.setGone(R.id.tv_line, true)
                }
                // Both cases use spacing as the radius and differ only in the second argument,
                // chosen by whether the parent has sub-items.
                if (bean.hasSubItem()) {
                    layout.setRadius(spacing, 3)
                } else {
                    layout.setRadius(spacing, 0)
                }

                // A new listener replaces the old one on each bind, so it always refers to the
                // bean bound last. The position is read at click time and so reflects any later
                // expand or collapse.
                helper.itemView.setOnClickListener { view: View ->
                    if (ClickUtils.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    val pos = helper.adapterPosition
                    if (bean.status == 0) {
                        // For a locked unit (status 0), the click shows a toast asking the user to
                        // finish earlier courses first, and the listener is not called.
                        ToastUtils.show(mContext, "别急，你还有课程未完成，要循序渐进地学习哦")
                    } else {
                        val unitNo = bean.unitNo
                        if (unitNo != null) {
                            listener?.onUnitClick(unitNo, pos)
                        }
                    }
                }
            }
            TYPE_CHILD -> {
                // The position is read once at bind time. The click handler below reuses this
                // value instead of reading it again.
                val pos = helper.adapterPosition
                val parentPos = getParentPositionInAll(pos)
                // This needs the child's parent to sit in data, as it does while expanded. The
                // cast assumes the row at that index is a SysPartlistBean.
                val parentBean = data[parentPos] as SysPartlistBean
                val childBean = item as SysPartlistBeanChild
                helper.setGone(R.id.line1, true)
                helper.setText(R.id.tv_content, "${childBean.partKeyName}")
                // The middle background and visible line1 are set first, and the check below
                // overrides them only for the group's last child.
                layout.setBackgroundResource(R.drawable.ics_sys_partlist_item_middle)
                // Example: a parent at position 3 with two sub-items has children at 4 and 5. For
                // position 5, 5 − 3 = 2 equals the size, so that row gets the end background and
                // its line1 is hidden.
                if (pos - getParentPositionInAll(pos) == parentBean.subItems.size) {
                    layout.setBackgroundResource(R.drawable.ics_sys_partlist_item_end)
                    helper.setGone(R.id.line1, false)
                }

                // A child follows its parent's isLast flag, so the connecting line stops for the
                // whole final group.
                if (parentBean.isLast) {
                    helper.setGone(R.id.tv_line, false)
                } else {
                    helper.setGone(R.id.tv_line, true)
                }
                // partKeyStatus 0 shows gray text and a gray dot. Any other value shows black text
                // and the theme dot.
                if (childBean.partKeyStatus == 0) {
                    helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.base_text_color_gray_999))
                    helper.setImageResource(R.id.iv_label, R.drawable.shape_bg_gray_radio_10)
                } else {
                    helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.base_text_color_black_333))
                    helper.setImageResource(R.id.iv_label, R.drawable.shape_bg_theme_radio_10)
                }
                helper.itemView.setOnClickListener { view: View ->
                    if (ClickUtils.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    if (childBean.partKeyStatus == 0) {
                        ToastUtils.show(mContext, "别急，你还有课程未完成，要循序渐进地学习哦")
                    } else {
                        // A child click sends its parent's unitNo together with the child's own
                        // position from bind time.
                        val unitNo = parentBean.unitNo
                        if (unitNo != null) {
                            listener?.onUnitClick(unitNo, pos)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setUnitClickListener(listen: OnUnitClickListener) {
        listener = listen
    }

    /**
     * 单位点击听者
     *
     */
    interface OnUnitClickListener {
        /**
         * unitNo is declared nullable, but both call sites pass it only after a null check.
         */
        fun onUnitClick(unitNo: String?, position: Int)
    }

    companion object {
        /**
         * These must match the itemType values returned by the entities passed in as data.
         */
        val TYPE_PARENT = 0
        val TYPE_CHILD = 1
    }
}
