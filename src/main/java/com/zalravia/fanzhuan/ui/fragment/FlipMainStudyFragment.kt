/*
 * Drives the home study tab: it shows a daily study-time card, a VIP status header, a VIP-expiry
 * banner and a course list, all filled from HomeViewModel LiveData. On the first loadData call,
 * loadAllData requests home data and the category course lists, and the study summary is loaded
 * alongside; later calls reload only the study summary. When the category lists arrive, the
 * observer rebuilds courseList and then calls loadCourses, and that second observer appends live
 * courses to the same list. courseList is the single ArrayList the adapter was built with, so
 * observers change it in place and call notifyDataSetChanged. EventBus is registered in initView
 * and unregistered in onDestroy, and user-info events redraw the VIP header.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.BaseFragment
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.FlipAppContext
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.HomeCourseListRCVAdapter
import com.zalravia.fanzhuan.databinding.FlipFragmentHomeBinding
import com.zalravia.fanzhuan.ui.activity.FlipCalendarActivity
import com.zalravia.fanzhuan.ui.activity.FlipLiveListActivity
import com.zalravia.fanzhuan.ui.activity.FlipUnitListActivity
import com.zalravia.fanzhuan.viewmodel.HomeViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.HomeFgtListDatas
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiConfig
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.intOrZero
import unnamed.formatDate
import unnamed.EventBusHelper
import unnamed.ImageConstants
import unnamed.IntentExtras
import unnamed.PageRouter
import unnamed.RouteNavigator
import unnamed.ShadowHelper
import org.greenrobot.eventbus.Subscribe
import unnamed.TalkingDataTracker
import unnamed.UserSession

/**
 * Serves as its own click listener for the header views and its own refresh listener for the swipe
 * layout, so onClick and onRefresh receive those events.
 */
class FlipMainStudyFragment : BaseFragment<FlipFragmentHomeBinding, HomeViewModel>(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 无数据时显示的空页面
     */
    private var emptyView: FlipQMUIEmptyViewCustom? = null
    /**
     * Created in initRecyclerView; until then it is null and the observers' safe calls skip list
     * updates.
     */
    private var adapter: HomeCourseListRCVAdapter? = null
    /**
     * The same instance the adapter was constructed with, so it must only be cleared and refilled
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    private var courseList: ArrayList<CourseInfoBean>? = null
    /**
     * Latest category-list response, stored by the homeFgtList observer.
     */
    private var homeData: HomeFgtListDatas? = null


    /**
     * 每类课程最多展示的条数
     */
    private val previewCount = 3
    /**
     * Daily goal in minutes, 20 until a study summary supplies studyTimeTotal; sent as a string
     * extra when the study bar opens the calendar.
     */
    private var studyTimeGoal = 20

    /**
     * Makes loadData do the full home load once; every later call only refreshes the study
     * summary.
     */
    private var firstLoad = true


    /**
     * Backed by tabPosition, which starts at 3; the getter and setter simply read and write it.
     */
    override var state: Int
        get() = tabPosition
        set(value) {
            tabPosition = value
        }

    private var tabPosition = 3

    /**
     * Example: the first call runs loadAllData plus loadStudySituation; a second call runs only
     * loadStudySituation, because firstLoad is already false.
     */
    override fun loadData() {
        super.loadData()
        if (firstLoad){
            firstLoad = false
            loadAllData()
            viewModel.loadStudySituation(buildRequestParams())
        }else{
            viewModel.loadStudySituation(buildRequestParams())
        }

    }

    override fun initView() {
        super.initView()

        // Unregistering happens only in onDestroy, so the check stops a repeated initView (for
        // example when the view is recreated) from registering the same subscriber twice.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this)
        }

        // The banner's confirm area only hides ll_vip_end; the banner is shown again only when
        // vipEndInfo next emits a non-empty alert.
        view?.findViewById<RelativeLayout>(R.id.rl_vip_end_confirm)
            ?.setOnClickListener {
                view?.findViewById<LinearLayoutCompat>(R.id.ll_vip_end)
                    ?.let {
                        if (it.isVisible) {
                            it.isVisible = false
                        }
                    }
            }

        view?.findViewById<QMUILinearLayout>(R.id.qll_vip_sales)
            ?.setRadius(DimenUtil.dp(requireActivity(), 7))

        view?.findViewById<RelativeLayout>(R.id.rl_vip_sales)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rl_level)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_paihang)?.setOnClickListener(this)

        view?.findViewById<QMUIConstraintLayout>(R.id.qll_study_bar)?.setOnClickListener(this)

        // Uses requireView and !!, so this throws if qll_study_bar is missing from the layout.
        ShadowHelper.setConstraintShadow(
            FlipAppContext.instance,
            requireView().findViewById<QMUIConstraintLayout>(R.id.qll_study_bar)!!,
            12
        )

        // Both helpers look views up with requireView, so they must run after the view exists, as
        // they do here.
        initSwipeRefresh()
        initRecyclerView()

    }

    /**
     * 绑定LiveData
     */
    override fun initObserver() {
        super.initObserver()

        // The empty page's retry action reloads only the category course list, not the study
        // summary.
        viewModel.emptyPageLiveData.observe(this) {
            emptyView?.showEmptyTypeWithTextAndListener(
                it.pageType,
                it.errorStr
            ) {
                viewModel.loadHomeFgtList(buildRequestParams())
            }
        }

        // Null fields fall back to defaults. Example: studyDuration 12 and studyTimeTotal null
        // give "12min", "/20min", a bar maximum of 20 and a progress of 12.
        viewModel.studySituation.observe(this) { datas ->
            studyTimeGoal = datas.studyTimeTotal ?: 20
            view?.findViewById<CustomFontTextView>(R.id.tv_studytime_tody)?.let {
                it.text = "${datas.studyDuration ?: 0}min"
            }
            view?.findViewById<CustomFontTextView>(R.id.tv_studytime_total)?.let {
                it.text = "/${studyTimeGoal}min"
            }

            view?.findViewById<ProgressBar>(R.id.pb_studytime_progress)?.let {
                it.max = datas.studyTimeTotal ?: 20
            }
            view?.findViewById<TextView>(R.id.tv_clock_in_day)?.let { textView ->
                textView.text = "您已累计打卡${datas.studyDayTotal ?: 0}天"
            }
            view?.findViewById<ProgressBar>(R.id.pb_studytime_progress)?.let { bar ->
                bar.progress = if (datas.studyDuration == null) {
                    20
                } else {
                    datas.studyDuration!!.intOrZero
                }
            }
            // Only dakaFlag equal to 1 shows the "on" status icon; null or any other value shows
            // the "off" icon.
            if (datas.dakaFlag == 1){
                view?.findViewById<AppCompatImageView>(R.id.iv_study_status)?.let {
                    it.setImageResource(com.zalravia.library_res.R.mipmap.ic_course_study_status_on)
                }
            }else{
                view?.findViewById<AppCompatImageView>(R.id.iv_study_status)?.let {
                    it.setImageResource(com.zalravia.library_res.R.mipmap.ic_course_study_status_off)
                }
            }

        }

        // Any user-info emission just redraws the VIP header from UserSession, not from the
        // emitted value.
        viewModel.userInfoLiveData.observe(this) {
            refreshUserInfo()
        }

        // Rebuilds the list from scratch: each of the three categories contributes at most
        // previewCount items, and its first item gets a section title. Example: zxkList of 5,
        // empty fxkList and xqkList of 2 yield 3 + 2 = 5 rows, with showMore set only on the first
        // main-course item because 5 > 3.
        viewModel.homeFgtList.observe(this) {
            homeData = it
            courseList?.clear()

            it.zxkList?.forEachIndexed { index, courseInfoBean ->
                if (index == 0) {
                    courseInfoBean.showTitle = "我的主修课"
                    if ((it.zxkList?.size ?: 0) > previewCount) {
                        courseInfoBean.showMore = true
                    }
                }

                if (index < previewCount) {
                    courseList?.add(courseInfoBean)
                }
            }

            it.fxkList?.forEachIndexed { index, courseInfoBean ->
                if (index == 0) {
                    courseInfoBean.showTitle = "我的辅修课"
                    if ((it.fxkList?.size ?: 0) > previewCount) {
                        courseInfoBean.showMore = true
                    }
                }

                if (index < previewCount) {
                    courseList?.add(courseInfoBean)
                }
            }

            it.xqkList?.forEachIndexed { index, courseInfoBean ->
                if (index == 0) {
                    courseInfoBean.showTitle = "我的兴趣课"
                    if ((it.xqkList?.size ?: 0) > previewCount) {
                        courseInfoBean.showMore = true
                    }
                }

                if (index < previewCount) {
                    courseList?.add(courseInfoBean)
                }
            }

            // The empty page is requested, but the adapter is still notified and loadCourses still
            // runs, so live courses can fill the list afterwards.
            if ((courseList?.size ?: 0) == 0) {
                viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_DATA))
            }

            adapter?.notifyDataSetChanged()

            //加载课程数据
            viewModel.loadCourses()

        }

        // Appends without clearing, relying on the homeFgtList observer having just reset the
        // list; every live item is added, with no previewCount limit.
        viewModel.courses.observe(this) {

            // 课程数据加到列表，首条作为分组标题
            it.list?.forEachIndexed { index, courseInfoBean ->
                if (index == 0) {
                    // Only the first item is retyped as a live course and given the group title
                    // and showMore; the remaining items keep their own courseType.
                    courseInfoBean.showTitle = it.title
                    courseInfoBean.courseType = CourseInfoBean.COURSETYPE_LIVE
                    courseInfoBean.showMore = true
                }

                courseList?.add(courseInfoBean)
            }

            // The adapter is notified only when the list is non-empty; otherwise the empty page is
            // requested instead.
            if ((courseList?.size ?: 0) == 0) {
                viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_DATA))
            } else {
                adapter?.notifyDataSetChanged()
            }
        }

        // The banner is shown only when vipEndAlert is non-empty; a null value or an empty alert
        // hides it. These lookups use requireView, so an emission after the view is gone would
        // throw.
        viewModel.vipEndInfo.observe(this){
            if(it == null){
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_vip_end).let {
                    if (it.isVisible) {
                        it.isVisible = false
                    }
                }
            }else{
                if(TextUtils.isEmpty(it.vipEndAlert)){
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_vip_end).let {
                        if (it.isVisible) {
                            it.isVisible = false
                        }
                    }
                }else{
                    requireView().findViewById<AppCompatTextView>(R.id.tv_vip_end_alert).text = it.vipEndAlert
                    // giveVipAlert is written only when non-empty, so otherwise the text view
                    // keeps whatever it showed before.
                    if(!TextUtils.isEmpty(it.giveVipAlert)){
                        requireView().findViewById<AppCompatTextView>(R.id.tv_give_vip_alert).text = it.giveVipAlert
                    }
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_vip_end).isVisible = true
                }
            }
        }
    }


    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FlipFragmentHomeBinding {
        return FlipFragmentHomeBinding.inflate(inflater, container, false)
    }

    fun clearViewCache() {
    }


    /**
     * clearViewCache runs after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    /**
     * Single entry point for both the LiveData observer and the EventBus handler.
     */
    private fun refreshUserInfo() {
        updateVipStatus()
    }

    /**
     * 动态更新 VIP 状态显示。
     */
    private fun updateVipStatus() {
        // 仅在 Fragment 已附加且宿主未销毁时更新会员信息
        if (this.isAdded && !this.isDetached && !requireActivity().isDestroyed && !requireActivity().supportFragmentManager.isDestroyed) {
            val userInfoHolder = UserSession
            val userInfo = userInfoHolder.userInfo
            // Paid status needs flippedVipFlag exactly 1; a level above 0 counts as having held
            // VIP before; a missing user level is shown as "A0".
            val isVip: Boolean = userInfo?.flippedVipFlag == 1
            val hasVipLevel = (userInfo?.flippedVipLevel ?: 0) > 0
            val vipLevelText = userInfo?.flippedUserLevel ?: "A0"
            view?.findViewById<AppCompatTextView>(R.id.tv_user_level)?.text =
                "${vipLevelText}等级"

            // Three cases: a paid VIP shows the activated text; a non-VIP with a level above 0
            // shows the expired label plus the deadline; a non-VIP at level 0 shows the
            // inactivated text. The second branch catches every non-VIP.
            when {
                isVip -> {//已付费会员
                    view?.findViewById<TextView>(R.id.flip_home_fgt_rcv_head_tv_expired)?.isInvisible = true
                    view?.findViewById<AppCompatImageView>(R.id.iv_vip)?.setImageResource(com.zalravia.library_res.R.mipmap.ic_mine_vip_tip_on)
                    view?.findViewById<QMUILinearLayout>(R.id.qll_vip_sales)?.setBackgroundColor(Color.parseColor("#F47C7C"))
                    view?.findViewById<AppCompatTextView>(R.id.tv_user_level)?.isSelected = true
                    var status: String = getString(R.string.flip_home_fgt_rcv_head_vip_activated)
                    // Permanent members get the permanent suffix; everyone else gets the deadline
                    // formatted with "." as separator.
                    status = if (userInfoHolder.isPermanent(false)) {
                        "$status ${getString(R.string.flip_home_fgt_rcv_head_vip_permanent)}"
                    } else {
                        val deadline = userInfo?.flippedVipDeadline
                        val date = if (deadline != null) deadline.formatDate(".") else null
                        "$status $date"
                    }
                    view?.findViewById<TextView>(R.id.tv_vip_sales_content)?.setText(status)
                }
                isVip == false -> {
                    view?.findViewById<AppCompatImageView>(R.id.iv_vip)?.setImageResource(com.zalravia.library_res.R.mipmap.ic_mine_vip_tip_off)
                    view?.findViewById<QMUILinearLayout>(R.id.qll_vip_sales)?.setBackgroundColor(Color.parseColor("#ABABAB"))
                   view?.findViewById<AppCompatTextView>(R.id.tv_user_level)?.isSelected = false
                    if (hasVipLevel) {//等级>0
                        view?.findViewById<QMUILinearLayout>(R.id.qll_vip_sales)?.setBackgroundColor(Color.parseColor("#ABABAB"))
                        var statusExpired = getString(R.string.flip_home_fgt_rcv_head_vip_activated)
                        statusExpired = "$statusExpired ${userInfo?.flippedVipDeadline?.let {
                            it.formatDate(".")
                        }}"
                        view?.findViewById<TextView>(R.id.flip_home_fgt_rcv_head_tv_expired)?.isInvisible = false
                        view?.findViewById<TextView>(R.id.tv_vip_sales_content)?.text = statusExpired
                    } else {//A0状态提示
                        view?.findViewById<QMUILinearLayout>(R.id.qll_vip_sales)?.setBackgroundColor(Color.parseColor("#F47C7C"))
                        view?.findViewById<TextView>(R.id.flip_home_fgt_rcv_head_tv_expired)?.isInvisible = true
                        view?.findViewById<TextView>(R.id.tv_vip_sales_content)?.text = getString(R.string.flip_home_fgt_rcv_head_vip_inactivated)
                    }
                }
            }
        }
        // This block runs outside the attachment guard and reads UserSession.isFlipVipActive
        // rather than flippedVipFlag. The forever icon is hidden for permanent members, shown for
        // other active members, and shown for inactive users only when their VIP level is above 0.
        if (UserSession.isFlipVipActive) {
            if (UserSession.isPermanent(false)) {//永久
                view?.findViewById<AppCompatImageView>(R.id.iv_forever)?.visibility = View.GONE
            } else {//会员
                view?.findViewById<AppCompatImageView>(R.id.iv_forever)?.visibility = View.VISIBLE
                view?.findViewById<AppCompatImageView>(R.id.iv_forever)?.let {
                    Glide.with(this).load(ImageConstants.FOREVER_ICON).into(it)
                }
            }
        } else {//等级
            val show =
                UserSession.userInfo?.flippedVipLevel?.let { it > 0 } ?: false
            if (show) {
                view?.findViewById<AppCompatImageView>(R.id.iv_forever)?.visibility = View.VISIBLE
                view?.findViewById<AppCompatImageView>(R.id.iv_forever)?.let {
                    Glide.with(this).load(ImageConstants.FOREVER_ICON).into(it)
                }
            } else {
                view?.findViewById<AppCompatImageView>(R.id.iv_forever)?.visibility = View.GONE
            }
        }
    }

    /**
     * 初始化课程列表
     */
    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)

        // This list is the one the adapter wraps for its whole life; observers mutate it but never
        // replace it.
        this.courseList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.rcvList).setLayoutManager(linearLayoutManager)

        requireView().findViewById<RecyclerView>(R.id.rcvList)
            .addItemDecoration(
                LineaItemDecoration(DimenUtil.dp(15), false, false)
            )

        // bindToRecyclerView attaches the adapter to the RecyclerView, so no separate setAdapter
        // call is made.
        this.adapter = HomeCourseListRCVAdapter(this.courseList!!).apply {
            this.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcvList))
        }
        //列表在触摸模式下不获取焦点
        requireView().findViewById<RecyclerView>(R.id.rcvList).isFocusableInTouchMode = false
        // The custom empty view is shown together with the header but without the footer when
        // there are no rows, and paging is turned off because every section arrives in full.
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(requireActivity())
        adapter?.setEmptyView(emptyView)
        adapter?.setHeaderFooterEmpty(true, false)
        adapter?.setEnableLoadMore(false)
        // Routing depends on courseType: interest courses open program detail with a parcelable
        // holding prefix and title, live courses follow routeUrl (an empty string when null), and
        // all other types open the unit list with courseNo.
        adapter?.setOnItemClickListener { _, _, position ->
            val data = adapter?.data!![position] as CourseInfoBean
            when (data.courseType) {
                CourseInfoBean.COURSETYPE_XINGQU -> {
                    val programContentEntity = CategoryProgramContentEntity.DatasBean()
                    programContentEntity.prefix = data.courseProgramPrefix
                    programContentEntity.title = data.courseTitle
                    val bundle = Bundle()
                    bundle.putParcelable("Key_Program_Entity", programContentEntity)
                    RouteNavigator.startPage("/go/programDetail", bundle)
                }

                CourseInfoBean.COURSETYPE_LIVE -> {
                    RouteNavigator.navigate(data.routeUrl ?: "")
                }

                else -> navigateWithExtras(
                    FlipUnitListActivity::class.java,
                    listOf(
                        IntentExtras.courseNo to data.courseNo
                    )
                )
            }
        }

        // Only the add-course button is handled: live sections open the live list, while other
        // sections open the course list with their courseType, or the main-course type when the
        // row has no data.
        adapter?.setOnItemChildClickListener { _, view, position ->
            val data = adapter?.data?.get(position) as CourseInfoBean?
            when (view.id) {
                R.id.tv_add_course -> {
                    if (data?.courseType == CourseInfoBean.COURSETYPE_LIVE){
                        navigateTo(FlipLiveListActivity::class.java)
                    }else{
                        val bundle = Bundle()
                        bundle.putInt(IntentExtras.route, data?.courseType ?: CourseInfoBean.COURSETYPE_ZHUXIU)
                        RouteNavigator.startPage("/flip/courseList", bundle)
                    }
                }

                else -> {
                }
            }

        }
    }


    /**
     * 设置下拉刷新监听和加载圈颜色
     */
    private fun initSwipeRefresh() {
        // The refresh spinner uses the theme colour from the shared resource module.
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(
            ContextCompat.getColor(
                requireActivity(),
                com.zalravia.library_res.R.color.themeColor
            )
        )
    }

    /**
     * 携带参数跳转页面
     *
     */
    fun navigateWithExtras(cls: Class<out Activity>, params: List<Pair<String, String?>>?) {
        val intent = Intent(requireActivity(), cls)
        params?.forEach { (key, value) -> intent.putExtra(key, value) }
        startActivity(intent)
    }

    /**
     * The load and page states are reset after loadHomeData and before loadHomeFgtList, so the
     * list request starts from a reset state.
     */
    private fun loadAllData() {

        viewModel.loadHomeData()

        viewModel.resetLoadState()
        viewModel.resetPageState()

        viewModel.loadHomeFgtList(buildRequestParams())

    }

    /**
     * Returns a new, empty JSONObject on each call, so every request here is sent with no
     * parameters.
     */
    private fun buildRequestParams(): JSONObject {
        return JSONObject()
    }

    fun navigateTo(cls: Class<out Activity>) {
        val intent    = Intent(requireActivity(), cls)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        // Rapid repeated clicks return early, before any navigation.
        if (ClickUtils.isFastClick(v)) return

        // The clicked view is matched by looking up each registered view again and comparing
        // identity; the study bar passes the current goal in minutes to the calendar.
        if (v == view?.findViewById<QMUIConstraintLayout>(R.id.qll_study_bar)){
            navigateWithExtras(FlipCalendarActivity::class.java, listOf(
                "studyTimeTotal" to studyTimeGoal.toString()
            ))
        }else if (v == view?.findViewById<RelativeLayout>(R.id.rl_vip_sales)){
            // Opens the VIP purchase page with a fixed sourceAd query appended and a tracking
            // source.
            PageRouter.launchPageWithExtras(requireActivity(), ApiConfig.getInstance().vipPurchaseUrl+"?sourceAd=renrabex_app_flipped_xitongxue_top", source = TalkingDataTracker.videoAnswerSpeed13)
        }else if (v == view?.findViewById<RelativeLayout>(R.id.rl_level)){
            PageRouter.launchPage(requireActivity(), ApiConfig.getInstance().flippedChangeLevelUrl)
        }else if (v == view?.findViewById<TextView>(R.id.tv_paihang)){
            PageRouter.launchPage(requireActivity(), ApiConfig.getInstance().rankUrl)
        }

    }

    /**
     * Paired with the registration in initView; because it happens here rather than in
     * onDestroyView, events can still arrive while the fragment has no view, and the header
     * updates then rely on view?. lookups.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.getInstance().unregister(this)
    }

    /**
     * POSTING delivers the event on the thread that posted it, and priority 1 places this
     * subscriber ahead of default-priority ones for the same event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    /**
     * 用户信息更改事件
     */
    fun onEventMessage(event: EventRefreshUserInfo) {
        refreshUserInfo()
    }

    /**
     * Resets state, then reloads the study summary and the category list, and stops the spinner at
     * once instead of waiting for the results.
     */
    override fun onRefresh() {
        viewModel.resetLoadState()
        viewModel.resetPageState()
        viewModel.loadStudySituation(buildRequestParams())
        viewModel.loadHomeFgtList(buildRequestParams())
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
    }
}
