/*
 * Shows a paged, pull-to-refresh list of course items for the termId passed in the launching
 * intent. initViews reads the intent extras, builds the optional header and wires the adapter and
 * swipe refresh, and initData then requests page 1 through the presenter. The presenter answers
 * through showSysCourseList or onError. pageNum is shared by load-more, refresh, error retry and
 * buildRequestParams, so each caller sets it before a request is built. Tapping an item opens a
 * web page, shows a locked-course toast, or opens the part list screen.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.OldSysCourseListRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysCourseListDatas
import com.zalravia.universal.others.flipped.bean.SysTrainCampListBean
import unnamed.ClickUtils
import unnamed.CollectionUtils
import unnamed.IntentExtras
import unnamed.ParamFactory
import unnamed.RouteNavigator
import unnamed.SysCourseListPresenter
import unnamed.SysCourseListView
import unnamed.SysCourseModel
import unnamed.SysCourseModelImpl
import unnamed.ToastMaker

class OldSysCourseListActivity : BaseMvpActivity<SysCourseModel, SysCourseListView, SysCourseListPresenter>(),
    SysCourseListView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Current 1-based page. Load-more raises it before the request, and onError lowers it again
     * when that page fails, so the same page is asked for next time.
     */
    private var pageNum: Int = 1
    /**
     * Backing list given to the adapter when it is created. Later changes go through the adapter's
     * replaceData and addData.
     */
    private var courseList: ArrayList<SysTrainCampListBean>? = null

    /**
     * 进入该界面所需的termId
     */
    private var termId: String = ""
    /**
     * 列表头部显示的描述文字
     */
    private var headDesc: String = ""
    /**
     * 界面初始化所需
     */
    private var courseAdapter: OldSysCourseListRcyAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    /**
     * Inflated in initViews, but added to the adapter only when headDesc is not empty.
     */
    private var headView: View ?= null
    private var inflater: LayoutInflater?=null

    /**
     * Views cached by id for findView, so repeated lookups skip findViewById. A null lookup result
     * is not stored.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    fun setHeadView(headView: View?) {
        this.headView = headView
    }


    /**
     * Page 1 (first load, refresh or retry) replaces the adapter data, and any later page is
     * appended.
     */
    override fun showSysCourseList(datas: SysCourseListDatas) {
        if (pageNum == 1) {
            datas.list?.let { courseAdapter?.replaceData(it) }
            courseAdapter?.loadMoreComplete()
        } else {
            datas.list?.let { courseAdapter?.addData(it) }
            courseAdapter?.loadMoreComplete()
        }
        // A missing pages value counts as 0, so load-more ends after any page. For example, with
        // pages = 3, reaching pageNum 3 ends it.
        if (pageNum >= (datas.pages?:0)) {
            courseAdapter?.loadMoreEnd()
        }

        // The empty view is shown only when the adapter holds no items after this update.
        if (courseAdapter?.data == null || courseAdapter?.data!!.size == 0) {
            emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
        }
    }

    /**
     * The retry action resets to page 1, so the list is rebuilt from scratch rather than resuming
     * at the failed page.
     */
    override fun onError(errorCode: Int, errorMsg: String?) {
        courseAdapter?.loadMoreFail()
        if (pageNum > 1) pageNum--
        emptyView?.showEmptyWithAction(errorCode) {
            pageNum = 1
            presenter?.loadSysCourseList(buildRequestParams())
        }
    }

    override fun initData() {
        presenter?.loadSysCourseList(buildRequestParams())
    }

    /**
     * headDesc must be read before initRecyclerView, because that method uses it to decide whether
     * the header is attached. Missing extras become empty strings.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        inflater = LayoutInflater.from(this)
        headView = inflater?.inflate(R.layout.sys_course_rcv_headview, null)
        termId = intent.getStringExtra(IntentExtras.params) ?: ""
        headDesc = intent.getStringExtra(IntentExtras.coverUrl) ?: ""
        headView?.findViewById<TextView?>(R.id.tv_head_desc)?.text = headDesc
        findView<CustomFontTextView>(R.id.tv_topbar_title)!!.text = "课程目录"
        initRecyclerView()
        initSwipeRefresh()
    }

    override fun createModel(): SysCourseModel {
        return SysCourseModelImpl()
    }

    override fun createPresenter(): SysCourseListPresenter {
        return SysCourseListPresenter()
    }

    /**
     * Built from the current termId and pageNum at call time. pageSize is sent as the string "20"
     * while pageNum is sent as a number.
     */
    private fun buildRequestParams(): JSONObject {
        val params = JSONObject()
        params["termId"] = termId
        params["pageNum"] = pageNum
        params["pageSize"] = "20"
        return params
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        courseList = ArrayList()
        findView<RecyclerView>(R.id.rcvList)!!.layoutManager = layoutManager
// 创建Adapter，将List添加到Adapter中
        courseAdapter = OldSysCourseListRcyAdapter(courseList!!)
        courseAdapter?.bindToRecyclerView(findView<RecyclerView?>(R.id.rcvList))
        courseAdapter?.disableLoadMoreIfNotFullPage()
        emptyView = QMUIEmptyViewCustom(this)
        courseAdapter?.emptyView = emptyView
        if (headDesc.isNotEmpty()) {
            courseAdapter?.setHeaderView(headView)
        }
        courseAdapter?.setEnableLoadMore(false)
        // A fast repeat click is ignored. isDirectOpen == 1 takes priority over openStatus.
        // Otherwise openStatus 0 shows the wait toast, and any other value opens
        // OldSYSPartListActivity. That screen receives taskId, taskTitle and openStatus as a
        // string under the fileName key.
        courseAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, view, i ->
            if (ClickUtils.isFastClick(view)) {
                return@OnItemClickListener
            }
            val courseBean = courseAdapter?.data?.get(i)
            if (courseBean?.isDirectOpen == 1) {
                RouteNavigator.openWeb(courseBean.directOpenUrl)
            } else if (courseBean?.openStatus == 0) {
                ToastMaker.makeText(this, "每日解锁1课，请耐心等待解锁哦～", Toast.LENGTH_SHORT).show()
            } else {
                startActivityWithParams(
                    OldSYSPartListActivity::class.java, CollectionUtils.buildParams(
                        ParamFactory.create(
                            IntentExtras.taskId,
                            courseBean?.taskId
                        ),
                        ParamFactory.create(IntentExtras.title, courseBean?.taskTitle),
                        ParamFactory.create(IntentExtras.fileName, courseBean?.openStatus.toString())
                    )
                )
            }
        }
        courseAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { baseQuickAdapter, view, i -> }
        // pageNum is raised before buildRequestParams, so the request asks for the next page.
        // Example: after page 1 loads, this request sends pageNum 2.
        courseAdapter?.setOnLoadMoreListener({
            pageNum++
            presenter?.loadSysCourseList(buildRequestParams())
        }, findView<RecyclerView>(R.id.rcvList))
    }


    private fun initSwipeRefresh() {
        findView<SwipeRefreshLayout>(R.id.spl_refresh)!!.setOnRefreshListener(this)
        findView<SwipeRefreshLayout>(R.id.spl_refresh)!!.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.themeColor
            )
        )
    }

    /**
     * The spinner is hidden at once rather than when the data arrives. Resetting to page 1 makes
     * showSysCourseList replace the list instead of appending to it.
     */
    override fun onRefresh() {
        findView<SwipeRefreshLayout>(R.id.spl_refresh)!!.setRefreshing(false)
        pageNum = 1
        presenter?.loadSysCourseList(buildRequestParams())
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Casts the found view to the caller's type without a check. An id not in the layout yields
     * null, and the callers in this class dereference the result with !!.
     */
    fun <T : View?> findView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view as T? as T
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_course_list
    }

    override fun getPageName(): String {
        return "系统学-课程列表-老"
    }

    /**
     * Returning this routes the presenter's callbacks into this activity's showSysCourseList and
     * onError.
     */
    override fun createView(): SysCourseListView {
        return this
    }
}
