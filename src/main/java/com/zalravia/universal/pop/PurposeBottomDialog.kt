/*
 * Presents a bottom-sheet dialog where the user picks any number of purpose items from a
 * three-column grid, then reports the picked items' codes as one comma-joined string through
 * onConfirm. Call setPurposeList before the view is bound, because bindView copies the list into
 * the adapter only once. Each tap flips isChecked on the model itself, and the adapter mirrors
 * that flag as the text view's selected state. Confirming with nothing checked shows a toast
 * instead of calling onConfirm, and confirming does not dismiss the dialog.
 */
package com.zalravia.universal.pop

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.universal.R
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.PurposeModel
import unnamed.showToast

class PurposeBottomDialog : BaseBottomDialog() {

    override fun getLayoutRes(): Int  = R.layout.dialog_purpose_layout

    var onConfirm: (String) -> Unit = {}
    private val listAdapter: PurposeAdapter by lazy { PurposeAdapter() }

    private var purposeList: List<PurposeModel>? = null

    fun setPurposeList(purposeList: List<PurposeModel>) {
        this.purposeList = purposeList
    }

    override fun bindView(v: View?) {
        v?.findViewById<RecyclerView>(R.id.dialog_purpose_rcv)?.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = listAdapter
        }
        listAdapter.setNewData(purposeList)
        // Item-child clicks fire only for views registered with addOnClickListener in convert,
        // here the text view.
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            toggleItemSelection(adapter, view, position)
        }
        v?.findViewById<AppCompatButton>(R.id.dialog_purpose_cancel)
                ?.setOnClickListener { handleCancel(it) }
        v?.findViewById<AppCompatButton>(R.id.dialog_purpose_confirm)
                ?.setOnClickListener { handleConfirm(it) }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            // Removes this instance from the manager before showing it again; any exception is
            // printed and swallowed, so the dialog just stays hidden.
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun toggleItemSelection(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // A null item leaves the selection unchanged, but the list is still redrawn.
        val item = listAdapter.getItem(position)
        val currentChecked = item?.isChecked ?: false
        item?.isChecked = !currentChecked
        listAdapter.notifyDataSetChanged()
    }

    private fun handleCancel(v: View?) {
        dismiss()
    }

    private fun handleConfirm(v: View?) {
        val selected = listAdapter.data.filter { it.isChecked == true }
        // Codes "A" and "C" checked give "A,C"; a null code adds an empty entry, as in "A,".
        val confirmStr = selected.joinToString(",") { it.code ?: "" }
        if (selected.isNotEmpty()) {
            onConfirm.invoke(confirmStr)
        } else {
            showToast("请至少选择一项")
        }
    }

    inner class PurposeAdapter : BaseQuickAdapter<PurposeModel, BaseViewHolder>(R.layout.rcv_item_identity_information_type) {
        override fun convert(holder: BaseViewHolder, item: PurposeModel?) {
            val contentTV = holder.getView<AppCompatTextView>((com.zhujiayi.lanrenenglish.R.id.tv_identity_type))
            contentTV.background = this@PurposeBottomDialog.context?.let { ctx ->
                AppCompatResources.getDrawable(ctx, R.drawable.selector_purpose_item_bg)
            }
            // The selected state picks the matching state drawable from the selector background
            // set just above.
            contentTV.isSelected = (item?.isChecked ?: false)
            contentTV.text = (item?.name ?: "")
            holder.addOnClickListener(com.zhujiayi.lanrenenglish.R.id.tv_identity_type)
        }
    }

}
