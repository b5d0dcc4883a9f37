/*
 * Shows the published programs from MyProgramViewModel in one list with no paging. The list
 * supports pull-to-refresh and tap-to-open. Both a refresh and the first onResume call
 * loadPrograms, and the publishedPrograms observer replaces the whole list with each result.
 * Tapping a row opens its routeUrl through RouteNavigator.openWeb, and rows without a routeUrl do
 * nothing.
 */
package com.zalravia.universal.mvvm.fragment.upload_program

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.renrabex_entity.PublishedProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.R.id as ViewIds
import com.zalravia.universal.adapter.MyUploadProgramListAdapter
import com.zalravia.universal.mvvm.viewmodel.MyProgramViewModel
import unnamed.RouteNavigator

/**
 * 已发布节目列表
 */
class PublishedProgramFragment : CommonVMFragment<MyProgramViewModel>() {

    private val viewModel: MyProgramViewModel by viewModels<MyProgramViewModel>()
    private val adapter: MyUploadProgramListAdapter<PublishedProgramItemEntity> by lazy { MyUploadProgramListAdapter<PublishedProgramItemEntity>() }
    /**
     * Limits the initial load to the first onResume, so later resumes keep the shown list.
     */
    private var firstResume: Boolean = true

    override fun initData(savedInstanceState: Bundle?) {
        // The tapped position is looked up in the adapter's current data, so the row opened
        // matches the list as it stands after the last refresh.
        adapter.setOnItemClickListener(
            BaseQuickAdapter.OnItemClickListener { _, view, position ->
                val publishedItemEntity =
                    adapter.getItem(position) as PublishedProgramItemEntity?
                publishedItemEntity?.routeUrl?.let { RouteNavigator.openWeb(it) }
            })
    }

    override fun initView(view: View) {

        requireView().findViewById<SmartRefreshLayout>(ViewIds.myProgramRefresh).setOnRefreshListener { l ->
            viewModel.loadPrograms()
        }

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.myProgramRcv)
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter


        // Observed with the fragment itself as lifecycle owner; each result stops the refresh
        // spinner and swaps in the full list.
        viewModel.publishedPrograms.observe(this) { publishedPrograms ->
            requireView().findViewById<SmartRefreshLayout>(ViewIds.myProgramRefresh).finishRefresh()
            adapter.setNewData(publishedPrograms)
            // An empty result clears the list and puts the empty-state view in its place.
            if (publishedPrograms.isEmpty()) {
                adapter.setNewData(emptyList())
                val emptyView = QMUIEmptyViewCustom(requireContext())
                emptyView.setType(QMUIEmptyViewCustom.TYPE_EMPTY)
                adapter.setEmptyView(emptyView)
            }
        }
    }

    override fun onResume() {
        if (firstResume) {
            firstResume = false
            // There is no page number here; the view model is asked for the whole published list
            // at once.
            viewModel.loadPrograms()
        }
        super.onResume()
    }


    override fun getLayoutId(): Int = R.layout.fragment_my_program


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
