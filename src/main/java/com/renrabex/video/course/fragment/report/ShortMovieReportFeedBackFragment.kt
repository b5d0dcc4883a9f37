/*
 * Lets the learner pick one feedback answer for a short movie report and sends it once. The shared
 * view model's report supplies the question stem and its choices, which fill a three-column grid.
 * Tapping a choice highlights it through the adapter's selected position, marks the fragment
 * answered and calls saveComment with the movie id from the arguments. A later saved emission of
 * true shows a toast.
 */
package com.renrabex.video.course.fragment.report

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.zalravia.common.base.adapter.GridItemDecoration
import com.zalravia.common.base.mvvm.CommonVMFragment
import unnamed.ToastUtils

class ShortMovieReportFeedBackFragment : CommonVMFragment<ShortMovieStudyReportViewModel>() {
    /**
     * Set on the first tap, before any save result arrives, so later taps neither move the
     * highlight nor send another comment.
     */
    private var isAnswered = false
    private val adapter by lazy { FeedBackAdapter() }
    private var shortMovieId: String? = null
    override fun getLayoutId(): Int = R.layout.fragment_short_movie_feed_back_layout

    override fun initView(view: View) {
        // Bundle.getString with a default returns an empty string when the key is missing or maps
        // to null, so a null id passed to newInstance arrives here as empty.
        shortMovieId = arguments?.getString("shortMovieId", "")
        initRecyclerView()
    }

    override fun initData(bundle: Bundle?) {
        viewModel.reportData.observe(this, Observer { data -> onEvaluateLoaded(data) })
        // Only true shows the toast, and false or null emissions are ignored.
        viewModel.saved.observe(this, Observer{success: Boolean? -> onFeedbackSuccess(success) })
    }

    private fun initRecyclerView() {
        val rcv = requireView().findViewById<RecyclerView>(R.id.shortMovieReportFeedRcv)
        rcv.setLayoutManager(GridLayoutManager(requireContext(), 3))
        rcv.addItemDecoration(GridItemDecoration(10, false))
        rcv.setAdapter(adapter)
        adapter.setOnItemClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int -> this@ShortMovieReportFeedBackFragment.onItemClick(baseAdapter, view, i) }
    }

    private fun onEvaluateLoaded(data: ShortMovieReportData?) {
        val title = requireView().findViewById<TextView>(R.id.shortMovieReportFeedTitle)
        // A missing evaluate or stem gives an empty title instead of null.
        title.setText(if (data?.evaluate?.stem != null) data?.evaluate?.stem else "")
        val evaluates = data?.evaluate?.choice
        // A null choice list is passed straight to the adapter.
        adapter.setNewData(evaluates)
    }

    private fun onFeedbackSuccess(success: Boolean?) {
        if (success == true) ToastUtils.show("反馈成功！")
    }

    private fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val item = adapter.getItem(i)
        if (!isAnswered) {
            adapter.setSelectedPosition(i)
            isAnswered = true
            viewModel.saveComment(shortMovieId, item)
        }
    }

    private inner class FeedBackAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_report_feedback) {
        /**
         * The value -1 matches no layout position, so no cell is highlighted until a choice is
         * tapped.
         */
        private var selectedPosition: Int? = -1
        override fun convert(holder: BaseViewHolder, item: String?) {
            val qmuiFrameLayout = holder.getView<QMUIFrameLayout>(R.id.itemReportFeedCheckView)
            holder.setText(R.id.itemReportFeedCheckText, if (item != null) item else "")
            // Comparing the layout position with selectedPosition picks the colors. With
            // selectedPosition 2, only the third cell gets the selected colors, and every other
            // cell keeps the default text color and border.
            val position = holder.getLayoutPosition()
            val selected = position == selectedPosition
            holder.setTextColor(R.id.itemReportFeedCheckText, if (selected) Color.WHITE else Color.parseColor("#545454"))
            holder.setBackgroundColor(R.id.itemReportFeedCheckView, if (selected) Color.parseColor("#FFB545") else Color.TRANSPARENT)
            qmuiFrameLayout.setBorderColor(if (selected) Color.TRANSPARENT else Color.parseColor("#cacaca"))
        }

        fun setSelectedPosition(selectedPosition: Int?) {
            this.selectedPosition = selectedPosition
            // A full refresh repaints every cell, because both the newly selected cell and any
            // earlier highlighted one must change.
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * The id is stored under the same key that initView reads.
         */
        fun newInstance(shortMovieId: String?): ShortMovieReportFeedBackFragment {
            val args = Bundle()
            args.putString("shortMovieId", shortMovieId)
            val fragment = ShortMovieReportFeedBackFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
