/*
 * Shows a paged, vertically scrolling list of scholar items, loaded through CourseViewModel and
 * rendered from its LiveData. initView registers the observers before initData asks for the first
 * page. Each response sets pageNum and pages and then advances pageNum, so the next load-more
 * request asks for the following page. Errors and empty results reach the empty view, whose retry
 * starts again from page 1, and tapping an item opens a web view at its routeUrl.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.CourseChildScholarRCVAdapter
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.fanzhuan.viewmodel.CourseViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.ScholarBean
import unnamed.IntentExtras

class CourseChildScholarFragment : CommonFragment() {
    private lateinit var viewModel: CourseViewModel
    private lateinit var scholarList: ArrayList<ScholarBean>
    private var emptyView: FlipQMUIEmptyViewCustom? = null
    /**
     * Page number sent by the next request; it is increased after every non-null response.
     */
    var pageNum = 1
    var pages = 1
    private var adapter: CourseChildScholarRCVAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.flip_course_child_fgt
    }

    override fun initView(view: View) {
        viewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        viewModel.apply {
            // Each empty-page event marks any pending load-more as failed before the empty view is
            // shown.
            emptyPageLiveData.observe(this@CourseChildScholarFragment, Observer { it ->
                adapter?.loadMoreFail()
                // Retry reloads from the first page
                emptyView?.showEmptyTypeWithTextAndListener(it.pageType, it.errorStr) {
                    pageNum = 1
                    viewModel.fetchScholars(buildRequestParams())
                }
            })
            scholarLiveData.observe(this@CourseChildScholarFragment, Observer { it ->
                if (it == null) return@Observer
                // A response with no total page count is treated as a single page.
                pages = it.pages?:1
                pageNum = it.pageNum ?: pageNum
                val list = it.list
                if (list?.isNotEmpty() == true) {
                    // Page 1 replaces the rows instead of appending, so reloading or retrying does
                    // not duplicate items.
                    if (it.pageNum == 1) {
                        adapter?.replaceData(list)
                        adapter?.loadMoreComplete()
                    } else {
                        adapter?.addData(list)
                    }
                    // With pageNum 2 of 3 pages, load-more stays available; with 3 of 3, it ends.
                    // If both values are null, both sides become 0, so loading ends.
                    if ((it.pageNum ?: 0) < (it.pages ?: 0)) {
                        adapter?.loadMoreComplete()
                    } else if ((it.pageNum ?: 0) >= (it.pages ?: 0)) {
                        adapter?.loadMoreEnd()
                    }
                }
                // Checked after merging, so an empty later page does not trigger the no-data state
                // while earlier rows remain.
                var showEmptyView = adapter?.data?.size == 0
                if (showEmptyView)
                    viewModel.showEmptyPage(EmptyPageBean("",
                        EmptyPageBean.EMPTY_TYPE_NO_DATA
                    )
                )
                // Runs even when the list was empty. For example, a response with pageNum 1 makes
                // the next request ask for page 2.
                pageNum++
            })
        }
        initRecyclerView()
    }

    override fun initData(bundle: Bundle?) {
        viewModel.fetchScholars(buildRequestParams())
    }

    /**
     * Reads pageNum when called, so it must run after the observer has advanced it. The page size
     * is fixed at 10.
     */
    private fun buildRequestParams(): JSONObject {
        var map = JSONObject()
        map.put("pageNum", pageNum)
        map.put("pageSize", 10)
        return map
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        var context = getHostActivity()
        var linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        scholarList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.rcvList).layoutManager = linearLayoutManager
        // The adapter starts from the fresh, empty scholarList. Later pages come through
        // replaceData and addData.
        adapter = CourseChildScholarRCVAdapter(R.layout.flip_fgt_course_scholar_rcv_item, scholarList).also {
            it.bindToRecyclerView(requireView().findViewById(R.id.rcvList))
        }
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(getHostActivity())
        adapter?.setEmptyView(emptyView)
        adapter?.setEnableLoadMore(false)
        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val item = adapter?.data!![position] as ScholarBean
                getHostActivity().startActivityWithParams(
                    FlipWebViewActivity::class.java,
                    listOf(
                        IntentExtras.url to item.routeUrl
                    )
                )
            }
        adapter?.setOnItemChildClickListener { _, _, _ -> }
        // Each load-more request reuses buildRequestParams, so it asks for the page that the last
        // response left in pageNum.
        adapter?.setOnLoadMoreListener({
            viewModel.fetchScholars(buildRequestParams())
        }, requireView().findViewById<RecyclerView>(R.id.rcvList))
        getHostActivity().setupRecyclerView(requireView().findViewById(R.id.rcvList))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
