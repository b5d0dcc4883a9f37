/*
 * Shows a course detail screen: a header with course info, a paged list of the course's units and
 * a bottom bar for the last studied unit. initView reads the course number from the intent, builds
 * the header, hooks the app bar listener and sets up the adapter; initData asks the presenter for
 * course info, and onResume resets paging and requests the first unit page and the last study
 * record. Results arrive through the CourseView callbacks, which fill views and drive the
 * adapter's load-more state. The field pageNum is shared by request building and response
 * handling, and topbarColor is set from the cover image and used only when the app bar is fully
 * collapsed.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.UnitListtRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.zalravia.universal.others.flipped.bean.UnitListResponse
import unnamed.ApiConfig
import unnamed.ApiObservable
import unnamed.BitmapFileHelper
import unnamed.DurationParser
import unnamed.CoursePresenter
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.MutedLog
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.TalkingDataTracker
import unnamed.ToastUtils
import unnamed.CallbackMarker
import unnamed.CourseView
import unnamed.UnitListModel
import unnamed.UserSession
import java.util.ArrayList
import kotlin.math.abs
import com.bumptech.glide.Glide

/**
 * 轻课-课程详情：展示课程信息和单元列表
 */
@Route(path = "/go/aiUnitList")
class AIUnitListActivity : BaseMvpActivity<CallbackMarker, CourseView, CoursePresenter>(), CourseView {
    /**
     * Backing list handed to the adapter when it is created; later changes go through replaceData
     * and addData on the adapter.
     */
    private var unitList: ArrayList<UnitListBean>? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    private var adapter: UnitListtRcyAdapter? = null
    private var inflater: LayoutInflater? = null
    var headView: View? = null
    /**
     * Empty until initView reads it from the intent; it is sent with every request.
     */
    private var coursesNo: String = ""
    /**
     * Page to request next: overwritten by the server's page number on each response, then
     * incremented, and reset to 1 in onResume.
     */
    private var pageNum: Int = 1
    /**
     * Default toolbar colour, kept when the cover has no picture or its palette gives no muted
     * swatch.
     */
    private var topbarColor: Int = Color.parseColor("#D7B15E")

    override fun getLayoutId(): Int = R.layout.activity_unit_list

    override val isToolbarEnabled: Boolean = true

    override fun getPageName(): String = "轻课-课程详情"

    override fun initView(savedInstanceState: Bundle?) {
        coursesNo = IntentExtras.getStringExtra(intent, IntentExtras.getCoursesNoKey())
        inflater = LayoutInflater.from(this)
        // Inflated with the coordinator as parent only for layout params, not attached;
        // initRecyclerView adds it as the adapter header, so this must run first.
        headView = inflater?.inflate(R.layout.act_unitlist_rcv_headview, findViewById<CoordinatorLayout>(R.id.col_content), false)

        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(this, appBarLayout, verticalOffset)
        })
        initRecyclerView()
    }

    override fun initData() {
        presenter?.loadCourseInfo(getUnitListParams())
    }

    override fun createPresenter(): CoursePresenter? = CoursePresenter()

    override fun createModel(): CallbackMarker? = UnitListModel()

    @SuppressLint("CheckResult")
    override fun onCourseInfoSuccess(datas: CourseInfoBean) {
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = datas.coursesTitle
        findViewById<TextView>(R.id.tv_title).text = datas.coursesTitle
        findViewById<TextView>(R.id.tv_desc).text = datas.coursesDesc
        findViewById<TextView>(R.id.tv_label).text = datas.coursesLevel
        BitmapFileHelper.hideIfEmpty(findViewById<TextView>(R.id.tv_label))
        // If learningNum is null the text is just " 人学习" with no number.
        findViewById<TextView>(R.id.tv_learning_num).text = (datas.learningNum?.let { DurationParser.format(it) } ?: "") + " 人学习"
        Glide.with(this).load(datas.coursesCoverPic).into(findViewById<QMUIRadiusImageView>(R.id.iv_cover))

        //提取顶部颜色
        try {
            if (!datas.coursesCoverPic.isNullOrEmpty()) {
                // The Glide submit().get() call blocks, so the emission runs on the IO scheduler
                // and the result is observed on the main thread before views are touched.
                ApiObservable.create<Bitmap> { emitter ->
                    emitter.onNext(Glide.with(this).asBitmap().load(datas.coursesCoverPic ?: "").submit().get())
                }.subscribeOn(IoScheduler.get()).observeOn(SchedulerProvider.main()).subscribe({ bitmap ->
                    Palette.from(bitmap).generate {
                        // The colour is only stored here; the toolbar takes it the next time the
                        // app bar reaches full collapse.
                        setTopbarColor(it?.mutedSwatch?.rgb ?: Color.parseColor("#D7B15E"))
                    }
                    // The same bitmap is shown again as the top background image.
                    Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.iv_bg_top))
                }, { e ->
                    MutedLog.error(e.message ?: "ExecutionException")
                })
            }
        } catch (e: Exception) {
            MutedLog.error(e.message ?: "ExecutionException")
        }
    }

    override fun onUnitListDatasSuccess(datas: UnitListResponse, integer: Int?) {
        // The server's page number overrides the local counter when present.
        if (datas.datas?.pageNum != null) {
            pageNum = datas.datas?.pageNum!!
        }

        // Page 1, such as the refresh from onResume, replaces the list; later pages are appended.
        if (pageNum == 1) {
            datas.datas?.list?.let {
                adapter?.replaceData(it)
            }
            adapter?.loadMoreComplete()
        } else {
            datas.datas?.list?.let {
                adapter?.addData(it)
            }
            adapter?.loadMoreComplete()
        }

        // For example pages = 3 and pageNum = 3 ends load-more; if pages is missing it counts as
        // 0, so any page ends it.
        if (pageNum >= (datas.datas?.pages ?: 0)) {
            adapter?.loadMoreEnd()
        }
        // The empty view is shown only when the adapter holds no items after this page.
        if (adapter?.data == null || adapter?.data!!.size == 0) {
            emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
        }

        // Moves to the following page for the next load-more, e.g. a response for page 2 makes the
        // next request ask for page 3.
        pageNum++
    }

    override fun onLastStudySuccess(datas: UnitListBean?) {
        if (datas != null) {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            // The bottom bar is shown only when a last study record exists; its button follows the
            // same status rules as a list item click.
            findViewById<TextView>(R.id.tv_last_desc).text = "上次学习: Unit${datas.unitNum} ${datas.unitTitle}"
            findViewById<TextView>(R.id.tv_last_gostudy).setOnClickListener {
                if (UserSession.isLoggedIn) {
                    // Status 0 opens the VIP page, -1 shows a "finish earlier lessons" toast, any
                    // other value opens the part list with this unit; users who are not logged in
                    // go to login first.
                    if (datas.status != 0) {
                        if (datas.status != -1) {
                            startActivity(Intent(this, AIPartListActivity::class.java).apply {
                                putExtra(IntentExtras.getParams(), datas)
                            })
                        } else {
                            ToastUtils.showMessage(this, "别急，你还有课程未完成，要循序渐进地学习喔")
                        }
                    } else {
                        openVipPage()
                    }
                } else mStartActivity(RenrabexLoginActivity::class.java)
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        }
    }

    override fun onError(i: Int, s: String?) {
        adapter?.loadMoreFail()
        // The retry action on the empty view re-requests the unit list with the current pageNum.
        emptyView?.showEmptyWithAction(i) { presenter?.loadUnitList(getUnitListParams(true)) }
    }

    private fun onAppBarOffsetChanged(activity: AIUnitListActivity, appBarLayout: AppBarLayout, verticalOffset: Int) {
        // 按折叠比例切换标题栏标题的显隐和背景色
        val f: Float = abs(verticalOffset) / appBarLayout.totalScrollRange.toFloat()
        if (activity.findViewById<Toolbar>(R.id.topbar) != null) {
            // Only the exact ends toggle the title's visibility and the toolbar background; values
            // in between just fade the title via alpha.
            when (f) {
                0.0f -> {
                    // The visibility check keeps the background from being reset on every offset
                    // event at the same end.
                    if (activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility != View.GONE) {
                        activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility = View.GONE
                        activity.findViewById<Toolbar>(R.id.topbar).setBackgroundColor(ContextCompat.getColor(activity, R.color.base_transparent))
                    }
                }
                1.0f -> {
                    if (activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility != View.VISIBLE) {
                        activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility = View.VISIBLE
                        // Uses whatever colour is stored at the moment of collapse, so the palette
                        // result shows only after the next collapse.
                        activity.findViewById<Toolbar>(R.id.topbar).setBackgroundColor(activity.topbarColor)
                    }
                }
                else -> {
                    activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).alpha = f
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL

        unitList = java.util.ArrayList<UnitListBean>()
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        adapter = UnitListtRcyAdapter(unitList!!)
        adapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.rcvList))

        // Load-more starts disabled and is enabled in onResume just before the first page request.
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = QMUIEmptyViewCustom(this, false)
        adapter?.setEmptyView(emptyView)
        adapter?.setHeaderView(headView)
        // Lets the header stay visible together with the empty view, while no footer is shown.
        adapter?.setHeaderFooterEmpty(true, false)
        adapter?.setEnableLoadMore(false)
        adapter?.setOnItemClickListener { _, _, position ->
            if (UserSession.isLoggedIn) {
                // Status 0 means VIP is needed, -1 means earlier units are unfinished; other
                // values open the part list for this unit.
                val bean = adapter?.data?.get(position) as UnitListBean?
                if (bean?.status == 0) {
                    openVipPage()
                } else if (bean?.status == -1) {
                    ToastUtils.showMessage(this, "别急，你还有课程未完成，要循序渐进地学习喔")
                } else {
                    startActivity(Intent(this, AIPartListActivity::class.java).apply {
                        putExtra(IntentExtras.getParams(), bean)
                    })
                }
            } else mStartActivity(RenrabexLoginActivity::class.java)
        }
        adapter?.setOnItemChildClickListener { _, _, _ ->

        }

        //设置 RecyclerView 的上拉加载监听
        adapter?.setOnLoadMoreListener({
            // Requests the page held in pageNum, which the last response already advanced.
            presenter?.loadUnitList(getUnitListParams(true))
        }, findViewById<RecyclerView>(R.id.rcvList))
        setupRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
    }

    /**
     * By default only coursesNo is sent, as for course info and last study; with usePage true the
     * current page is added, e.g. {"coursesNo": ..., "pageNum": 2}.
     */
    private fun getUnitListParams(usePage: Boolean? = false): JSONObject {
        val requestParams = JSONObject()
        requestParams["coursesNo"] = coursesNo
        if (usePage!!)
            requestParams["pageNum"] = pageNum
        return requestParams
    }

    fun setTopbarColor(topbarColor: Int) {
        this.topbarColor = topbarColor
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen reloads from page 1, so the list is replaced rather than
        // appended.
        pageNum = 1
        adapter?.setEnableLoadMore(true)
        presenter?.loadUnitList(getUnitListParams(true))
        presenter?.loadLastStudy(getUnitListParams())
    }

    private fun openVipPage() {
        // The login check is repeated here, so the method may be called without one.
        if (UserSession.isLoggedIn)
            RouteNavigator.openWebWithTitleAndTag(ApiConfig.getInstance().vipUrl, getString(R.string.mine_rcv_vip), TalkingDataTracker.vipPayedAiUnitList)
        else
            mStartActivity(RenrabexLoginActivity::class.java)
    }

    /**
     * The activity itself is the view the presenter reports to.
     */
    override fun createView(): CourseView {
        return this
    }
}
