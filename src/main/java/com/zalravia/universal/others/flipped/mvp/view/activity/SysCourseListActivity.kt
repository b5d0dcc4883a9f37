/*
 * Shows one term's course list, page by page, with pull-to-refresh and load-more. initData reads
 * the term id, the header text and the title from the intent, then sets up the list and the
 * refresh control. Each request goes through the presenter with the parameters from
 * buildListParams, and the results come back to showSysCourseList or onError. The shared pageNum
 * counter is raised by load-more, reset to 1 by refresh and retry, and lowered again on a failed
 * later page. Tapping a row opens a web page, shows a locked-course toast, or opens the part list,
 * depending on the item's flags.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.SysCourseListRcyAdapter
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

/**
 * 课程目录列表页面
 */
class SysCourseListActivity : BaseMvpActivity<SysCourseModel, SysCourseListView, SysCourseListPresenter>(), SysCourseListView, SwipeRefreshLayout.OnRefreshListener {

    private var adapter: SysCourseListRcyAdapter? = null
    private var dataList: ArrayList<SysTrainCampListBean>? = null
    private var inflater: LayoutInflater? = null
    private var headView: View? = null
    /**
     * Cache for getView, keyed by view id; only lookups that find a view are stored.
     */
    private val viewMap: MutableMap<Int, View> = HashMap()

    //当前第几页
    private var pageNum = 1

    /**
     * Sent as termId in every list request; it is an empty string when the intent lacks the extra.
     */
    private var termId = ""

    // headView desc
    private var headDesc = ""

    /**
     * Created in setupRecyclerView and set as the adapter's empty view; showSysCourseList and
     * onError switch its state.
     */
    private var emptyView: QMUIEmptyViewCustom? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_course_list
    }

    override fun getTitleText(): String {
        return "系统学-课程目录"
    }

    override fun initData(bundle: Bundle?) {
        inflater = LayoutInflater.from(this)
        // Inflated without a parent, and only attached to the adapter when headDesc is non-empty.
        headView = inflater?.inflate(R.layout.sys_course_rcv_headview, null)
        termId = intent.getStringExtra(IntentExtras.params) ?: ""
        headDesc = intent.getStringExtra(IntentExtras.coverUrl) ?: ""
        headView?.run {
            findViewById<TextView>(R.id.tv_head_desc)?.run {
                text = headDesc
            }
        }
        (getView(R.id.tv_topbar_title) as CustomFontTextView).text = (intent.getStringExtra(IntentExtras.title) ?: "课程目录")
        // Must run after headDesc is read above, because setupRecyclerView decides whether to
        // attach the header by checking headDesc.
        setupRecyclerView()
        setupRefresh()
    }

    override fun createModel(): SysCourseModel {
        return SysCourseModelImpl()
    }

    override fun createPresenter(): SysCourseListPresenter {
        return SysCourseListPresenter()
    }

    override fun createView(): SysCourseListView {
        return this
    }

    override fun loadData() {
        presenter?.loadSysCourseList(buildListParams())
    }

    /**
     * 构建列表请求参数
     */
    fun buildListParams(): JSONObject {
        // For example, after two load-mores this builds {termId, pageNum: 3, pageSize: "20"};
        // pageNum is sent as a number and pageSize as a string.
        val data = JSONObject()
        data["termId"] = termId
        data["pageNum"] = pageNum
        data["pageSize"] = "20"
        return data
    }

    @SuppressLint("WrongConstant")
    fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        // This same list instance backs the adapter created below.
        dataList = ArrayList()
        val rcvList = getView(R.id.rcvList) as RecyclerView
        rcvList.layoutManager = linearLayoutManager

        adapter = SysCourseListRcyAdapter(dataList!!).apply {
            bindToRecyclerView(getView(R.id.rcvList) as RecyclerView)
            disableLoadMoreIfNotFullPage()
        }

        emptyView = QMUIEmptyViewCustom(this)
        adapter?.run {
            setEmptyView(this@SysCourseListActivity.emptyView)
            if (headDesc.isNotEmpty()) {
                setHeaderView(headView)
            }
            setEnableLoadMore(false)
            // Fast repeat taps are dropped. isDirectOpen == 1 opens directOpenUrl, openStatus == 0
            // shows the daily-unlock toast, and any other case opens SYSPartListActivity with the
            // task id, the title and openStatus as text.
            setOnItemClickListener { _, view, position ->
                if (ClickUtils.isFastClick(view)){
                    return@setOnItemClickListener
                }
                val item = this@SysCourseListActivity.adapter?.data?.get(position) as? SysTrainCampListBean
                if (item?.isDirectOpen == 1){
                    RouteNavigator.openWeb(item.directOpenUrl)
                } else {
                    if (item?.openStatus == 0) {
                        ToastMaker.makeText(this@SysCourseListActivity, "每日解锁1课，请耐心等待解锁哦～", Toast.LENGTH_SHORT).show()
                    } else {
                        startActivityWithParams(
                            SYSPartListActivity::class.java,
                            CollectionUtils.toMap(ParamFactory.createParam(IntentExtras.taskId, item?.taskId),
                                ParamFactory.createParam(IntentExtras.title, item?.taskTitle),
                                ParamFactory.createParam(IntentExtras.fileName, item?.openStatus.toString()))
                        )
                    }
                }
            }
            setOnItemChildClickListener { _, _, _ ->
            }
            setOnLoadMoreListener({
                // The page is raised before the request; onError lowers it again if that page
                // fails.
                pageNum++
                presenter?.loadSysCourseList(buildListParams())
            }, getView(R.id.rcvList) as RecyclerView)
        }
    }

    fun setupRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setOnRefreshListener(this)
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
    }

    /**
     * The spinner is hidden at once, not when the data arrives; the list then reloads from page 1.
     */
    override fun onRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).isRefreshing = false
        pageNum = 1
        presenter?.loadSysCourseList(buildListParams())
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showSysCourseList(datas: SysCourseListDatas) {
        // The page number echoed in the response, not the local pageNum, decides between replacing
        // and appending rows.
        if (datas.pageNum == 1) {
            datas.list?.run {
                adapter?.replaceData(this)
            }
            adapter?.loadMoreComplete()
        } else {
            datas.list?.run {
                adapter?.addData(this)
            }
            adapter?.loadMoreComplete()
        }
        // Elvis binds tighter than >=, so this is (pageNum ?: 1) >= (pages ?: 0); for example,
        // page 3 of 3 ends load-more, and a missing pages value ends it on any page.
        if (datas.pageNum?: 1 >= datas.pages?: 0) {
            adapter?.loadMoreEnd()
        }
        // Runs after every response, so an empty first page shows the empty state.
        if (adapter?.data == null || adapter?.data!!.size == 0) {
            emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
        }
    }

    override fun onError(code: Int, message: String?) {
        // Page 1 is never lowered, so a retry never asks for page 0.
        if (pageNum > 1) {
            pageNum--
        }
        adapter?.loadMoreFail()
        // The retry action restarts from page 1 whatever page failed.
        emptyView?.showEmptyWithAction(code) {
            pageNum = 1
            presenter?.loadSysCourseList(buildListParams())
        }
    }

    /**
     * Only replaces the field; the adapter keeps whatever header setupRecyclerView attached.
     */
    fun setHeadView(view: View?) {
        headView = view
    }

    /**
     * 通过id获取view对象
     */
    override fun getView(@IdRes id: Int): View? {
        var view = viewMap[id]
        // A null result is not cached, so a missing id is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewMap[id] = view
            }
        }
        return view
    }
}
