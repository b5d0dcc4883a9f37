/*
 * Builds a study home screen: a header with the user's level, a VIP sales entry and three animated
 * study counters, above a list of courses grouped into three sections. initView inflates the
 * header, registers the LiveData observers and sets up the refresh control and course list.
 * initData loads app config and user info, while onResume and onRefresh reload the study figures
 * and course list. Each result reaches the observers in observeViewModels, which refill the single
 * courseList that the adapter also holds. Header clicks open web pages or activities, and an
 * EventBus event re-renders the level text.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.fanzhuan.FlipAppContext
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.HomeCourseListRCVAdapter
import com.zalravia.fanzhuan.ui.activity.FlipCalendarActivity
import com.zalravia.fanzhuan.ui.activity.FlipCourseActivity
import com.zalravia.fanzhuan.ui.activity.FlipUnitListActivity
import com.zalravia.fanzhuan.viewmodel.HomeViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.HomeFgtListDatas
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiConfig
import unnamed.CommonPageJsonBean
import unnamed.IntentExtras
import unnamed.PageRouter
import unnamed.PageSource
import unnamed.DimenUtil
import unnamed.ShadowHelper
import unnamed.RouteNavigator
import unnamed.UserSession
import java.util.ArrayList
import com.zalravia.library_res.R as LibR

/**
 * des: Flip线上课首页
 */
class FlipMainStudyTickerFragment : CommonFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var emptyView: FlipQMUIEmptyViewCustom? = null
    private var courseAdapter: HomeCourseListRCVAdapter? = null
    private var homeViewModel: HomeViewModel? = null
    private var headerView: View? = null
    private var tvTitle: TextView? = null
    private var tvLevelDesc: TextView? = null
    private var qllVipSales: QMUILinearLayout? = null  // VIP会员购买入口
    private var tvVipSalesContent: TextView? = null
    private var tickerNumber1: TickerView? = null
    private var tickerNumber2: TickerView? = null
    private var tickerNumber3: TickerView? = null
    private lateinit var head_ll_study_bar: QMUILinearLayout  // 学习进度入口
    /**
     * Created once in initCourseList and handed to the adapter; it is only cleared and refilled
     * afterwards, so replacing the instance would detach it from the adapter.
     */
    private var courseList: ArrayList<CourseInfoBean>? = null
    private var listData: HomeFgtListDatas? = null
    /**
     * Per-section row limit: a section with 5 courses shows its first 3, and its first course gets
     * showMore.
     */
    private val maxShowCount = 3

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_fragment_home
    }

    override fun initView(view: View) {
        // Runs first so homeViewModel is set before initData, onResume and onRefresh call into it;
        // until then those calls are skipped by the safe calls.
        observeViewModels()
        headerView =
            layoutInflater.inflate(R.layout.flip_home_fgt_rcv_head_renrabex, null)
        tvTitle = headerView?.findViewById(R.id.tv_title)
        tvLevelDesc = headerView?.findViewById(R.id.tv_level_desc)
        qllVipSales = headerView?.findViewById(R.id.qll_vip_sales)
        tvVipSalesContent = headerView?.findViewById(R.id.tv_vip_sales_content)
        tickerNumber1 = headerView?.findViewById(R.id.tv_number_1)
        tickerNumber2 = headerView?.findViewById(R.id.tv_number_2)
        tickerNumber3 = headerView?.findViewById(R.id.tv_number_3)
        // The !! throws if the header layout has no qll_study_bar; this lateinit must be assigned
        // before onClick compares views against it.
        head_ll_study_bar = headerView?.findViewById<QMUILinearLayout>(R.id.qll_study_bar)!!
        qllVipSales?.setRadius(DimenUtil.getDimenPx(getHostActivity(), 7))
        qllVipSales?.setOnClickListener(this)
        tvLevelDesc?.setOnClickListener(this)
        head_ll_study_bar.setOnClickListener(this)
        ShadowHelper.setLinearShadow(
                FlipAppContext.getInstance(), head_ll_study_bar, 12
        )

        // Both helpers look views up through requireView(), and initCourseList needs headerView
        // already inflated for setHeaderView.
        initRefresh()
        initCourseList() // 初始化修习课列表
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only config and user info load here; study figures and courses load in onResume, which
        // runs after this on every resume.
        homeViewModel?.loadAppConfig()
        homeViewModel?.loadUserInfo()
    }

    // level刷新之后,更新当前级别
    @SuppressLint("SetTextI18n")
    fun updateUserLevel() {
        // The level text is always rewritten, but the VIP text changes only when user info is
        // present.
        val mCurrentUser = UserSession
        val data = mCurrentUser.getUserInfo()
        tvLevelDesc?.text = "当前级别：${data?.flippedUserLevel}"
        mCurrentUser.getUserInfo()?.let { userInfo ->
            when ((userInfo.flippedVipLevel ?: 0) > 0) {
                true -> tvVipSalesContent?.text = "1年会员限时立减¥200"
                false ->
                    tvVipSalesContent?.text = getString(R.string.flip_home_fgt_rcv_head_vip_inactivated)
            }
        }
    }

    // ***viewModel结果被观察
    fun observeViewModels() {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        homeViewModel?.let {
            // 1.系统App基本配置
            it.getAppConfigLiveData().observe(this, {
                // 保存App基本配置
                FlipAppContext.saveAppConfig(it)
            })

            // 2.空页面
            it.getEmptyPageLiveData().observe(this, {
                // Every empty-page value shows the empty view; its retry button reloads only the
                // course list, not the study figures.
                emptyView?.showEmptyTypeWithTextAndListener(
                    it.pageType, it.errorStr, View.OnClickListener {
                        retryLoad()
                    })
            })

            // 3.学习情况
            it.studySituation.observe(this, { userStudySituation ->
                tickerNumber1?.setCharacterLists(TickerUtils.provideNumberList())
                tickerNumber2?.setCharacterLists(TickerUtils.provideNumberList())
                tickerNumber3?.setCharacterLists(TickerUtils.provideNumberList())
                tickerNumber1?.text = userStudySituation?.studyDuration.toString()
                tickerNumber2?.text = userStudySituation?.studyDurationTotal.toString()
                tickerNumber3?.text = userStudySituation?.studyDayTotal.toString()
            })

            // 4.用户基本信息
            it.getUserInfoLiveData().observe(this, {
                updateUserLevel()
            })

            // 5.课程列表
            it.homeFgtList.observe(this, {
                listData = it
                // Cleared in place rather than replaced, because the adapter keeps a reference to
                // this same list.
                courseList?.clear()

                // 添加我的主修课列表
                it.zxkList?.forEachIndexed { index, courseInfoBean ->
                    if (index == 0) {
                        courseInfoBean.showTitle = "我的主修课"
                        if (it.zxkList!!.size > maxShowCount) {
                            courseInfoBean.showMore = true
                        }
                    }
                    if (index < maxShowCount) {
                        courseList?.add(courseInfoBean)
                    }
                }

                it.fxkList?.forEachIndexed { index, courseInfoBean ->
                    if (index == 0) {
                        courseInfoBean.showTitle = "我的辅修课"
                        if (it.fxkList!!.size > maxShowCount) {
                            courseInfoBean.showMore = true
                        }
                    }
                    if (index < maxShowCount) {
                        courseList?.add(courseInfoBean)
                    }
                }

                it.xqkList?.forEachIndexed { index, courseInfoBean ->
                    if (index == 0) {
                        courseInfoBean.showTitle = "我的兴趣课"
                        if (it.xqkList!!.size > maxShowCount) {
                            courseInfoBean.showMore = true
                        }
                    }
                    if (index < maxShowCount) {
                        courseList?.add(courseInfoBean)
                    }
                }

                // With no rows at all, a no-data EmptyPageBean goes to the view model; both
                // branches notify the adapter so cleared rows disappear.
                if (courseList!!.size == 0) {
                    homeViewModel?.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_DATA))
                    courseAdapter?.notifyDataSetChanged()
                } else {
                    courseAdapter?.notifyDataSetChanged()
                }

            })
        }
    }

    @SuppressLint("WrongConstant")
    private fun initCourseList() {
        val manager = LinearLayoutManager(getHostActivity())
        manager.orientation = LinearLayoutManager.VERTICAL
        // Must exist before the adapter is built, since the adapter is given this instance.
        courseList = arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.rcvList).layoutManager = manager
        courseAdapter = HomeCourseListRCVAdapter(courseList!!)
        courseAdapter?.bindToRecyclerView(requireView().findViewById(R.id.rcvList))
        courseAdapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(getHostActivity())
        courseAdapter?.emptyView = emptyView
        courseAdapter?.setHeaderView(headerView)
        // Keeps the header visible while the empty view is shown and leaves the footer out.
        courseAdapter?.setHeaderFooterEmpty(true, false)
        courseAdapter?.setEnableLoadMore(false) // 不开启
        // Interest courses open the program-detail route with an entity holding only prefix and
        // title; every other type, including a null courseType, opens the unit list keyed by
        // course number.
        courseAdapter?.setOnItemClickListener { adapter, view, position ->
            val courseInfoBean = courseAdapter?.data!![position]
            // courseType is converted with toInt() before it is compared to COURSETYPE_XINGQU, so
            // a null courseType never matches and falls to the unit-list branch.
            if (courseInfoBean.courseType?.toInt() == CourseInfoBean.COURSETYPE_XINGQU) {
                val programContentEntity = CategoryProgramContentEntity.DatasBean()
                programContentEntity.prefix = courseInfoBean.courseProgramPrefix
                programContentEntity.title = courseInfoBean.courseTitle
                val bundle = Bundle()
                bundle.putParcelable("Key_Program_Entity", programContentEntity)
                RouteNavigator.navigateWithBundle("/go/programDetail", bundle)
            } else {
                getHostActivity().startActivityWithParams(
                    FlipUnitListActivity::class.java, mapOf(
                        IntentExtras.getCourseNo() to courseInfoBean.courseNo
                    )
                )
            }
        }

        // Only taps on tv_add_course react; the course type is passed under the route extra so
        // FlipCourseActivity knows which kind of course to add.
        courseAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val courseInfoBean = courseAdapter?.data?.get(position)
            if (view.id == R.id.tv_add_course) {
                val intent = Intent(getHostActivity(), FlipCourseActivity::class.java)
                intent.putExtra(IntentExtras.getRoute(), courseInfoBean?.courseType)
                startActivity(intent)
            }
        }
    }


    // 初始化刷新控件
    private fun initRefresh() {
        // The same SwipeRefreshLayout is looked up for both the listener and the theme-colored
        // spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh)
            .setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh)
            .setColorSchemeColors(ContextCompat.getColor(getHostActivity(), LibR.color.themeColor))
    }

    /**
     * Returns a new empty object on each call, so every load request is sent without parameters.
     */
    private fun createRequestParams(): JSONObject {
        return JSONObject()
    }

    override fun onClick(v: View?) {
        // Branches are chosen by comparing the clicked view with the stored header views.
        when (v) {
            qllVipSales -> {
                PageRouter.launchPage(
                    getHostActivity(),
                    ApiConfig.getInstance().flippedSalesUrl,
                    source = PageSource.vipSalesSource()
                )
            }
            tvLevelDesc -> {
                PageRouter.launchPageWithExtras(
                    getHostActivity(),
                    ApiConfig.getInstance().flippedChangeLevelUrl,
                    extraParamNo = CommonPageJsonBean.ChangeLevel
                )
            }
            head_ll_study_bar -> {
                getHostActivity().mStartActivity(FlipCalendarActivity::class.java)
            }
        }
    }

    // 监听级别刷新
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    fun onEventMessage(event: EventRefreshUserInfo) {
        updateUserLevel()
    }

    private fun retryLoad() {
        homeViewModel!!.loadHomeFgtList(createRequestParams())
    }

    override fun onRefresh() {
        // Load state is reset before both reloads; the spinner is hidden right after the requests
        // start, not when they finish.
        homeViewModel?.resetLoadState()
        homeViewModel?.loadStudySituation(createRequestParams())
        homeViewModel?.loadHomeFgtList(createRequestParams())
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
    }

    /**
     * Reloads on every resume, so returning from a course or unit screen shows the current list
     * and study figures.
     */
    override fun onResume() {
        super.onResume()
        homeViewModel?.resetLoadState()
        homeViewModel?.loadStudySituation(createRequestParams())
        homeViewModel?.loadHomeFgtList(createRequestParams())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
