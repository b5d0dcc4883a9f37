/*
 * Drives an older term detail screen: a summary card with share and completion counts, an optional
 * prize row and the teacher's WeChat number, above a horizontal, snapping list of daily camp
 * items. Data flows from the presenter's getPageData and getTrainCampList, each given a JSON body
 * holding the term id read from the intent, back into showPageData and showTrainCampList, while
 * onError offers a retry. Both requests are sent on each onResume unless the login activity is on
 * top, and again on refresh or retry. pageData, cached by showPageData, feeds the later click
 * handlers.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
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
import com.chad.library.adapter.base.BaseQuickAdapter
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

import kotlinx.android.synthetic.main.old_activity_train_camp.*

import java.util.ArrayList

import unnamed.ActivityStack
import unnamed.ClickUtils
import unnamed.CollectionUtils
import unnamed.TitledConfirmDialog
import unnamed.DimenUtil
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.StatusBarUtil
import unnamed.ParamFactory
import unnamed.DefaultPrefs
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.ToastMaker
import unnamed.TrainCampModel
import unnamed.TrainCampModelImpl
import unnamed.TrainCampPresenter
import unnamed.TrainCampView

/**
 * Description: <系统学-期数详情页（旧版）>
 */
@Route(path = "/go/termDetail")
class OldSysTrainCampActivity : BaseMvpActivity<TrainCampModel, TrainCampView, TrainCampPresenter>(), TrainCampView,
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {
  /**
   * Built in initRecyclerView; its data list is swapped wholesale by replaceData in
   * showTrainCampList.
   */
  private var sysTrainCampAdapter: SysTrainCampRcyAdapter? = null
  private var emptyView: QMUIEmptyViewCustom? = null
  private var layoutManager: LinearLayoutManager? = null
  private var campList: ArrayList<SysTrainCampListBean>? = null
  /**
   * Filled in initViews and sent by buildTermParams with every request and in the course list
   * navigation.
   */
  private var termId = ""
  /**
   * Null until the first showPageData, so clicks made before then pass null validity dates, prize
   * URLs and WeChat numbers.
   */
  private var pageData: SysTrainCampPageData? = null

  private val notificationPermissions = arrayOf(
      "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
  )

  override fun createModel(): TrainCampModel {
    return TrainCampModelImpl()
  }

  override fun createView(): TrainCampView {
    return this
  }

  override fun createPresenter(): TrainCampPresenter {
    return TrainCampPresenter()
  }

  override fun loadData() {
  }

  override fun getTitleText(): String {
    return "系统学-期数详情-老"
  }

  override fun getLayoutId(): Int {
    return R.layout.old_activity_train_camp
  }

  override fun initViews(inState: Bundle?) {
    // Must run before any request, because onResume (which follows this setup) builds its request
    // bodies from termId.
    termId = IntentExtras.getStringExtra(intent, IntentExtras.getTermIdKey())

    this.iv_topbar_right.setImageResource(R.mipmap.ic_sys_course_list_mulu)
    applyCardShadow(this.ll_top_daynum)
    applyCardShadow(this.ll_middle)

    this.tv_submmit.setOnClickListener(this)
    this.iv_topbar_right.setOnClickListener(this)
    ll_hasprize.setOnClickListener(this)

    StatusBarUtil.initStatusBar(this)
    ProgramLauncher.sendPauseCommand(this)
    initRecyclerView()
    initRefreshLayout()

    // Runs on every screen creation, but the prefs flag inside makes the dialog appear at most
    // once per install.
    checkNotificationPermission()
  }

  /***
   * 检查通知权限是否开启
   */
  fun checkNotificationPermission() {
    val notificationManagerCompat = NotificationManagerCompat.from(this)
    val areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
    MutedLog.debug("checkNotificationPermission:" + areNotificationsEnabled)
    // The flag is written before the dialog is shown, so closing the dialog with the close icon
    // also counts as shown and it never reappears.
    if (!areNotificationsEnabled && !DefaultPrefs.getBoolean(this, "sysIsShowNotfication", false)) {
      DefaultPrefs.putBoolean(this, "sysIsShowNotfication", true)
      val mDialog: ReusableDialog = ReusableDialog.ReusableDialogBuilder(this)
          .setContentView(R.layout.dialog_permission)
          .setOnClickListener(com.renrabex.video.course.R.id.tv_commit) { dialog, view ->
            dialog.dismiss()
            val intent: Intent = Intent()
            // Both branches use the same settings action; they differ only in the extra keys that
            // carry the package name and uid.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
              intent.action = ("android.settings.APP_NOTIFICATION_SETTINGS")
              intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            } else {
              intent.action = ("android.settings.APP_NOTIFICATION_SETTINGS")
              intent.putExtra("app_package", packageName)
              intent.putExtra("app_uid", applicationInfo.uid)
            }
            startActivity(intent)
          }
          .setOnClickListener(com.renrabex.video.course.R.id.iv_close) { dialog, v -> dialog.dismiss() }
          .create()
      mDialog.show()
    }
  }

  override fun showStudyProgress(datas: StudyProgressBean) {
  }

  override fun showPageData(datas: SysTrainCampPageData) {
    pageData = datas
    tv_share_date_num.text = datas.shareCount
    tv_study_date_num.text = datas.completeCount
    // hadPrize is compared as the string "1"; any other value, including null, hides the prize row
    // and clears its text.
    if ("1" == datas.hadPrize) {
      ll_hasprize.visibility = View.VISIBLE
      tv_prize_desc.text = datas.prizeDesc
    } else {
      ll_hasprize.visibility = View.GONE
      tv_prize_desc.text = ""
    }
    tv_middle_title.text = datas.termTitle
    tv_teacher_name.text = datas.teacherWechatNum.toString()

    Glide.with(this).load(datas.teacherHeadImg).into(iv_headview)
  }

  val layoutManager1: LinearLayoutManager?
    get() {
      return layoutManager
    }

  val adapter: SysTrainCampRcyAdapter?
    get() {
      return sysTrainCampAdapter
    }

  /**
   * A new object is built on each call, so the two requests sent together never share one body.
   */
  fun buildTermParams(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("termId", termId)
    return jsonObject
  }

  @SuppressLint("WrongConstant")
  fun initRecyclerView() {
    layoutManager = LinearLayoutManager(this)
    // Horizontal orientation together with the START snap helper below makes the list page
    // sideways one day card at a time, with the snapped card aligned to the leading edge.
    layoutManager?.setOrientation(LinearLayoutManager.HORIZONTAL)

    campList = ArrayList()
    rcvList.setLayoutManager(layoutManager)

    val snapHelper = GravitySnapHelper(Gravity.START, false)
    snapHelper.attachToRecyclerView(rcvList)

    campList = ArrayList()
    sysTrainCampAdapter = SysTrainCampRcyAdapter(campList!!)
    sysTrainCampAdapter?.bindToRecyclerView(rcvList)
    sysTrainCampAdapter?.disableLoadMoreIfNotFullPage()
    emptyView = QMUIEmptyViewCustom(this, false)

    sysTrainCampAdapter?.emptyView = emptyView
    // Keeps headers visible while the empty view is showing and hides footers; loading more is
    // turned off, since the whole list arrives in one response.
    sysTrainCampAdapter?.setHeaderFooterEmpty(true, false)
    sysTrainCampAdapter?.setEnableLoadMore(false)
    sysTrainCampAdapter?.onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
          if (ClickUtils.isFastClick(view)) return@OnItemClickListener
          val campInfo = sysTrainCampAdapter?.data?.get(position)
          // Checks run in order: a direct-open URL wins; openStatus -1 marks the trailing entry
          // added in showTrainCampList and opens the course list; 0 means still locked and only
          // shows a toast; any other status, or a null item, opens the part list with the status
          // passed as a string.
          if (campInfo?.isDirectOpen == 1) {
            RouteNavigator.openWeb(campInfo.directOpenUrl)
          } else if (campInfo?.openStatus == -1) {
            startActivityWithParams(
                OldSysCourseListActivity::class.java,
                CollectionUtils.of(
                    ParamFactory.pair(IntentExtras.getParams(), termId),
                    ParamFactory.pair(
                        IntentExtras.getValidityDateKey(),
                        pageData?.validityDate
                    )
                )
            )
          } else if (campInfo?.openStatus == 0) {
            ToastMaker.makeText(this, "每日解锁1课，请耐心等待解锁哦～", Toast.LENGTH_SHORT)
                .show()
          } else {
            startActivityWithParams(
                OldSYSPartListActivity::class.java,
                CollectionUtils.of(
                    ParamFactory.pair(IntentExtras.getTaskIdKey(), campInfo?.taskId),
                    ParamFactory.pair(IntentExtras.getTaskTitleKey(), campInfo?.taskTitle),
                    ParamFactory.pair(
                        IntentExtras.getOpenStatusKey(),
                        campInfo?.openStatus.toString()
                    )
                )
            )
          }
        }
    rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Page labels are updated only once scrolling has settled, so they don't flicker during a
        // fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          tv_all_pages.text =
            "/" + this@OldSysTrainCampActivity.adapter?.data?.size
          val findFirstCompletelyItemPosition = layoutManager1!!.findFirstCompletelyVisibleItemPosition()

          // When no item is fully visible the layout manager returns -1, which gives index 0 and
          // leaves the old label; otherwise position 2 is shown as "3".
          val index = findFirstCompletelyItemPosition + 1
          if (index != 0) {
            tv_present_position.text = index.toString()
          }
        }
      }
    })
    sysTrainCampAdapter?.onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        }
  }

  fun initRefreshLayout() {
    // Pull to refresh is disabled here, so onRefresh is not reached by swiping while this stays
    // false.
    spl_refresh.isEnabled = false
    spl_refresh.setOnRefreshListener(this)
    spl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
  }

  /**
   * 为 QMUILinearLayout 设置阴影效果
   */
  fun applyCardShadow(qmuiLlBg: QMUILinearLayout) {
    qmuiLlBg.setShadowColor(
        ContextCompat.getColor(
            this,
            R.color.base_shadow_bg_back
        )
    )
    // Corner radius 5dp, shadow elevation 8dp and shadow alpha 0.3, with dp values converted to
    // pixels for this screen's density.
    qmuiLlBg.setRadiusAndShadow(
        DimenUtil.dp2px(this, 5),
        DimenUtil.dp2px(this, 8), .3f
    )
  }

  fun showCopyWechatDialog() {
    val builder = TitledConfirmDialog.Builder(this)
    builder.setTitle("已复制老师微信号")
    builder.setMessage("尽快前往微信添加班主任老师微信号，加入专属学习群，获取名师答疑")
    builder.setPositiveButton("好的") { dialog, every ->
      val iwxapi = WechatUtil.getOrInitWxApi()
      iwxapi?.openWXApp()
      dialog.dismiss()
    }
    builder.setNegativeButton("取消") { dialog, every ->
      dialog.dismiss()
    }
    val cdialog = builder.create()
    cdialog.show()

  }

  override fun onClick(view: View?) {
    if (ClickUtils.isFastClick(view)) return
    if (view == tv_submmit) {
      // The number is copied before the dialog appears, so it is already on the clipboard whether
      // the user taps OK or Cancel.
      val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as (ClipboardManager)
      val clip = ClipData.newPlainText("text", pageData?.teacherWechatNum)
      clipboard.setPrimaryClip(clip)
      showCopyWechatDialog()
    } else if (view == iv_topbar_right) {
      // Opens the same course list as the trailing list entry, with the same term id and validity
      // date.
      startActivityWithParams(
          OldSysCourseListActivity::class.java,
          CollectionUtils.of(
              ParamFactory.pair(IntentExtras.getParams(), termId),
              ParamFactory.pair(
                  IntentExtras.getValidityDateKey(),
                  pageData?.validityDate
              )
          )
      )
    } else if (view == ll_hasprize) {
      RouteNavigator.openWeb(pageData?.prizeUrl)
    }
  }

  override fun onRefresh() {
    // The spinner is cleared at once instead of waiting for the two responses.
    spl_refresh.isRefreshing = false
    presenter?.getPageData(buildTermParams())
    presenter?.getTrainCampList(buildTermParams())
  }

  override fun showTrainCampList(datas: SysTrainCampListDatas) {
    val list: ArrayList<SysTrainCampListBean> = ArrayList()
    // The trailing openStatus -1 entry is added only when the response has a list; a null list
    // gives an empty adapter and no extra entry.
    datas.list?.let {
      list.addAll(it.filterNotNull())
      list.add(SysTrainCampListBean().apply {
        openStatus = -1
      })
    }
    sysTrainCampAdapter?.replaceData(list)
    // The total counts the added trailing entry, so 7 days from the server read "/8".
    tv_all_pages.text = "/" + sysTrainCampAdapter?.data?.size
    // dayArrayIndex is zero-based and defaults to 0 when missing; index 3 shows "4".
    tv_present_position.text = ((datas.dayArrayIndex ?: 0) +1).toString()
    // The 50 ms delay gives the adapter time to lay out the new data before scrolling; index 0
    // needs no scroll because the list already starts there.
    postDelayed({
      if ((datas.dayArrayIndex ?: 0) > 0) {
        val mLayoutManager = rcvList.layoutManager as LinearLayoutManager
        // Offset 0 puts the current day's card at the leading edge, matching the snap helper.
        mLayoutManager.scrollToPositionWithOffset(datas.dayArrayIndex!!, 0)
        mLayoutManager.setStackFromEnd(false)
      }
    }, 50)
  }

  override fun onError(code: Int, errorMsg: String?) {
    // The retry action sends both requests again with fresh term params.
    emptyView?.showEmptyWithAction(code) { v ->
      presenter?.getPageData(buildTermParams())
      presenter?.getTrainCampList(buildTermParams())
    }
  }

  public override fun onResume() {
    super.onResume()
    MutedLog.debug("onResume:" + ActivityStack.currentActivity?.localClassName)
    // Skipping the reload when the login activity is current avoids requesting data while the user
    // is still being sent to log in.
    if (ActivityStack.currentActivity !is RenrabexLoginActivity) {
      presenter?.getPageData(buildTermParams())
      presenter?.getTrainCampList(buildTermParams())
    }
  }
}
