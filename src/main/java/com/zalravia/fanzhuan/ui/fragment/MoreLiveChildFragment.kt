/*
 * Shows a paged list of live courses, fetches each page through MoreLiveViewModel and shows either
 * the courses or an empty page. initView must run before initData, because it creates the view
 * model, subscribes to its course and empty-page LiveData and builds the adapter; initData then
 * asks for the first page. Only a successful response advances pageNum, so later load-more or
 * retry requests ask for the next page that has not arrived yet. Tapping an item navigates by that
 * course's route string.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.CourseChildRCVAdapter
import com.zalravia.fanzhuan.viewmodel.MoreLiveViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CoursesDatas
import com.zalravia.library_model.bean.EmptyPageBean
import kotlinx.android.synthetic.main.flip_course_live_child_fgt.*
import unnamed.DimenUtil
import unnamed.LoadStateHelper
import unnamed.RouteNavigator

class MoreLiveChildFragment: CommonFragment() {

    private var emptyView: FlipQMUIEmptyViewCustom? = null
    //课程适配器
    private var adapter: CourseChildRCVAdapter? = null
    /**
     * Created in initRecyclerView and passed to the adapter, so reading it before initView runs
     * throws.
     */
    private lateinit var courseList: ArrayList<CourseInfoBean>
    private lateinit var viewModel: MoreLiveViewModel

    //当前课程下标
    private var lastIndex = -1
    //翻页
    private var pageNum = 1

    override fun initView(view: View) {
        viewModel = ViewModelProviders.of(this).get(MoreLiveViewModel::class.java)
        //空页面显示
        viewModel.emptyPageLiveData.observe(viewLifecycleOwner) {
            // The retry listener asks again for the current pageNum, which a failed response
            // leaves unchanged.
            emptyView?.showEmptyTypeWithTextAndListener(it.pageType,it.errorStr) { v->retryLoad(this) }
        }
        //课程列表数据改变
        viewModel.liveCourses.observe(viewLifecycleOwner) {
            onCoursesLoaded(this, it)
        }
        initRecyclerView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 加载课程列表
        viewModel.loadLiveCourses(buildRequestParams())
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_course_live_child_fgt
    }

    private fun buildRequestParams(): JSONObject {
        val req = JSONObject()
        // Holds the count of pages received plus one, so the first request sends 1; type is always
        // sent as 0.
        req["pageNum"] = pageNum
        req["type"] = 0
        return req
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView(){
        val linearLayout = LinearLayoutManager(hostActivity)
        linearLayout.orientation = LinearLayoutManager.VERTICAL
        courseList = arrayListOf<CourseInfoBean>()
        rcvList.layoutManager = linearLayout
        rcvList.addItemDecoration(LineaItemDecoration(DimenUtil.dp2px(15),true,false))
        adapter = CourseChildRCVAdapter(courseList!!)
        adapter!!.bindToRecyclerView(rcvList)
        adapter!!.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(hostActivity)
        adapter!!.emptyView = emptyView
        adapter!!.setEnableLoadMore(false)
        adapter!!.setOnItemClickListener{ _, view, position ->
            onItemClick(this,adapter,view,position)
        }

        // Each load-more request uses buildRequestParams, so it carries whatever pageNum the last
        // success left.
        adapter!!.setOnLoadMoreListener({onLoadMore(this)},rcvList)
        hostActivity.setupRecyclerView(rcvList)
    }

    private fun onCoursesLoaded(fragment: MoreLiveChildFragment, pageBean: CoursesDatas?){
        // Ends the load-more footer's loading state before the outcome is checked, on success and
        // on failure alike.
        fragment.adapter?.loadMoreComplete()
        if (pageBean!=null){
            //获取数据成功
            when (LoadStateHelper.stateOf(fragment.pageNum,pageBean.pages?:0)) {
                //第一次加载
                LoadStateHelper.LoadState.LoadFirst -> {
                    pageBean.list?.let { fragment.adapter?.replaceData(it) }
                }
                //中间页
                LoadStateHelper.LoadState.Loading -> {
                    pageBean.list?.let { fragment.adapter?.addData(it) }
                }
                //加载到最后一页了
                LoadStateHelper.LoadState.LoadEnd -> {
                    pageBean.list?.let { fragment.adapter?.addData(it) }
                    fragment.adapter?.loadMoreEnd()
                }
                else -> {}
            }
            // Advances only on success, including the unmatched branch. For example, after page 1
            // arrives, pageNum becomes 2, and the next scroll requests page 2.
            fragment.pageNum++
        }else{
            //获取数据失败，空页面显示
            viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_DATA))
        }
    }

    private fun onLoadMore(fragment: MoreLiveChildFragment){
        viewModel.loadLiveCourses(fragment.buildRequestParams())
    }

    private fun onItemClick(fragment: MoreLiveChildFragment,adapter: BaseQuickAdapter<*, *>?,view: View,position: Int){
        // The adapter is typed with wildcards here, so the tapped entry is cast to CourseInfoBean
        // to read its fields.
        adapter?.data!![position].apply {
            val courseType = (this as CourseInfoBean).courseType
            val routeUrl = this.routeUrl
            // A null route is passed on as an empty string.
            RouteNavigator.navigateByRoute(routeUrl?:"")
        }
    }

    private fun retryLoad(fragment: MoreLiveChildFragment){
        // Reloads the same page, because failures never change pageNum.
        viewModel.loadLiveCourses(fragment.buildRequestParams())
    }

}
