/*
 * Shows the interactive course list: on open it sets the title, sends a pause command through
 * ProgramLauncher, builds a vertical list backed by FgtCourseAdapter and wires pull-to-refresh.
 * The initial load, a swipe refresh and the empty view's retry all call
 * CourseListPresenter.loadCourseList. Results come back through showCourseList, which replaces the
 * adapter data, or through onError, which shows the empty view with a retry action; both first
 * stop the refresh spinner. Tapping a row opens AIUnitListActivity with that course's number in
 * the bundle.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.FgtCourseAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import unnamed.CollectionUtils
import unnamed.CourseListBaseView
import unnamed.CourseListModel
import unnamed.CourseListPresenter
import unnamed.CourseListView
import unnamed.IntentExtras
import unnamed.ParamFactory
import unnamed.ProgramLauncher

@Route(path = "/go/aiCourseList")
class AICourseListActivity : BaseMvpActivity<CourseListBaseView, CourseListView, CourseListPresenter>(),
    CourseListView, SwipeRefreshLayout.OnRefreshListener {
    var adapter: FgtCourseAdapter? = null
    var inflater : LayoutInflater? = null
    private var headView : View? = null
    var topbarTitle : TextView? = null
    var topbarImage : ImageView? = null
    var banner : BGABanner? = null
    var emptyView : QMUIEmptyViewCustom? = null
    /**
     * Created in initRecyclerView and handed to the adapter as its initial, empty data.
     */
    var courseList : ArrayList<CourseInfoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_course
    }

    override fun getPageName(): String {
        return "轻课-课程列表"
    }

    override val isToolbarEnabled: Boolean
        get() = true

    override fun initView(bundle: Bundle?) {
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).setText("互动口语")
        initData()
        ProgramLauncher.sendPauseCommand(this)
        inflater = LayoutInflater.from(this)
        // cl_content is passed only as the layout-parameters parent (attach is false), so the head
        // view is not added to the screen here.
        headView = inflater?.inflate(R.layout.fgt_course_rcv_headview, findViewById<ConstraintLayout>(R.id.cl_content), false)
        topbarTitle = headView?.findViewById(com.zalravia.common.R.id.tv_topbar_title)
        topbarImage = headView?.findViewById(R.id.iv_topbar_headview)
        banner = headView?.findViewById(R.id.banner_adv)
        topbarTitle?.setText(getString(R.string.main_nav_course))
        topbarImage?.setVisibility(View.GONE)
        // Must run before any error can be shown, because this call creates emptyView; until then
        // onError has no view to use.
        initRecyclerView()
        initRefresh()
    }

    override fun showCourseList(datas: List<CourseInfoBean>) {
        // The spinner is stopped on both success and error, so a pull-to-refresh does not stay
        // spinning.
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setRefreshing(false)
        // Replaces rather than appends, so each load shows exactly the list returned; it does
        // nothing if the adapter has not been created.
        adapter?.replaceData(datas)
    }

    override fun createModel(): CourseListBaseView {
        return CourseListModel()
    }

    override fun createView(): CourseListView {
        return this
    }

    override fun onError(code: Int, message: String?) {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setRefreshing(false)
        // The retry action reloads through the presenter. code is passed on to the empty view
        // unchanged, and message is not shown here.
        emptyView?.showEmptyWithAction(code) { view: View? -> onRetryClick(this@AICourseListActivity, view) }
    }

    override fun createPresenter(): CourseListPresenter {
        return CourseListPresenter()
    }

    /**
     * Both parameters are ignored; it reloads exactly as a swipe refresh does.
     */
    fun onRetryClick(
        imTabActivity: AICourseListActivity,
        view: View?
    ) {
        presenter?.loadCourseList()
    }

    /**
     * Refresh and retry call the same presenter method, so all three paths end in showCourseList
     * or onError.
     */
    override fun loadData() {
        presenter?.loadCourseList()
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        courseList = ArrayList()

        // rcv绑定设置
        findViewById<RecyclerView>(R.id.rcvList).setLayoutManager(mLayoutManager)
        // courseList must be assigned just above, before the !! here.
        adapter = FgtCourseAdapter(R.layout.fgt_course_rcv_item, courseList!!)
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rcvList))

        // 设置item加载完以后不足一页时不显示加载更多
        adapter?.disableLoadMoreIfNotFullPage()
        // Registered as the adapter's empty view, so it appears when the list has no rows; onError
        // reuses it to show the retry action.
        emptyView = QMUIEmptyViewCustom(this)
        adapter?.setEmptyView(emptyView)
        // Load-more is then switched off outright, so the list changes only through replaceData.
        adapter?.setEnableLoadMore(false)
        // Clicks are routed to the companion functions; onItemClick reads the row from this
        // activity's adapter, not from the adapter passed in.
        adapter?.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            onItemClick(
                this@AICourseListActivity,
                adapter,
                view,
                position
            )
        })
        adapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            onItemChildClick(
                adapter,
                view,
                position
            )
        })
        setupRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
    }

    fun initRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.themeColor
            )
        )
    }

    override fun onRefresh() {
        presenter?.loadCourseList()
    }

    fun setHeadView(headView: View?) {
        this.headView = headView
    }
    companion object {
        /**
         * position indexes the adapter's current data: after showCourseList puts three courses in
         * the list, tapping position 2 opens the unit list for the third course's coursesNo.
         */
        fun onItemClick(
            imTabActivity: AICourseListActivity,
            adapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
            // 课程单元列表
            imTabActivity.openActivity(
                AIUnitListActivity::class.java, CollectionUtils.createBundle(
                    arrayOf<Pair<String, Any?>>(
                        ParamFactory.create(
                            IntentExtras.getCourseNo(),
                            (imTabActivity.adapter?.getData()?.get(position) as CourseInfoBean).coursesNo
                        )
                    )
                )
            )
        }

        /**
         * Child-view clicks are received, but nothing is done with them.
         */
        fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
        }
    }


}
