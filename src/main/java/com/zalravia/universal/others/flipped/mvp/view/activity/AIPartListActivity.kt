/*
 * Shows one course unit as a screen: its cover and details, a list of parts, and a bottom bar that
 * plays the unit's explanation audio. initData reads the unit from the launching intent and sets
 * up the toolbar and list. The presenter's callbacks (showUnitList, showPartList, showUnitVoice,
 * showResourceUrl, onError) then fill in the views. Tapping an unlocked part asks the presenter
 * for a resource URL, and showResourceUrl then opens the download screen. EventBus messages from
 * the media service drive the bottom bar's progress, play state and visibility, and iconAnimator
 * turns with playback.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.activity.DownloadResouceActivity
import com.zalravia.universal.others.flipped.activity.UnitVoiceActivity
import com.zalravia.universal.others.flipped.adapter.PartListtRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.PartListData
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.zalravia.universal.others.flipped.bean.UnitVoiceBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreshVoiceMediaUI
import com.zalravia.universal.others.flipped.services.MediaService

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import org.greenrobot.eventbus.ThreadMode

import unnamed.BitmapFileHelper
import unnamed.FileSizeFormatter
import unnamed.TimeFormatter.DurationFormatter
import unnamed.IntentExtras
import unnamed.ProgramLauncher
import unnamed.MediaPlayerController
import unnamed.ClickUtils
import unnamed.FlippedView
import unnamed.FlippedPresenter
import unnamed.FlippedPresenterModel
import unnamed.FlippedModelImpl
import unnamed.DimenUtil
import unnamed.applyDefaultShadow
import unnamed.RouteNavigator
import org.greenrobot.eventbus.Subscribe
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import unnamed.UserSession

/**
 * 资源列表
 * */
@Route(path = "/go/aiPartList")
class AIPartListActivity : BaseMvpActivity<FlippedPresenterModel, FlippedView, FlippedPresenter>(), FlippedView, View.OnClickListener {


    /**
     * Built in initRecyclerView; its data list is what item clicks and showResourceUrl index into.
     */
    private var adapter: PartListtRcyAdapter? = null

    /**
     * Attached to the adapter as its empty view; onError shows it with a retry action.
     */
    private var emptyView: QMUIEmptyViewCustom? = null

    /**
     * Inflated in initData before initRecyclerView sets it as the adapter header; setHeadView only
     * reassigns this field.
     */
    private var headView: View? = null

    /**
     * Inflated in showUnitVoice and passed to the adapter's setHeaderView there.
     */
    private var footView: View? = null

    private var inflater: LayoutInflater? = null

    private var footIcon: ImageView? = null

    private var footTitle: TextView? = null

    private var footDesc: TextView? = null

    /**
     * Empty backing list handed to the adapter's constructor; later rows arrive through
     * replaceData in showPartList.
     */
    private var partList: ArrayList<PartListData>? = null

    /**
     * Comes from the intent extra in initData, is overwritten by showUnitList, and is passed on to
     * UnitNotesActivity.
     */
    private var unitBean: UnitListBean? = null

    /**
     * Set only from the intent's bean in initData, and is an empty string if that extra is
     * missing; both JSON builders send it as "unitNo".
     */
    private var unitNo: String = ""
    /**
     * Rebuilt in showResourceUrl as a comma-joined list of every row's partNo, e.g. rows P1, P2,
     * P3 give "P1,P2,P3".
     */
    private var partNos: String = ""

    private var listMode: Int = 1

    /**
     * Set by the item click listener and read back in showResourceUrl to pick the part that was
     * tapped.
     */
    private var selectedPosition = 0

    /**
     * Rotates the bottom bar icon; it is created in showUnitVoice, paused or resumed by type 2
     * events, and cancelled in onDestroy.
     */
    private var iconAnimator: ObjectAnimator? = null

    /**
     * -1 means no known resource version, and showResourceUrl then refuses to open the download
     * screen.
     */
    private var resourceVersion = -1


    override fun showUnitVoice(datas: UnitVoiceBean) {
        // Max is the voice length, and type 1 events later set progress from event.position, so
        // both must use the same unit; a null length gives a max of 0.
        findViewById<QMUIProgressBar>(R.id.circleProgressBar).maxValue = datas.explainVoiceLength?.toInt() ?: 0
        // Checking the box sends TYPE_PLAY and unchecking sends TYPE_PAUSE, each with the same URL
        // (empty if null).
        findViewById<CheckBox>(R.id.cb_paly).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) MediaPlayerController.play(
                this@AIPartListActivity, MediaService.TYPE_PLAY, datas.explainVoiceUrl ?: ""
            )
            else MediaPlayerController.play(
                this@AIPartListActivity, MediaService.TYPE_PAUSE,
                datas.explainVoiceUrl ?: ""
            )
        }
        // Inflated with a null parent, so a fresh view is created on each call.
        footView = inflater?.inflate(R.layout.act_partlist_rcv_foot_view, null)
        // This id comes from another module's R class, not this app's R.
        footIcon = footView?.findViewById(com.renrabex.video.course.R.id.iv_icon)
        val clVoice: ConstraintLayout? = footView?.findViewById(R.id.cl_item_voice)
        footTitle = footView?.findViewById(R.id.tv_foot_title)
        footDesc = footView?.findViewById(R.id.tv_foot_desc)
        footView?.findViewById<QMUILinearLayout>(R.id.qmui_ll_bg)?.let {
            it.applyDefaultShadow()
        }
        findViewById<TextView>(R.id.tv_longtime).text =
            (DurationFormatter.format(datas.explainVoiceLength?.toInt() ?: 0))
        findViewById<TextView>(R.id.tv_bottom_title)?.text = datas.unitTitle
        findViewById<LinearLayout>(R.id.ll_bottom_media).setOnClickListener {

            // The bottom bar and the foot view's voice item share this logic: open
            // UnitVoiceActivity with the whole bean only if explainH5Url is non-empty, else show a
            // toast.
            if (!TextUtils.isEmpty(datas.explainH5Url)) {
                val intent = Intent(
                    this@AIPartListActivity, UnitVoiceActivity::class.java
                )
                intent.putExtra(IntentExtras.params, datas)
                startActivity(intent)
            } else {
                ToastUtils.showToast(this@AIPartListActivity, "播放页面地址无效")
            }
        }

        clVoice?.setOnClickListener {
            if (!TextUtils.isEmpty(datas.explainH5Url)) {
                val intent = Intent(
                    this@AIPartListActivity, UnitVoiceActivity::class.java
                )
                intent.putExtra(IntentExtras.params, datas)
                startActivity(intent)
            } else {
                ToastUtils.showToast(this@AIPartListActivity, "播放页面地址无效")
            }
        }

        // The same picture is loaded into both the foot view icon and the rotating bottom bar
        // icon.
        Glide.with(this).load(datas.explainPicUrl).into(footIcon!!)
        Glide.with(this).load(datas.explainPicUrl).into(findViewById<QMUIRadiusImageView>(R.id.iv_icon))
        footTitle?.text = datas.unitTitle
        // Duration and file size joined by three tab characters; null length or size is formatted
        // as 0.
        footDesc?.text =
            DurationFormatter.format(datas.explainVoiceLength?.toInt() ?: 0) + "\t\t\t" +
                    FileSizeFormatter.format(datas.explainVoiceSize?.toDouble() ?: 0.0)
        adapter?.setHeaderView(footView)
        // One full turn from 0 to 360 degrees every 3000 ms, repeated forever with a linear
        // interpolator so the speed stays even; it starts at once even before playback.
        iconAnimator = ObjectAnimator.ofFloat(
            findViewById<QMUIRadiusImageView>(R.id.iv_icon), "rotation", 0f, 360f
        ).setDuration(3000)
        iconAnimator?.repeatCount = ObjectAnimator.INFINITE
        iconAnimator?.interpolator = LinearInterpolator()
        iconAnimator?.start()
    }


    override fun showPartList(datas: List<PartListData>) {
        // Replaces all rows, then marks loading as ended, since the list arrives in one response.
        adapter?.replaceData(datas)
        adapter?.loadMoreEnd()
    }


    override fun onError(error: Int, message: String?) {
        // The retry action reloads only the part list, not the unit info or voice.
        emptyView?.showEmptyWithAction(error) {
            presenter?.loadPartList(buildUnitNoJson())
        }
    }

    override fun showResourceUrl(url: String) {
        // Read before the version check, so it is the row at the last tapped position.
        val partData = adapter?.data?.get(selectedPosition)
        if (resourceVersion == -1) {
            ToastUtils.showToast(this, "无效资源版本（$resourceVersion）")
        } else {
            partNos = ""
            // Every row but the last gets a trailing comma, so the string has no trailing
            // separator.
            adapter?.data?.forEachIndexed { index, partListData ->
                if (index < adapter?.data!!.size - 1) partNos += partListData.partNo + ","
                else partNos += partListData.partNo
            }
            // Playback is stopped before leaving for the download screen.
            MediaPlayerController.play(this, MediaService.TYPE_STOP)
            val params: HashMap<String, String> = HashMap()
            params[IntentExtras.unitNo] = unitNo
            params[IntentExtras.resourceVersion] = resourceVersion.toString()
            params[IntentExtras.partNo] = partData?.partNo ?: ""
            params[IntentExtras.partNos] = partNos
            params[IntentExtras.url] = url
            startActivityWithMap(DownloadResouceActivity::class.java, params)
        }
    }

    override fun showUnitList(datas: UnitListBean) {
        unitBean = datas
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = datas.unitTitle
        findViewById<TextView>(R.id.tv_title).text = datas.unitTitle
        findViewById<TextView>(R.id.tv_desc).text = datas.unitDesc
        findViewById<TextView>(R.id.tv_label).text = datas.unitLevel
        BitmapFileHelper.hideIfEmpty(findViewById<TextView>(R.id.tv_label))
        // Refreshes the version from the server; a null value resets it to -1, which blocks
        // downloads.
        resourceVersion = datas.unitResourceVersion?.toInt() ?: -1
        // Shown as "Unit " plus the number, e.g. unitNum 3 gives "Unit 3".
        findViewById<TextView>(R.id.tv_learning_num).text = "Unit " + datas.unitNum
        Glide.with(this).load(datas.unitCoverPic).into(findViewById<ImageView>(R.id.iv_bg_top))
    }

    override fun loadData() {
        // Only the voice is requested here; the part list and unit info are loaded in onResume.
        presenter?.loadUnitVoice(buildUnitNoJson())
    }


    override fun initData(savedInstanceState: Bundle?) {
        // The inflater must exist before headView is inflated below and before showUnitVoice runs.
        inflater = LayoutInflater.from(this)
        StatusBarUtil.initStatusBar(this)
        ProgramLauncher.sendPauseCommand(this)
        headView = inflater?.inflate(R.layout.act_partlist_rcv_headview, null)
        // The cast allows a missing extra, in which case unitNo becomes an empty string.
        unitBean = intent.getSerializableExtra(IntentExtras.params) as UnitListBean?
        unitNo = unitBean?.unitNo ?: ""
        // Null version maps to -1, the value showResourceUrl treats as invalid.
        resourceVersion = if (unitBean?.unitResourceVersion != null) unitBean?.unitResourceVersion!!.toInt() else -1
        findViewById<AppCompatImageView>(R.id.iv_topbar_right).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right1).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_bottom_close).setOnClickListener(this)
        // 获得最顶部 的 appbarlayout
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrolledPercentage = Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            // Cleared on every offset change, before the null check below.
            findViewById<Toolbar>(R.id.topbar).background = null
            if (findViewById<Toolbar>(R.id.topbar) != null) {
                // 完全展开时隐藏标题
                if (scrolledPercentage == 0f) {

                    if (findViewById<CustomFontTextView>(R.id.tv_topbar_title)!!.visibility != View.GONE) {
                        findViewById<CustomFontTextView>(R.id.tv_topbar_title)!!.visibility = View.GONE
                    }
                    // 完全折叠时显示标题
                } else if (scrolledPercentage == 1f) {
                    if (findViewById<CustomFontTextView>(R.id.tv_topbar_title)!!.visibility != View.VISIBLE) {
                        findViewById<CustomFontTextView>(R.id.tv_topbar_title)!!.visibility = View.VISIBLE
                    }
                } else {
                    findViewById<CustomFontTextView>(R.id.tv_topbar_title).alpha = scrolledPercentage
                }
            }
        })
        // Must run last, since it needs headView and the inflater set above.
        initRecyclerView()
    }


    override fun useEventBus() = true

    override fun getLayoutId() = R.layout.activity_part_list

    override fun getTitleText() = "轻课-阶段列表"

    override fun createPresenter() = FlippedPresenter()

    override fun createModel(): FlippedPresenterModel = FlippedModelImpl()

    override fun createView(): FlippedView = this

    /**
     * Unlike buildUnitNoJson, it also carries the resource version; it is used only for the
     * resource request on item click.
     */
    fun buildUnitJson(): JSONObject {
        val json = JSONObject()
        json["unitNo"] = unitNo
        json["unitResourceVersion"] = resourceVersion
        return json
    }

    fun hideBottomBar() {
        // Acts only when the bar is showing; it drops the bottom padding that showBottomBar added.
        if (findViewById<ConstraintLayout>(R.id.cl_bottom).visibility != View.GONE) {
            findViewById<CoordinatorLayout>(R.id.col_content).setPadding(0, 0, 0, DimenUtil.dpToPx(0))
            findViewById<ConstraintLayout>(R.id.cl_bottom).visibility = View.GONE
        }
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = OrientationHelper.VERTICAL //排序方向 横向或者竖向

        partList = ArrayList()
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = manager
        adapter = PartListtRcyAdapter(partList!!)
        adapter!!.bindToRecyclerView(findViewById(R.id.rcvList))
        // Header and empty view are shown together, and load-more is turned off, because the list
        // is not paged.
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = QMUIEmptyViewCustom(this, false)
        adapter?.emptyView = emptyView
        adapter?.setHeaderView(headView)
        adapter?.setHeaderAndEmpty(true)
        adapter?.setEnableLoadMore(false)
        // 设置点击监听 事件
        adapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnItemClickListener
            }
            selectedPosition = position
            // Status 0 marks a locked part, which only shows a toast; any other status requests
            // the resource, and the reply comes back in showResourceUrl.
            if (adapter?.data?.get(selectedPosition)?.status == 0) {
                ToastUtils.showToast(this, "别急，要耐心按解步骤锁学习喔！")
            } else {
                presenter?.loadUnitResource(buildUnitJson())
            }
        }
        // Child views of rows get a listener that does nothing.
        adapter?.setOnItemChildClickListener { _, _, _ ->
        }
    }

    override fun onClick(view: View?) {
        // Fast repeat taps are ignored; each branch below stops playback before leaving or closing
        // the bar.
        if (ClickUtils.isFastClick(view)) {
            return
        }
        if (view == findViewById<AppCompatImageView>(R.id.iv_topbar_right1)) {
            MediaPlayerController.play(this, MediaService.TYPE_STOP)
            val params = Bundle()
            params.putString(IntentExtras.unitNo, unitNo)
            // The unit title is taken from the toolbar text, which showUnitList fills.
            params.putString(IntentExtras.unitTitle, findViewById<CustomFontTextView>(R.id.tv_topbar_title).text.toString())
            RouteNavigator.navigateWithBundle("/flip/unitWords", params)
        } else if (view == findViewById<AppCompatImageView>(R.id.iv_topbar_right)) {
            MediaPlayerController.play(this, MediaService.TYPE_STOP)
            val intent = Intent(
                this, UnitNotesActivity::class.java
            )
            intent.putExtra(IntentExtras.params, unitBean)
            startActivity(intent)
        } else if (view == findViewById<AppCompatImageView>(R.id.iv_bottom_close)) {
            MediaPlayerController.play(this, MediaService.TYPE_STOP)
            hideBottomBar()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animator is cancelled and the player released, so neither outlives the screen.
        iconAnimator?.cancel()
        MediaPlayerController.play(this, MediaService.TYPE_RELEASE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventRefreshVoiceMediaUI) {
        // Type 1 updates progress, type 2 syncs the checkbox and pauses or resumes the icon spin,
        // and type 3 hides the bar; types 1 and 2 first make sure the bar is visible, and any
        // other type is ignored.
        when (event.type) {
            1 -> {
                showBottomBar()
                findViewById<QMUIProgressBar>(R.id.circleProgressBar).setProgress(event.position?.toInt() ?: 0, true)
            }
            2 -> {
                showBottomBar()
                findViewById<CheckBox>(R.id.cb_paly).isChecked = event.isPaly ?: false
                // A null isPaly counts as paused.
                if (event.isPaly == true) iconAnimator?.resume() else iconAnimator?.pause()
            }
            3 -> {
                hideBottomBar()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, so locked or unlocked states refresh after the user
        // leaves; nothing is loaded when not logged in.
        if (UserSession.isLogin()) {
            presenter?.loadPartList(buildUnitNoJson())
            presenter?.loadUnitInfo(buildUnitNoJson())
            // The bar comes back only when a type 1 or 2 event arrives.
            hideBottomBar()
        }

    }

    fun buildUnitNoJson(): JSONObject {
        val json = JSONObject()
        json["unitNo"] = unitNo
        return json
    }


    fun showBottomBar() {
        if (findViewById<ConstraintLayout>(R.id.cl_bottom).visibility != View.VISIBLE) {
            // The content gets 50dp of bottom padding while the bar is shown, and hideBottomBar
            // resets it to 0; the bar slides up over 200 ms, only on the first show.
            findViewById<CoordinatorLayout>(R.id.col_content).setPadding(0, 0, 0, DimenUtil.dpToPx(50))
            findViewById<ConstraintLayout>(R.id.cl_bottom).visibility = View.VISIBLE
            YoYo.with(Techniques.SlideInUp).duration(200).repeat(0).onEnd { }.playOn(findViewById<ConstraintLayout>(R.id.cl_bottom))
        }
    }

    /**
     * Only the field changes; a view set here is not passed to the adapter.
     */
    fun setHeadView(headView: View?) {
        this.headView = headView
    }

    fun setFootView(footView: View?) {
        this.footView = footView
    }

    /**
     * Insertion-ordered cache of views found by getView.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getView(viewId: Int): View? {
        // Only non-null lookups are cached, so an id that is not found is looked up again on the
        // next call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }


}
