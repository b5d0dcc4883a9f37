/*
 * Shows a term's detail screen: a horizontal, snapping list of daily tasks and header cards with
 * share and completion counts, teacher contact, a prize entry and an optional study-time card. On
 * each resume, and on refresh or error retry, it asks the presenter for page data and the task
 * list, passing a JSON body that holds the term id read from the intent. The presenter answers
 * through showPageData, showTrainCampList, showStudyProgress or onError. showPageData stores the
 * page data that the click handlers read later and sets the shared progress flag, which decides
 * whether study progress is requested.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.bean.StudyProgressBean
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.SysTrainCampRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysTrainCampListBean
import com.zalravia.universal.others.flipped.bean.SysTrainCampListDatas
import com.zalravia.universal.others.flipped.bean.SysTrainCampPageData
import com.zalravia.universal.pop.ReusableDialog
import kotlinx.android.synthetic.main.activity_train_camp.*
import unnamed.ActivityStack
import unnamed.DefaultPrefs
import unnamed.ClickUtils
import unnamed.TitledConfirmDialog
import unnamed.DimenUtil
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import unnamed.ToastMaker
import unnamed.TrainCampModel
import unnamed.TrainCampModelImpl
import unnamed.TrainCampPresenter
import unnamed.TrainCampView
import androidx.core.os.bundleOf
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * The ARouter path lets other screens open this activity by route; callers supply the term id as
 * an extra under IntentExtras.getTermIdKey().
 */
@Route(path = "/go/termDetailNew")
class SysTrainCampActivity : BaseMvpActivity<TrainCampModel, TrainCampView, TrainCampPresenter>(), TrainCampView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

	private var trainCampAdapter: SysTrainCampRcyAdapter? = null
	private var emptyView: QMUIEmptyViewCustom? = null
	private var layoutManager: LinearLayoutManager? = null
	private var dataList: ArrayList<SysTrainCampListBean>? = null
	/**
	 * Holds the last page data from showPageData and stays null until the first response, so a
	 * click before that passes null for the WeChat number, title, validity date and prize URL.
	 */
	private var mPageDatas: SysTrainCampPageData? = null
	/**
	 * Set once in initViews, and every request body built by buildParams carries it.
	 */
	private var termId : String = ""

	companion object{
		/**
		 * Lives in the companion object, so it is shared by all instances and kept between visits;
		 * onResume reads the value from the previous page data before fresh data arrives.
		 */
		var mStudyProgressFlag:Int = 0
	}

	fun initInjector() {
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_train_camp
	}

	override fun getPageName(): String {
		return "系统学-期数详情"
	}

	override fun createModel(): TrainCampModel{
		return TrainCampModelImpl()
	}

	override fun createView(): TrainCampView {
		return this
	}

	override fun createPresenter(): TrainCampPresenter {
		return TrainCampPresenter()
	}

	fun getLayoutManager(): LinearLayoutManager?{
		return layoutManager
	}

	fun getAdapter(): SysTrainCampRcyAdapter? {
		return trainCampAdapter
	}

	override fun initViews(savedInstanceState: Bundle?) {

		// This runs before any request is made, so termId is ready when onResume first builds
		// params.
		termId = IntentExtras.getStringExtra(intent, IntentExtras.getTermIdKey())

		iv_topbar_right.setImageResource(R.mipmap.ic_sys_course_list_mulu)

		applyCardStyle(ll_top_daynum)
		applyCardStyle(ll_middle)

		tv_submmit.setOnClickListener(this)
		iv_topbar_right.setOnClickListener(this)
		ll_hasprize.setOnClickListener(this)

		StatusBarUtil.initStatusBar(this)
		ProgramLauncher.sendPauseCommand(this)
		initRecyclerView()
		initSwipeRefresh()
		checkNotificationPermission()
	}


	private val permissions = arrayOf(
			"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")


	/**
	 * Shows the dialog at most once per install: the pref flag is written before the dialog
	 * appears, so closing it still counts. When notifications are enabled, nothing happens and the
	 * flag is not touched.
	 */
	fun checkNotificationPermission() {

		val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(this)
		val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
		MutedLog.debug("checkNotificationPermission:$areNotificationsEnabled")

		if (!areNotificationsEnabled) {
			val sysIsShowNotfication= DefaultPrefs.getBoolean(this,"sysIsShowNotfication",false);
			if (sysIsShowNotfication) {
				return
			}
			DefaultPrefs.putBoolean(this,"sysIsShowNotfication",true);

			val builder: ReusableDialog.ReusableDialogBuilder = ReusableDialog.ReusableDialogBuilder(this)
			val permissionDialog: ReusableDialog = builder
					.setContentView(R.layout.dialog_permission)
					.setOnClickListener(com.renrabex.video.course.R.id.tv_commit) { dialog, view ->
						dialog.dismiss()
						val intent = Intent()
						// From Android O on, the settings screen takes the package extra; older
						// releases get app_package and app_uid instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
							intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
						} else {
							intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
							intent.putExtra("app_package", packageName)
							intent.putExtra("app_uid", applicationInfo.uid)
						}
						startActivity(intent)
					}
					.setOnClickListener(com.renrabex.video.course.R.id.iv_close) { dialog, view ->
						dialog.dismiss()
					}
					.create()
			permissionDialog.show()
		}

	}


	/**
	 * 初始化列表
	 */
	@SuppressLint("WrongConstant")
	fun initRecyclerView() {

		// A horizontal orientation together with the START snap helper below makes each swipe
		// settle one task card at the left edge.
		layoutManager = LinearLayoutManager(this)
		layoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
		dataList = ArrayList<SysTrainCampListBean> ()
		rcvList.layoutManager = getLayoutManager()

		val gravitySnapHelper = GravitySnapHelper(Gravity.START, false)
		gravitySnapHelper.attachToRecyclerView(rcvList);

		dataList = ArrayList<SysTrainCampListBean>()
		trainCampAdapter = SysTrainCampRcyAdapter(dataList!!)
		trainCampAdapter!!.bindToRecyclerView(rcvList)

		trainCampAdapter?.disableLoadMoreIfNotFullPage()
		emptyView = QMUIEmptyViewCustom(this, false)
		trainCampAdapter?.emptyView = emptyView

		trainCampAdapter?.setHeaderFooterEmpty(true,false)
		// Load-more is switched off because showTrainCampList replaces the whole list in one go.
		trainCampAdapter?.setEnableLoadMore(false)

		trainCampAdapter?.setOnItemClickListener { adapter, view, position ->

			if(ClickUtils.isFastClick(view)){
				return@setOnItemClickListener
			}

			// Positions index the adapter data, whose last entry is the extra bean with openStatus
			// -1 added in showTrainCampList, so tapping it opens the full course list.
			val bean = trainCampAdapter?.data?.get(position)

			// The branch order matters. isDirectOpen 1 opens the web page whatever the status is.
			// -1 opens the course list and 0 shows the daily-unlock toast. Any other status opens
			// the part list with the status passed as a string.
			if (bean?.isDirectOpen == 1) {
				RouteNavigator.openWeb(bean.directOpenUrl)
			}else if(bean?.openStatus == -1){
					openActivity(SysCourseListActivity::class.java, bundleOf(
							IntentExtras.getParams() to termId,
							IntentExtras.getValidityDateKey() to mPageDatas?.validityDate
					))
			}else if (bean?.openStatus == 0) {
				ToastMaker.makeText(this,"每日解锁1课，请耐心等待解锁哦～",Toast.LENGTH_SHORT).show()
			} else {
				openActivity(SYSPartListActivity::class.java, bundleOf(
						IntentExtras.getTaskIdKey() to bean?.taskId,
						IntentExtras.getTitleKey() to bean?.taskTitle,
						IntentExtras.getStatusKey() to bean?.openStatus.toString()
				))
			}
		}

		rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

			override fun onScrollStateChanged(recyclerview: RecyclerView, state: Int) {
				super.onScrollStateChanged(recyclerview, state)
				if (state == RecyclerView.SCROLL_STATE_IDLE) {

					// When scrolling stops, the total is the adapter size including the extra
					// entry. The current value is the first fully visible position plus one: index
					// 2 shows "3". If no item is fully visible, the position is -1, the sum is 0,
					// and the current number stays as it was.
					tv_all_pages.setText("/${ getAdapter()?.data?.size}")

					val firstcompletely = (getLayoutManager()!!.findFirstCompletelyVisibleItemPosition() + 1)
					if (firstcompletely == 0)
						return;
					tv_present_position.setText("${firstcompletely}")
				}
			}
		})


		trainCampAdapter?.setOnItemChildClickListener { _, view, position ->

		}

	}

	fun initSwipeRefresh() {
		// The pull gesture is disabled, so the listener is set but a swipe does not call onRefresh
		// while isEnabled is false.
		spl_refresh.isEnabled = false
		spl_refresh.setOnRefreshListener(this)
		spl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
	}

	fun applyCardStyle(qmui_ll_bg: QMUILinearLayout) {
		qmui_ll_bg.setShadowColor(ContextCompat.getColor(this, R.color.base_shadow_bg_back))
		// Gives the card a 5dp corner radius, an 8dp shadow elevation and a shadow alpha of 0.3.
		qmui_ll_bg.setRadiusAndShadow(DimenUtil.dp2px(this, 5), DimenUtil.dp2px(this, 8), 0.3f)
	}

	override fun onClick(v: View?) {

		// Drops repeated taps that ClickUtils treats as too fast, so a double tap cannot open a
		// screen twice.
		if(ClickUtils.isFastClick(v)){
			return
		}

		if (v == tv_submmit) {

			val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
			// Copies the teacher's WeChat number from the last page data; the dialog after it
			// tells the user the copy happened.
			val clipData = ClipData.newPlainText("text", mPageDatas?.teacherWechatNum)
			cmb.setPrimaryClip(clipData)

			showCopiedDialog()
		}else if(v == iv_topbar_right){
			openActivity(SysCourseListActivity::class.java, bundleOf(
					IntentExtras.getParams() to termId,
					IntentExtras.getTitleKey() to mPageDatas?.termTitle,
					IntentExtras.getValidityDateKey() to mPageDatas?.validityDate
			))
		}else if(v == ll_hasprize){
			RouteNavigator.openWeb(mPageDatas?.prizeUrl)
		}
	}


	fun showCopiedDialog(){
		val builder = TitledConfirmDialog.Builder(this)
		builder.setTitle("已复制老师微信号")
		builder.setMessage("尽快前往微信添加班主任老师微信号，加入专属学习群，获取名师答疑")
		// Opens the WeChat app only when WechatUtil returns an API instance; the dialog is
		// dismissed either way.
		builder.setPositiveButton("好的") { dialog, _ ->
			val iwxapi= WechatUtil.getOrInitWxApi()
			if (iwxapi != null) {
				iwxapi.openWXApp()
			}
			dialog.dismiss()
		}
		builder.setNegativeButton("取消") { dialog, i ->
			dialog.dismiss()
		}
		val dialog = builder.create()
		dialog.show()
	}

	fun buildParams(): JSONObject {
		val params  =  JSONObject()
		params.put("termId",termId)
		return params
	}


	/**
	 * The spinner is cleared at once instead of after the responses arrive.
	 */
	override fun onRefresh() {
		spl_refresh.isRefreshing = false
		presenter?.getPageData(buildParams())
		presenter?.getTrainCampList(buildParams())
	}

	/**
	 * Reloading on every resume lets task statuses update after returning from a part or course
	 * list.
	 */
	override fun onResume() {
		super.onResume()
		MutedLog.debug("onResume:${ActivityStack.currentActivity?.localClassName}")
		presenter?.getPageData(buildParams())
		presenter?.getTrainCampList(buildParams())

		// Uses the flag from the previous page data; if the fresh page data also has the flag at
		// 1, showPageData requests progress a second time.
		if(1 == mStudyProgressFlag){
			presenter?.getStudyProgress(buildParams())
		}

	}

	override fun onError(errorCode: Int, msg: String?) {
		// The retry action re-requests the page data and the list but not study progress; progress
		// is still requested by showPageData when the flag is 1.
		emptyView?.showEmptyWithAction(errorCode, View.OnClickListener {
			presenter?.getPageData(buildParams())
			presenter?.getTrainCampList(buildParams())
		})
	}

	override fun showPageData(datas: SysTrainCampPageData) {
		mPageDatas = datas

		// A null flag becomes 0, which hides the progress card below.
		mStudyProgressFlag = datas.studyProgressFlag ?: 0
		tv_share_date_num.text = datas.shareCount
		tv_study_date_num.text = datas.completeCount

		// hadPrize is compared as the string "1"; any other value hides the prize row and clears
		// its text.
		if("1" == datas.hadPrize){
			ll_hasprize.visibility = View.VISIBLE
			tv_prize_desc.text = datas.prizeDesc
		}else{
			ll_hasprize.visibility = View.GONE
			tv_prize_desc.text = ""
		}

		if(1 == mStudyProgressFlag){
			presenter?.getStudyProgress(buildParams())
		}else{
			cl_study_progress.visibility = View.GONE
		}


		tv_middle_title.text = datas.termTitle


		tv_teacher_name.text = datas.teacherWechatNum.toString()

		Glide.with(this)
				.load(datas.teacherHeadImg)
				.into(iv_headview)
	}

	override fun showTrainCampList(datas: SysTrainCampListDatas) {

		// The extra bean is appended only when the list is non-null. Five tasks give six entries
		// and "/6"; a null list gives an empty adapter and the empty view.
		var listData = mutableListOf<SysTrainCampListBean>()
		if (null != datas.list) {
			listData.addAll(datas.list!!.filterNotNull())
			var bean=SysTrainCampListBean()
			bean.openStatus=-1
			listData.add(bean)
		}
		getAdapter()?.replaceData(listData)

		tv_all_pages.setText("/${ getAdapter()?.data?.size}")
		// dayArrayIndex is zero-based and defaults to 0, so index 3 shows "4".
		tv_present_position.setText("${ (datas.dayArrayIndex?:0) + 1}")

		// The scroll waits 50ms after replaceData. It runs only for an index above 0, because
		// index 0 is already at the start, and the offset 0 puts that day's card at the left edge.
		runDelayed({
			if ((datas.dayArrayIndex ?: 0) > 0){
					val layoutManager = this@SysTrainCampActivity.rcvList.getLayoutManager() as LinearLayoutManager
					layoutManager.scrollToPositionWithOffset(datas.dayArrayIndex!!,0)
					layoutManager.stackFromEnd=false
			}
		}, 50)
	}

	override fun showStudyProgress(datas: StudyProgressBean) {

		// Checks the flag again, since a progress response can arrive after newer page data has
		// turned the flag off.
		if (1 != mStudyProgressFlag) {
			cl_study_progress.visibility = View.GONE
			return
		}

		cl_study_progress.visibility = View.VISIBLE

		// Pads to two digits, so 7 minutes shows "07".
		tv_progress_time.text = DecimalFormat("00").format(datas.studyProgress ?: 0).toString()
		tv_progress_total_time.text = "/"+datas.termDakaMinute +"min"

		// The bar's maximum falls back to 20 when termDakaMinute is null.
		pb_study_time_bar.max = (datas.termDakaMinute?:20)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android N on, the progress bar animates to the new value.
			pb_study_time_bar.setProgress((datas.studyProgress?:0), true);
		} else {
			pb_study_time_bar.setProgress((datas.studyProgress?:0));
		}
		// Only a status of exactly 1 counts as done; a null or any other value shows the grey hint
		// and the unlit icon.
		if (null == datas.studyProgressStatus || 1 != datas.studyProgressStatus) {
			tv_study_progress_desc.text = "达到时长即可打卡"
			iv_card_status.setImageResource(R.mipmap.ic_traincamp_daka_no)
			tv_study_progress_desc.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_gray_999))
			tv_progress_total_time.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_gray_999))

		} else {
			tv_study_progress_desc.text = "时长已满，今日打卡成功"
			tv_study_progress_desc.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_green_092))
			iv_card_status.setImageResource(R.mipmap.ic_traincamp_daka_bright)
		}
	}


}
