/*
 * Shows a paged list of courses fetched through MoreLiveViewModel and opens an item's route when
 * it is tapped. initView must run first: it registers the LiveData observers and builds the
 * RecyclerView and adapter, and initData then sends the first request. The page counter is shared
 * state. buildParams reads it for the first load, for load-more and for the empty-view retry, and
 * only the liveCourses observer advances it. The observers use the fragment as owner and are
 * removed in onDestroyView.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.CourseChildRCVAdapter
import com.zalravia.fanzhuan.viewmodel.MoreLiveViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.EmptyPageBean
import kotlinx.android.synthetic.main.flip_course_live_child_fgt.*
import unnamed.DimenUtil
import unnamed.LoadStateHelper
import unnamed.RouteNavigator

/**
 * 更多回放下的子fragment
 */

class MoreReplayChildFragment: CommonFragment() {

    private var emptyView: FlipQMUIEmptyViewCustom? = null
    private var adapter: CourseChildRCVAdapter? = null//适配器
    private var courseList: ArrayList<CourseInfoBean>? = null

    override fun getLayoutId(): Int = R.layout.flip_course_live_child_fgt

    private lateinit var viewModel: MoreLiveViewModel
    private var selectedPosition = -1
    override fun initView(view: View) {
        viewModel = ViewModelProviders.of(this).get(MoreLiveViewModel::class.java)

        viewModel.emptyPageLiveData
            .observe(this, Observer {
                // The retry reuses buildParams, so it asks for whatever page the counter currently
                // holds, not necessarily page 1.
                emptyView?.showEmptyTypeWithTextAndListener(it.pageType, it.errorStr) {
                    viewModel.loadLiveCourses(buildParams())
                }
            })
        viewModel.liveCourses
            .observe(this, Observer {
                // This runs before any branch, so the load-more indicator is cleared for every
                // emitted value, including null.
                adapter?.loadMoreComplete()
                if (it != null) {
                    // A missing page count is passed as 0. The resulting state decides whether
                    // rows are appended, appended with the list marked as ended, or replace the
                    // list.
                    val loadState = LoadStateHelper.stateOf(page, it.pages ?: 0)
                    when (loadState) {
                        LoadStateHelper.LoadState.Loading -> {
                            if (it.list != null) {
                                adapter?.addData(it.list!!)
                            }
                        }
                        LoadStateHelper.LoadState.LoadEnd -> {
                            if (it.list != null) {
                                adapter?.addData(it.list!!)
                            }
                            adapter?.loadMoreEnd()
                        }
                        LoadStateHelper.LoadState.LoadFirst -> {
                            if (it.list != null) {
                                adapter?.replaceData(it.list!!)
                            }
                        }
                        else->{
                        }
                    }
                    // The counter advances after every non-null response, whichever state was
                    // chosen. For example, the first response, sent with page 1, leaves page at 2
                    // for the next request.
                    page++
                } else {
                    // A null response is not added to the list. It routes through the ViewModel to
                    // show the no-data empty page.
                    viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_DATA))
                }
            })
        initRecyclerView()
    }

    override fun onDestroyView() {
        // These are removed before super.onDestroyView so that values emitted later cannot reach
        // the destroyed view's adapter or empty view.
        viewModel.emptyPageLiveData.removeObservers(this)
        viewModel.liveCourses.removeObservers(this)
        super.onDestroyView()
    }

    override fun initData(bundle: Bundle?) {
        // The first request goes out with page 1 because no response has incremented the counter
        // yet.
        viewModel.loadLiveCourses(buildParams())
    }



    private var page = 1
    private fun buildParams(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("pageNum", page)
        jsonObject.put("type", 3)
        return jsonObject
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        // 创建布局管理器
        val layoutManager = LinearLayoutManager(hostActivity)
        // 设置垂直布局
        layoutManager.orientation = RecyclerView.VERTICAL
        // 将布局管理器关联到recyclerView
        courseList = ArrayList<CourseInfoBean>()
        rcvList.layoutManager = layoutManager
        rcvList!!.addItemDecoration(
            LineaItemDecoration(
                DimenUtil.dp(15),
                true,
                false
            )
        )
        // The adapter starts on the empty courseList. Rows arrive only through addData or
        // replaceData in the observer.
        adapter = CourseChildRCVAdapter(courseList!!)
        adapter!!.bindToRecyclerView(rcvList)
        adapter!!.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(hostActivity)
        // The empty view is kept in a field so the emptyPageLiveData observer can switch its type,
        // text and retry action.
        adapter?.emptyView = emptyView
        // Load-more is switched off here. The listener below is what fetches following pages.
        adapter!!.setEnableLoadMore(false)
        adapter!!.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { helper, view, position ->
                RouteNavigator.navigateByRoute(
                    adapter!!.data[position].routeUrl?:""
                )
            }
        // Each load-more request reads the current page counter, which the previous response has
        // already advanced.
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            viewModel.loadLiveCourses(buildParams())
        }, rcvList)
        hostActivity.setupRecyclerView(rcvList)
    }
}
