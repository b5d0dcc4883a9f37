/*
 * Shows a bottom-sheet multi-select list. The choices in the dialog data become unchecked
 * PurposeModel rows, tapping a row flips its check flag and redraws the list, and Submit passes
 * the checked rows to the submit callback before dismissing. setDialogData and setSubmitCallback
 * should be called before the view is bound, because bindView reads dialogData only once. show
 * first removes any earlier copy of this fragment from the manager, then shows it, and prints any
 * exception instead of throwing it.
 */
package com.zalravia.universal.dialog

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.zalravia.library_model.bean.CommonDialogDataBean
import com.zalravia.universal.R
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.PurposeModel

class FeedBackDialog : BaseBottomDialog() {

    override fun getLayoutRes(): Int = R.layout.dialog_feed_back

    override fun bindView(view: View?) {
        val rcv: RecyclerView? = view?.findViewById(R.id.dialogFeedBackRcv)
        bindItemClickListener()
        rcv?.layoutManager = LinearLayoutManager(requireContext());
        rcv?.adapter = adapter

        view?.findViewById<TextView>(R.id.dialogFeedBackTitle)?.text = dialogData?.stem ?: ""

        view?.findViewById<ImageView>(R.id.dialogFeedBackClose)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<QMUIButton>(R.id.dialogFeedBackSubmit)?.setOnClickListener {
            // Only rows whose isChecked is exactly true are passed, so an empty list goes out if
            // nothing was picked; the callback is a no-op unless one was set.
            submitCallback(adapter.data.filter { it.isChecked == true })
            dismiss()
        }
        // Each choice string is used as both code and name, and every row starts unchecked; data
        // set after this point does not reach the list.
        adapter.setNewData(dialogData?.choices?.map { PurposeModel(code = it, name = it, isChecked = false) })
    }

    private val adapter: FeedBackAdapter by lazy { FeedBackAdapter() }

    private fun bindItemClickListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val isCheck = adapter.getItem(position)?.isChecked == true
            adapter.getItem(position)?.isChecked = !isCheck
            // The whole list is redrawn even though only one row changed.
            adapter.notifyDataSetChanged()
        }
    }

    private var dialogData: CommonDialogDataBean? = null

    /**
     * 初始化选项
     */
    fun setDialogData(dialogData: CommonDialogDataBean?) {
        this.dialogData = dialogData
    }

    /**
     * 提交回调
     */
    private var submitCallback: ((List<PurposeModel>) -> Unit) = { }

    /**
     * 提交回调
     */
    fun setSubmitCallback(submitCallback: ((List<PurposeModel>) -> Unit)) {
        this.submitCallback = submitCallback
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removing this instance first means that calling show again on the same dialog does
            // not add it twice; if anything here fails, the dialog is not shown.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception){
            e.printStackTrace()
        }

    }

    private inner class FeedBackAdapter :
        BaseQuickAdapter<PurposeModel, BaseViewHolder>(R.layout.item_feed_back) {
        override fun convert(holder: BaseViewHolder, item: PurposeModel?) {
            // Checked rows get an orange fill, no border, white text and a trailing tick icon;
            // unchecked rows get a transparent fill, a grey border and grey text.
            val isChecked = item?.isChecked == true
            val view = holder.getView<QMUIFrameLayout>(R.id.itemDialogFeedBackView)
            view.setBackgroundColor(if (isChecked) Color.parseColor("#FFA51E") else Color.TRANSPARENT)
            val text = holder.getView<TextView>(R.id.itemDialogFeedBackText)
            text.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                if (isChecked) R.drawable.icon_question_correct else 0, 0
            )
            view.setBorderColor(if (!isChecked) Color.parseColor("#e4e4e4") else Color.TRANSPARENT)
            holder.setTextColor(
                R.id.itemDialogFeedBackText,
                if (isChecked) Color.WHITE else Color.parseColor("#585858")
            )
            holder.setText(R.id.itemDialogFeedBackText, item?.name ?: "")
        }
    }

}
