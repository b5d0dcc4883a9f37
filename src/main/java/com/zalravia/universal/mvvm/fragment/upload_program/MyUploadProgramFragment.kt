/*
 * Shows the user's program items page by page. MyProgramViewModel loads a page and publishes it
 * through programItems, and the observer either replaces or extends the adapter's data. The page
 * counter is shared by the refresh listener, the load-more callback and the observer, which reads
 * it to tell a first page from a later one. The first request is made on the first onResume, and
 * later resumes keep the list as it is.
 */
package com.zalravia.universal.mvvm.fragment.upload_program

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.renrabex_entity.MyProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.R.id as ViewIds
import com.zalravia.universal.adapter.MyUploadProgramListAdapter
import com.zalravia.universal.mvvm.viewmodel.MyProgramViewModel

/**
 * 我的节目列表
 */
class MyUploadProgramFragment : CommonVMFragment<MyProgramViewModel>() {

    private val viewModel: MyProgramViewModel by viewModels<MyProgramViewModel>()
    private val adapter: MyUploadProgramListAdapter<MyProgramItemEntity> by lazy { MyUploadProgramListAdapter<MyProgramItemEntity>() }
    /**
     * Limits the initial load to a single call, so coming back to the fragment does not reload the
     * list.
     */
    private var firstResume: Boolean = true
    /**
     * One-based page index: a refresh resets it to 1 and each load-more step adds one.
     */
    private var page = 1

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(view: View) {

        requireView().findViewById<SmartRefreshLayout>(ViewIds.myProgramRefresh).setOnRefreshListener { l ->
            page = 1
            viewModel.loadProgramsPage(page)
        }

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.myProgramRcv)
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.setOnLoadMoreListener({
            // Advances only while the adapter reports a load in progress, e.g. page goes from 1 to
            // 2 and page 2 is requested.
            if (adapter.isLoading) {
                page++
                viewModel.loadProgramsPage(page)
            }
        }, recyclerView)

        viewModel.programItems.observe(viewLifecycleOwner) { programItems ->
            requireView().findViewById<SmartRefreshLayout>(ViewIds.myProgramRefresh).finishRefresh()
            adapter.loadMoreComplete()
            // Page 1, from the first load or a refresh, replaces the list, and an empty page 1
            // shows the empty-state view; later pages are appended.
            if (page == 1) {
                adapter.setNewData(programItems)
                if (programItems.isEmpty()) {
                    adapter.setNewData(emptyList())
                    val emptyView = QMUIEmptyViewCustom(requireContext())
                    emptyView.setType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    adapter.setEmptyView(emptyView)
                }
            } else {
                adapter.addData(programItems)
            }
            // A page shorter than 15 items counts as the last one: 15 items keep load-more open,
            // while 14 stop it.
            if (programItems.size < 15) {
                adapter.loadMoreEnd()
            }
        }
    }

    override fun onResume() {
        if (firstResume) {
            firstResume = false
            viewModel.loadProgramsPage(page)
        }
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_program


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
