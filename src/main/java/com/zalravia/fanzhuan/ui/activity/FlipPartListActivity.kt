/*
 * Shows one unit's parts in a list under a collapsing header, with an explanation-audio card and a
 * bottom player bar. initView reads the unit number from the intent, wires the toolbar buttons and
 * the app bar listener, and builds the adapter. initData requests the voice data, and onResume
 * requests the part list and unit info on each resume. Observers registered in onLoadingHidden
 * route results into bindVoice, bindPartList and bindUnitInfo, which fill views and keep
 * unitVoice, unitInfo and resourceVersion for later clicks. Commands reach playback through
 * PlaybackController, and EventBus events drive the bottom bar, progress ring and rotating cover.
 */
package com.zalravia.fanzhuan.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.PartListtRcyAdapter
import com.zalravia.fanzhuan.services.FlipMediaService
import com.zalravia.fanzhuan.viewmodel.PartListViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.PartInfoBean
import com.zalravia.library_model.bean.PartListDatas
import com.zalravia.library_model.bean.UnitInfoBean
import com.zalravia.library_model.bean.UnitVoiceBean
import com.zalravia.library_model.eventbus.EventRefreshVoiceMediaUI

import kotlinx.android.synthetic.main.flip_activity_part_list.*

import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.IntentExtras
import unnamed.PermissionUtils
import unnamed.PlaybackController
import unnamed.CacheCleaner
import unnamed.StatusBarUtil
import unnamed.TimeFormatter
import unnamed.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/flip/partlist")
class FlipPartListActivity : CommonVMActivity<PartListViewModel>(), View.OnClickListener {
    /**
     * Created in initRecyclerView and stays null if initView finishes early, so every use goes
     * through a safe call.
     */
    var partAdapter: PartListtRcyAdapter? = null
    private var emptyView: FlipQMUIEmptyViewCustom? = null
    var headView: View? = null
    var headView2: View? = null
    private var footIcon: ImageView? = null
    private var footTitle: TextView? = null
    private var footDesc: TextView? = null
    private var inflater: LayoutInflater? = null
    /**
     * Backing list handed to the adapter at construction; later loads go through replaceData on
     * the adapter.
     */
    private var partList: ArrayList<PartInfoBean>? = null
    private var unitInfo: UnitInfoBean? = null
    private var unitVoice: UnitVoiceBean? = null
    /**
     * Last tapped item position, written only inside the permission-granted callback of
     * onItemClick.
     */
    var position: Int = 0
    /**
     * Endless rotation of the bottom cover, created in bindVoice, paused or resumed by type 2
     * events and cancelled in onDestroy.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Taken from the intent in initView and used as the only key of every request built by
     * buildRequestJson.
     */
    private var unitNo: String = ""
    /**
     * Rebuilt from scratch on each selectPart call as a comma-separated list of part numbers.
     */
    private var selectedPartNos: String = "";
    private var pageIndex: Int = 1
    /**
     * Stays -1 until unit info arrives with a version; while it is -1, selectPart does nothing.
     */
    private var resourceVersion: Int = -1

    override fun getPageTitle(): String {
        return "辅修-阶段列表"
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Only the voice data is fetched here; the part list and unit info are fetched in onResume
     * instead.
     */
    override fun initData() {
        viewModel.fetchUnitVoice(buildRequestJson())
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        val toolbar = topbar
        StatusBarUtil.setPaddingTop(toolbar)
        inflater = LayoutInflater.from(this)
        headView = inflater?.inflate(R.layout.flip_act_partlist_rcv_headview, null)
        val stringExtra = intent.getStringExtra(IntentExtras.unitNo)
        // A missing or empty unit number shows a toast and finishes; the return also skips
        // initRecyclerView, so partAdapter remains null.
        if (stringExtra.isNullOrEmpty()) {
            ToastUtils.showToast(this@FlipPartListActivity, "无效参数")
            finish()
            return
        }
        unitNo = stringExtra

        iv_topbar_right.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_courselist_topbar_vacabulary)
        iv_topbar_right1.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_icon_partist_report)
        iv_topbar_right.setOnClickListener(this)
        iv_topbar_right1.setOnClickListener(this)
        iv_bottom_close.setOnClickListener(this)
        appbar_layout.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                onAppBarOffsetChanged(
                    appBarLayout,
                    verticalOffset
                )
            }
        )
        initRecyclerView()

    }

    // Fades the toolbar title in as the app bar collapses
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

        // Collapse ratio of the app bar: a verticalOffset of -150 with a totalScrollRange of 300
        // gives 0.5, while 0 means fully expanded and 1 fully collapsed.
        val offset = Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        topbar.background = null

        if (topbar != null) {

            val title: CustomFontTextView = tv_topbar_title
            if (0f == offset) {
                if (title.visibility != View.GONE) {
                    title.visibility = View.GONE
                }
            } else if (1f == offset) {
                if (title.visibility != View.VISIBLE) {
                    title.visibility = View.VISIBLE
                }

            } else {
                // Between the two ends only the alpha changes; visibility keeps whatever the last
                // end state set.
                title.alpha = offset
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_part_list
    }

    override fun onLoadingHidden() {
        // Registered once loading is hidden; LiveData hands each new observer the latest value
        // already held.
        viewModel.emptyPageLiveData.observe(this,Observer<EmptyPageBean>{ showEmptyPage(it) })
        viewModel.unitVoice.observe(this,{
            bindVoice(it,)
        })
        viewModel.partList.observe(this,{
            bindPartList(it)
        })
        viewModel.unitInfo.observe(this,{
            bindUnitInfo(it)
        })
    }

    private fun showEmptyPage(emptyPage: EmptyPageBean){
        // The retry callback reloads the part list and unit info, but not the voice data.
        emptyView?.showEmptyTypeWithTextAndListener(emptyPage.pageType, emptyPage.errorStr,{v->onEmptyRetry(v)})
    }

    private fun onEmptyRetry(v: View){
        viewModel.fetchPartList(buildRequestJson())
        viewModel.fetchUnitInfo(buildRequestJson())
    }

    private fun bindVoice(voice: UnitVoiceBean?) {
        // A null voice leaves the card, bottom bar and animator untouched, and showBottomBar then
        // keeps the bar hidden because unitVoice stays null.
        voice?.let { it ->
            this.unitVoice = it
            val cb_paly = findViewById<CheckBox>(R.id.cb_paly)
            val circleProgressBar = findViewById<QMUIProgressBar>(R.id.circleProgressBar)
            // The progress ring uses the voice length as its maximum, and type 1 events set
            // progress on the same scale.
            circleProgressBar.maxValue = it.explainVoiceLength ?: 0
            // Checking sends a play command and unchecking sends a pause command, both with the
            // explanation URL, or an empty string when it is null.
            cb_paly.setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    PlaybackController.sendCommand(
                        this,
                        FlipMediaService.getPlayAction(), it.explainVoiceUrl ?: ""
                    )

                } else {
                    PlaybackController.sendCommand(
                        this,
                        FlipMediaService.getPauseAction(), it.explainVoiceUrl ?: ""
                    )
                }


            }

            // A fresh foot layout is inflated on every call, and its views are looked up from that
            // new instance.
            headView2 = inflater?.inflate(R.layout.flip_act_partlist_rcv_foot_view, null)
            footIcon = headView2?.findViewById(R.id.iv_icon)
            val clVoice = headView2?.findViewById<ConstraintLayout>(R.id.cl_item_voice)
            footTitle = headView2?.findViewById(R.id.tv_foot_title)
            footDesc = headView2?.findViewById(R.id.tv_foot_desc)

            val tv_longtime = findViewById<TextView>(R.id.tv_longtime)
            tv_longtime.text = TimeFormatter.formatDuration(it.explainVoiceLength ?: 0)
            val tv_bottom_title = findViewById<TextView>(R.id.tv_bottom_title)
            tv_bottom_title?.text = it.unitTitle
            val llBottomMedia = findViewById<LinearLayout>(R.id.ll_bottom_media)
            // Tapping the bottom bar and tapping the card both open the explanation page with the
            // same voice bean.
            llBottomMedia.setOnClickListener { view ->
                openExplainPage(it, view)
            }

            clVoice?.setOnClickListener { view ->
                openExplainPageFromCard(it, view)
            }

            // The same picture fills the card icon and the bottom cover.
            Glide.with(this).load(it.explainPicUrl)
                .into(footIcon!!)
            Glide.with(this).load(it.explainPicUrl)
                .into(findViewById<QMUIRadiusImageView>(R.id.iv_bottom_icon))

            footTitle?.text = it.unitTitle
            // Shows the formatted duration, a run of tabs, then the formatted file size.
            footDesc?.let {fd->
                fd.text = TimeFormatter.formatDuration(it.explainVoiceLength ?: 0) + "" + "\t\t\t" +
                        CacheCleaner.formatSize((it.explainVoiceSize ?: 0).toDouble())
            }


            // The foot layout is added to the adapter as a second header, after the headView
            // that initRecyclerView set.
            partAdapter?.addHeaderView(headView2)
            // Keeps the header views visible while the empty view is shown.
            partAdapter?.setHeaderAndEmpty(true)
            val iv_bottom_icon = findViewById<QMUIRadiusImageView>(R.id.iv_bottom_icon)
            // One full turn every 3000 ms, repeated forever with a linear interpolator, gives a
            // steady 120 degrees per second.
            animator = ObjectAnimator.ofFloat(iv_bottom_icon, "rotation", 0f, 360f).setDuration(3000)
            animator?.let {
                it.repeatCount = ValueAnimator.INFINITE
                it.interpolator = LinearInterpolator()
                it.start()
            }
        }


    }

    /**
     * Opens the voice screen only when the bean has an explanation H5 address, passing the whole
     * bean as an extra; otherwise it shows a toast.
     */
    private fun openExplainPage(voice: UnitVoiceBean, view: View) {
        if (!TextUtils.isEmpty(voice.explainH5Url)) {
            val intent = Intent(this, FlipUnitVoiceActivity::class.java);
            intent.putExtra(IntentExtras.params,voice)
            startActivity(intent);
        }
        else
            ToastUtils.showToast(this@FlipPartListActivity, "播放页面地址无效")
    }

    /**
     * Same check and target as openExplainPage, used by the card inside the list header.
     */
    private fun openExplainPageFromCard(voice: UnitVoiceBean, view: View) {
        if (!TextUtils.isEmpty(voice.explainH5Url)) {
            val intent = Intent(this, FlipUnitVoiceActivity::class.java);
            intent.putExtra(IntentExtras.params,voice)
            startActivity(intent)
        }
        else
            ToastUtils.showToast(this@FlipPartListActivity, "播放页面地址无效")
    }

    private fun bindPartList(datas: PartListDatas) {
        partAdapter?.apply {

            // The whole list is replaced; a null list makes the !! throw.
            replaceData(datas.list!!)
        }
        // Load more is disabled in initRecyclerView, so this only marks the list as complete after
        // each full load.
        partAdapter?.loadMoreEnd()
    }

    private fun bindUnitInfo(data: UnitInfoBean) {
        this.unitInfo = data
        //iv_topbar_right显示与否
        val wordsFlag = data.wordsFlag
        // The words button is shown only when wordsFlag is exactly 1; INVISIBLE keeps its space in
        // the toolbar.
        if (wordsFlag == null || 1 != wordsFlag) {
            iv_topbar_right.visibility = View.INVISIBLE
        } else {
            iv_topbar_right.visibility = View.VISIBLE
        }
        tv_topbar_title.text = data.unitTitle
        // With unitNum 3 and title X this reads "Unit 3 X"; with unitNum null or 0 it reads " X"
        // with a leading space.
        tv_title.text = (if ((data.unitNum ?: 0) > 0) "Unit " + data.unitNum else "") + " " + data.unitTitle
        tv_desc.text = data.unitDesc
        tv_label.text = data.unitLevel
        val versionCode = data.unitResourceVersion
        // A missing version is stored as -1, which keeps selectPart from starting a download.
        resourceVersion = versionCode ?: -1
        Glide.with(this).load(data.unitCoverPic)
            .into(iv_bg_top)
    }

    //初始化列表
    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        // Builds the vertical list, the empty view used by showEmptyPage, the first header and the
        // item click route.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        partList = ArrayList()
        rcvList.layoutManager = linearLayoutManager
        partAdapter = PartListtRcyAdapter(partList!!).apply {
            bindToRecyclerView(rcvList)
            // Load more is switched off after this call as well, so the list never pages.
            disableLoadMoreIfNotFullPage()
            this@FlipPartListActivity.emptyView = FlipQMUIEmptyViewCustom(this@FlipPartListActivity)
            setEmptyView(this@FlipPartListActivity.emptyView)
            setHeaderView(headView)
            setHeaderAndEmpty(true)
            setEnableLoadMore(false)
        }.also {
            it.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)

            }
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped before any button is handled.
        if (ClickUtils.isFastClick(v)) {
            return
        }
        //带参数跳转方式
        if (v == iv_topbar_right1) {

            val params = mutableListOf(
                IntentExtras.unitNo to unitNo
            )
            startActivityWithParams(FlipStudyReportActivity::class.java, params)
        } else if (v == iv_topbar_right) {
            // Playback is stopped before the word list opens, which receives the unit number and
            // the current toolbar title.
            PlaybackController.sendCommand(this, FlipMediaService.getStopAction())
            val params = mutableListOf(
                IntentExtras.unitNo to unitNo
                , IntentExtras.title to tv_topbar_title.text.toString()
            )
            startActivityWithParams(FlipUnitWordsActivity::class.java, params)
        } else if (v == iv_bottom_close) {
            // Closing the bar stops playback and hides the bar without animation.
            PlaybackController.sendCommand(this, FlipMediaService.getStopAction())
            hideBottomBar()
        }

    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ClickUtils.isFastClick(view)) {
            return
        }

        // The item is handled only after the permission request succeeds; otherwise the returned
        // message is shown as a toast.
        PermissionUtils.requestPermission(this@FlipPartListActivity, {
            this.position = position
            var partItem = (partAdapter?.data as List<PartInfoBean>?)?.get(position);
            // Status 0 marks a locked part and only shows a toast; any other status goes on to
            // selectPart.
            if (partItem?.status == 0) {
                ToastUtils.showToast(this, "别急，要耐心按解步骤锁学习喔！")
            } else {
                selectPart(partItem!!)
            }
        }, { message ->
            ToastUtils.showToast(
                this@FlipPartListActivity,
                message
            )
        })
    }

    /**
     * A new JSON object holding only unitNo is built for every request.
     */
    private fun buildRequestJson(): com.alibaba.fastjson.JSONObject {
        return com.alibaba.fastjson.JSONObject().also {
            it.put("unitNo", unitNo);
        }
    }


    private fun showBottomBar() {
        // Shows the bar only when it is not already visible and voice data has loaded; the 50 dp
        // bottom padding keeps content clear of it before it slides up over 200 ms.
        if (cl_bottom.visibility != View.VISIBLE && unitVoice != null) {
            col_content.setPadding(0, 0, 0, DimenUtil.dp2px(50))
            cl_bottom.visibility = View.VISIBLE
            YoYo.with(Techniques.SlideInUp)
                .duration(200)
                .repeat(0)
                .onEnd { animator ->
                    this.onBottomSlideEnd(
                        animator
                    )
                }
                .playOn(cl_bottom)
        }
    }

    private fun hideBottomBar() {
        if (cl_bottom.visibility != View.GONE) {
            // Removes the padding added by showBottomBar.
            col_content.setPadding(0, 0, 0, DimenUtil.dp2px(0))
            cl_bottom.visibility = View.GONE
        }
    }

    private fun onBottomSlideEnd(animator: Animator) {}

    private fun selectPart(part: PartInfoBean) {
        // Until the resource version is known, taps on parts are ignored.
        if (this.resourceVersion != -1) {
            selectedPartNos = ""
            // Every part in the adapter is joined, not only the tapped one: parts A, B and C give
            // "A,B,C", because the last index gets no comma.
            partAdapter?.data?.forEachIndexed { index, any ->
                any as PartInfoBean
                if (index < (partAdapter?.data?.size)!! - 1)
                    selectedPartNos += any.partNo + ","
                else
                    selectedPartNos += any.partNo
            }
            // Stops playback, then hands the unit, course, version, tapped part and joined part
            // list to the download screen.
            PlaybackController.sendCommand(this, FlipMediaService.getStopAction())
            var params = HashMap<String, String>().also {
                it.put(IntentExtras.unitNo, unitNo)
                it.put(IntentExtras.courseNo, unitInfo?.courseNo?:"")
                it.put(IntentExtras.resourceVersion, resourceVersion.toString())
                it.put(IntentExtras.partNo, part.partNo ?: "")
                it.put(IntentExtras.partNos, selectedPartNos)
            }
            startActivityWithMap(FlipDownloadResouceActivity::class.java, params)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the rotation and sends a release command to the media service.
        animator?.cancel()
        PlaybackController.sendCommand(this, FlipMediaService.getReleaseAction())

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventRefreshVoiceMediaUI) {

        // Type 1 updates progress, type 2 syncs play state, type 3 hides the bar; any other type
        // is ignored.
        when (event.type) {


            1 -> {
                showBottomBar()
                // A null position sets progress to 0; the update is animated.
                circleProgressBar.setProgress(event.position ?: 0, true)

            }
            2 -> {
                showBottomBar()
                // Setting isChecked fires the bindVoice listener only when the state really
                // changes, which then sends a matching play or pause command.
                findViewById<CheckBox>(R.id.cb_paly).isChecked = event.isPaly ?: false
                // The animator is null until bindVoice has run, so pause and resume are skipped
                // before that.
                if (event.isPaly == true){
                    animator?.resume()
                }else{
                    animator?.pause()
                }
            }
            3 -> {
                hideBottomBar()

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list and header are reloaded each time
        // the screen comes back, such as after the download screen.
        viewModel.fetchPartList(buildRequestJson())
        viewModel.fetchUnitInfo(buildRequestJson())
    }
}
