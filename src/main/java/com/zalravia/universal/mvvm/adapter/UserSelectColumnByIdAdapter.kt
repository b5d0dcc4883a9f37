/*
 * Shows each column bean as a row with its name, a select-all toggle and a flow of chips, one per
 * child classify. Each bind rebuilds the chips from scratch. The toggle flips every child's
 * selected flag and asks the adapter to rebind that row, which recomputes the label. Chip taps do
 * not change selection here; they report (row position, child index) to childClickListener, so
 * whoever sets that listener must update the data and refresh.
 */
package com.zalravia.universal.mvvm.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.library_model.bean.ClassifyBean
import com.zalravia.library_model.bean.ColumnBean
import com.zalravia.universal.R
import com.zalravia.common.widget.flowlayout.FlowLayout
import unnamed.DensityUtil
import unnamed.NullLogger

class UserSelectColumnByIdAdapter :
    BaseQuickAdapter<ColumnBean, BaseViewHolder>(
        R.layout.item_select_classify
    ) {

    companion object {

        /**
         * isRe is the all-selected state captured at bind time: true clears every child, false
         * selects every child. notifyItemChanged then reruns convert, so the label and chips
         * reflect the new flags.
         */
        private fun onSelectAllClick(
            bean: ColumnBean?,
            adapter: UserSelectColumnByIdAdapter,
            holder: BaseViewHolder,
            isRe: Boolean,
            it: View?
        ) {
            bean?.classifyList?.forEach { item ->
                item.selected = !isRe;
            }
            adapter.notifyItemChanged(holder.layoutPosition)
        }

        private fun onChildClick(
            bean: ColumnBean?,
            holder: BaseViewHolder,
            index: Int,
            adapter: UserSelectColumnByIdAdapter,
            it: View?
        ) {
            NullLogger.log(bean?.name + ":" + holder.layoutPosition + ":" + index)
            adapter.childClickListener.invoke(holder.layoutPosition, index)
        }

    }

    /**
     * Defaults to a no-op, so chip taps are only logged until a listener is assigned.
     */
    open var childClickListener: (Int, Int) -> Unit = { a, b -> }


    override fun convert(holder: BaseViewHolder, bean: ColumnBean?) {
        holder.setText(R.id.item_classify_name, bean?.name ?: "");
        val flowLayout = holder.getView<FlowLayout>(R.id.item_classify_flow)
        val title = holder.getView<TextView>(R.id.item_classify_select)
        val nameItem = holder.getView<TextView>(R.id.item_classify_name)
        nameItem.tag = bean?.name ?: "";
        // isRe is true when every child is selected, and also for an empty or null list, since 0
        // equals 0. For example, 2 of 3 selected gives false, the label 全选 and a selected title.
        val isRe = (bean?.classifyList?.filter {
            it.selected == true
        }?.size ?: 0) == (bean?.classifyList?.size ?: 0)

        title.text = if (isRe) "反选" else "全选"
        title.isSelected = !isRe

        title.setOnClickListener {
            onSelectAllClick(bean, this, holder, isRe, it);
        }

        // A recycled holder still holds earlier chips, so they are cleared before the new ones are
        // added.
        flowLayout.removeAllViews()
        val context = flowLayout.context
        bean?.classifyList?.forEachIndexed { index, item ->
            val chip = createClassifyView(flowLayout.context, item)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.height = DensityUtil.dp(context, 35.0f);
            params.marginEnd = DensityUtil.dp(context, 12.0f);
            params.bottomMargin = DensityUtil.dp(context, 15.0f);
            chip.layoutParams = params
            chip.setOnClickListener {
                onChildClick(bean, holder, index, this, it)
            }
            flowLayout.addView(chip)
        }
    }

    fun createClassifyView(context: Context, bean: ClassifyBean?): View {
        val chip =
            View.inflate(context, R.layout.rcv_item_identity_information_type, null)
        chip.findViewById<AppCompatTextView>(R.id.tv_identity_type).text =
            bean?.name ?: ""
        chip.findViewById<AppCompatTextView>(R.id.tv_identity_type).textSize =
            13.0f
        chip.findViewById<AppCompatTextView>(R.id.tv_identity_type).isSelected =
            bean?.selected == true
        return chip
    }


}
