/*
 * Shows the objective report list, which first shows only the first four items and has a "see
 * more" button and a toggle for descriptions. The showDesc flag is shared state: onDataChanged,
 * the "see more" handler and the toggle all copy it onto each item's isShowDesc. This keeps newly
 * loaded, newly revealed and already shown items in step with the toggle. reportData keeps the
 * full list so that "see more" can show the items beyond the first four.
 */
package com.renrabex.video.course.fragment.report

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.ObjectiveReportListAdapter
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.mvvm.CommonVMFragment

class ObjectiveReportFragment : CommonVMFragment<ShortMovieStudyReportViewModel>() {

    private var reportData: ShortMovieReportData? = null

    companion object {
        fun newInstance(): ObjectiveReportFragment {
            val args = Bundle()
            val fragment = ObjectiveReportFragment()
            fragment.arguments = args
            return fragment
        }

    }

    private val adapter: ObjectiveReportListAdapter by lazy {
        ObjectiveReportListAdapter()
    }

    override fun initView(view: View) {
        setupRecyclerView()
        viewModel.reportData.observe(this) { onDataChanged(it) }

    }

    private fun onDataChanged(it: ShortMovieReportData?) {
        reportData = it
        // onEach changes the items in place, so the objects kept in reportData carry the flag as
        // well.
        it?.objective?.onEach { item -> item.isShowDesc = showDesc }
        // show only the first four items until "see more" is clicked
        adapter.setNewData(it?.objective?.take(4) ?: emptyList())
    }

    private var showDesc: Boolean = true

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.fragmentObjectiveSeeMore).setOnClickListener {
            it.isVisible = false
            // The flag is applied again because the toggle only updates the items in the adapter,
            // which are the first four. Items five and later may still hold an old value.
            reportData?.objective?.onEach { item -> item.isShowDesc = showDesc }
            adapter.setNewData(reportData?.objective ?: emptyList())
        }
        requireView().findViewById<QMUILinearLayout>(R.id.fragmentObjectiveSeeDescView).setOnClickListener {
            // When on, the toggle has a transparent border, an orange fill and white text. When
            // off, it has a light fill with an orange border and orange text.
            showDesc = !showDesc
            val v = requireView().findViewById<QMUILinearLayout>(R.id.fragmentObjectiveSeeDescView)
            v.setBorderColor(if (showDesc) Color.TRANSPARENT else Color.parseColor("#FFB98C"))
            v.setBackgroundColor(if (showDesc) Color.parseColor("#FF944E") else Color.parseColor("#FFF3EA"))
            requireView().findViewById<CheckedTextView>(R.id.fragmentObjectiveSeeDescText).setTextColor(if (showDesc) Color.WHITE else Color.parseColor("#FFB98C"))
            adapter.data.onEach {
                it.isShowDesc = showDesc
            }
            // The items were changed in place, so the adapter is told to rebind every row to show
            // the new flag.
            adapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_objective_report_layout
    }

    fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.fragmentObjectiveRcv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ObjectiveReportFragment.adapter
        }

    }
}
