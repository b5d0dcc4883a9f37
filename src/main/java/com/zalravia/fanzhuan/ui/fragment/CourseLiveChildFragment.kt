/*
 * Shows a vertical, paged list of live courses and opens a course's route when its row is tapped.
 * The list and the view model are wired up in initView, and courseType is read from the arguments
 * in initData. On every resume, courses are requested through the view model with the current
 * pageNum. Results are passed to handleCourseData, which replaces or appends rows and advances
 * pageNum. Empty-page events go to showError, whose retry button requests the same page again.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.CourseChildRCVAdapter
import com.zalravia.fanzhuan.viewmodel.CourseViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CoursesDatas
import com.zalravia.library_model.bean.EmptyPageBean
import unnamed.DimenUtil
import unnamed.LoadStateHelper
import unnamed.LoadStateHelper.LoadState
import unnamed.RouteNavigator

class CourseLiveChildFragment : CommonFragment() {

    /**
     * Created in initRecyclerView with courseList as its backing data, so it stays null until
     * initView has run.
     */
    var adapter: CourseChildRCVAdapter? = null

    /**
     * Because this is lateinit, any access before initRecyclerView assigns it throws.
     */
    private lateinit var courseList: ArrayList<CourseInfoBean>

    private var emptyView: FlipQMUIEmptyViewCustom? = null

    /**
     * A value of -1 means no type was supplied, and onResume then shows a network-error empty page
     * instead of fetching.
     */
    private var courseType = -1

    private val viewModel: CourseViewModel by viewModels()

    /**
     * Holds the next page to request, starting at 1. It only advances after a non-empty result, so
     * an empty or failed response leaves the same page to be requested again.
     */
    private var pageNum = 1

    companion object {
        /**
         * A null courseType is stored as -1, the same value used when no type was given.
         */
        fun newInstance(courseType: Int?) = CourseLiveChildFragment().apply {
            arguments = Bundle().apply {
                putInt("courseType",courseType?:-1)
            }
        }
    }

    override fun initView(view: View) {
        // Both observers are tied to the fragment's own lifecycle rather than the view's.
        viewModel.emptyPageLiveData.observe(this) {
            showError(it)
        }
        viewModel.liveCoursesLiveData.observe(this) {
            it?.let { handleCourseData(it) }
        }
        initRecyclerView()
    }

    override fun initData(bundle: Bundle?) {
        // Missing arguments or a missing key both fall back to -1.
        courseType = arguments?.getInt("courseType",-1)?:-1
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_course_live_child_fgt
    }

    /**
     * The retry listener asks for the current pageNum again, not page 1.
     */
    private fun showError(bean: EmptyPageBean) {
        /**
         * 空页面类型
         */
        emptyView?.showEmptyTypeWithTextAndListener(bean.pageType,bean.errorStr) {
            /**
             * 点击重试
             */
            retryLoad(it)
        }
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView(){
        /**
         * 初始化课程列表Adapter
         */
        val layoutManager = LinearLayoutManager(getHostActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        courseList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvList)
            .addItemDecoration(LineaItemDecoration(DimenUtil.dp2px(15), true, false))
        adapter = CourseChildRCVAdapter(courseList).apply {
            bindToRecyclerView(requireView().findViewById(R.id.rcvList))
        }
        adapter?.disableLoadMoreIfNotFullPage()
        // 可以自己构造空布局展示空界面，如果强大如斯请无视-。-
        emptyView = FlipQMUIEmptyViewCustom(getHostActivity())
        // 是否使用空布局
        adapter?.emptyView = emptyView
        // 是否启用加载更多
        adapter?.setEnableLoadMore(false)
        // Rows are looked up through the fragment's adapter field rather than the listener's
        // parameter. A null routeUrl is passed on as an empty string.
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter,view,position)
        }
        // 子控件事件
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter,view,position)
        }
        // 设置加载更多事件
        adapter?.setOnLoadMoreListener({ onLoadMore() },requireView().findViewById(R.id.rcvList))
        getHostActivity().setupRecyclerView(requireView().findViewById(R.id.rcvList))
    }

    private fun onItemClick(adapter:BaseQuickAdapter<*, *>, view:View, i:Int){
        RouteNavigator.navigate(this.adapter?.data!![i].routeUrl?:"")
    }

    private fun onItemChildClick(adapter:BaseQuickAdapter<*, *>, view:View, i:Int){

    }

    private fun onLoadMore() {
        viewModel.fetchLiveCourses(buildRequestParams())
    }

    override fun onResume() {
        super.onResume()
        // Fetching runs on each resume, not only the first one, and always uses whatever pageNum
        // currently holds.
        if(courseType!=-1){
            viewModel.fetchLiveCourses(buildRequestParams())
        } else {
            viewModel.showEmptyPage(
                EmptyPageBean(
                    "",
                    EmptyPageBean.EMPTY_TYPE_NET_ERROR
                )
            )
        }
    }

    /**
     * Clears the load-more spinner first, so the footer is reset whatever the result turns out to
     * be.
     */
    private fun handleCourseData(datas: CoursesDatas) {
        adapter?.loadMoreComplete()
        // A null list is treated the same as an empty one.
        if (!(datas.list ?: emptyList<CourseInfoBean>()).isEmpty()) {
            // The state is derived from the page just requested and the total page count, with a
            // null count read as 0. The first state replaces the rows, the middle state appends
            // them, and the end state appends and then marks the footer as finished.
            val state: LoadState = LoadStateHelper.stateOf(pageNum, datas.pages ?: 0)
            when (state) {
                LoadState.LoadFirst -> {
                    datas.list?.let { adapter?.replaceData(it) }
                }
                LoadState.Loading -> {
                    datas.list?.let { adapter?.addData(it) }
                }
                LoadState.LoadEnd -> {
                    datas.list?.let { adapter?.addData(it) }
                    adapter?.loadMoreEnd()
                }
                else -> {
                }
            }
            // This runs for every state, including unmatched ones. For example, after page 1
            // loads, the next request sends pageNum 2.
            pageNum++
        } else {
            // An empty first page asks the view model for the no-data page. An empty later page
            // just closes load-more.
            if (pageNum == 1) {
                //加载无数据
                viewModel.showEmptyPage(
                    EmptyPageBean(
                        "",
                        EmptyPageBean.EMPTY_TYPE_NO_DATA
                    )
                )
            } else {
                adapter?.loadMoreEnd()
            }
        }
    }

    /**
     * The type is always sent as 0, and courseType is never included in the request.
     */
    fun buildRequestParams(): JSONObject {
        return JSONObject().apply {
            put("pageNum", pageNum)
            put("type",0)
        }
    }

    private fun retryLoad(view: View) {
        viewModel.fetchLiveCourses(buildRequestParams())
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
