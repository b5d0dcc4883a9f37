/*
 * Shows one major-course unit: a collapsing header with the unit cover and title, a list of parts
 * placed as the header of a discussion list, and a download label that fetches the unit's
 * resources for offline study. Server data arrive through PartListViewModel LiveData, and each
 * handler writes into this activity's fields and views. Downloading is a chain: startDownloadFlow
 * asks for the zip URL, onUnitResource downloads the zip, onZipDownloaded unzips it on a new
 * thread, isDownloadedFlagSet scans the unpacked JSON for videos, onUnitVideoResources downloads
 * each video and onVideosDownloaded marks the unit complete. The downloadState field and the
 * LitePal UnitCourseDownloadResource row for unitNo carry progress between these steps and across
 * visits.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.service.LoungerStudyReportService
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.MajorPartListtRcyAdapter
import com.zalravia.fanzhuan.adapter.QuestionListAdapter
import com.zalravia.fanzhuan.ui.dialog.CourseCouponDialog
import com.zalravia.fanzhuan.viewmodel.PartListViewModel
import com.zalravia.library_model.bean.CourseCouponBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.PartInfoBean
import com.zalravia.library_model.bean.PartKeyBean
import com.zalravia.library_model.bean.PartListDatas
import com.zalravia.library_model.bean.SysQuestionListBean
import com.zalravia.library_model.bean.SysQuestionListDatas
import com.zalravia.library_model.bean.UnitInfoBean
import com.zalravia.library_model.bean.UnitResourceBean
import com.zalravia.library_model.bean.UnitVideoResourceBean
import com.zalravia.library_model.bean.UserStudySituationDatas
import com.zalravia.library_model.db.UnitCourseDownloadResource
import com.zalravia.library_model.eventbus.EventSYSQuestionComplete
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import java.io.File
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import unnamed.ApiObservable
import unnamed.AppSession
import unnamed.ClickUtils
import unnamed.TitledConfirmDialog
import unnamed.CryptoUtil
import unnamed.DisposableManager
import unnamed.DownloadFlags
import unnamed.DownloadUtil
import unnamed.EventBusHelper
import org.greenrobot.eventbus.Subscribe as EventSubscribe
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.PermissionHelper
import unnamed.ProgramContentRepositoryHolder
import unnamed.RouteNavigator
import unnamed.Disposable
import unnamed.Emitter
import unnamed.SchedulerProvider
import unnamed.StatusBarUtil
import unnamed.TextChecks
import unnamed.ToastUtils
import unnamed.ZipUtils

/**
 * Handles clicks for the top bar buttons, the download label, the ask link and the footer link
 * itself through onClick.
 */
@Route(path = "/flip/unitDetail/major")
class FlipMajorPartListActivity : CommonActivity(), View.OnClickListener {

    /**
     * Assigned in observeViewModel; every call made before that goes through ?. and does nothing.
     */
    private var partListViewModel: PartListViewModel? = null
    private var inflater: LayoutInflater? = null

    /**
     * Read from the launch intent in initView. It names the resource directory, the zip file and
     * the LitePal row, and it goes into every request body.
     */
    private var unitNo: String = "" // 单元编号

    /**
     * In-memory copy of this unit's LitePal download row. Null means no row is known, which makes
     * saveDownloadResource insert instead of update and makes the download label start a full zip
     * download.
     */
    private var downloadResource: UnitCourseDownloadResource? = null

    private var unitInfo: UnitInfoBean? = null
    private lateinit var partInfos: ArrayList<PartInfoBean>
    private var partAdapter: MajorPartListtRcyAdapter? = null

    private lateinit var questionItems: ArrayList<SysQuestionListBean>
    private var questionAdapter: QuestionListAdapter? = null
    private var questionDatas: SysQuestionListDatas? = null

    /**
     * Row index of the last part that was clicked or child-clicked in the parts list.
     */
    private var position: Int = 0
    /**
     * Index into the clicked part's partKeyList, parsed from the tag of the child view that was
     * tapped; 0 when the tag is not a number.
     */
    var headPartKeyPosition: Int = 0
    /**
     * Server resource version of this unit, -1 when unit info has none. It names the version
     * subdirectory under rootPath and is stored with the download record, so a later mismatch
     * triggers the redownload prompt.
     */
    private var unitResourceVersion: Int = 0

    private var url = ""
    private var partNos = "" // 阶段编号列表

    private var defaultStatus = "0"

    private var savedVersion = -1 // 本地保存的资源版本号
    /**
     * startDownloadFlow sets 1, isDownloadedFlagSet sets 3 when videos are found, and 2 follows
     * the last video or a zip without videos; openPartKeyDetail passes the value on as isLoading.
     */
    private var downloadState = 0 // 下载状态：0=未下载, 1和3=下载中, 2=已下载
    private var isFirstLoad = true // 标记是否首次加载

    /**
     * This is a data index that does not count adapter headers; onQuestionLikeToggled adds
     * headerLayoutCount before looking up the row views.
     */
    private var selectedQuestionIndex = 0 // 当前点赞的 Item Position
    private var courseType : String ?= ""
    /**
     * Comes from the user study situation. Exactly 0 makes back show the leave-study dialog; null
     * or any other value just finishes.
     */
    private var dakaFlag: Int? = null

    /**
     * Number of videos finished so far. Each increment and its comparison with the total happen
     * inside a block synchronized on the activity, and the count is reset to 0 whenever the cache
     * is wiped.
     */
    @Volatile
    var downloadProgress: Int = 0

    /**
     * Created on first access; onCourseCoupon reuses the same dialog for every coupon.
     */
    private val courseCouponDialog by lazy {
        CourseCouponDialog(this)
    }
    var mHeadViewHead : View?= null
    var mHeadView : View?= null // 阶段列表头部
    var mFootView : View ?= null // 讨论区列表尾部
    private var emptyView : FlipQMUIEmptyViewCustom?= null // 阶段列表Empty
    private var emptyViewQuestion : FlipQMUIEmptyViewCustom?= null // 讨论区列表Empty
    private var discussionTitleText : TextView?= null // 讨论区标题
    private var goAskText : TextView?= null // 去提问
    private var qaNumLayout : LinearLayout?= null // 数量
    private var headRecyclerView : RecyclerView?= null // 阶段列表
    private var footMoreText : TextView?= null // 查看更多

    /**
     * Toolbar color for the fully collapsed app bar. It starts as a fixed default and is replaced
     * by the cover's dominant palette color once that has been extracted.
     */
    private var topbarColor = Color.parseColor("#D7B15E")

    /**
     * 单元资源保存目录
     */
    private var rootPath = ""

    /**
     * 资源压缩包保存路径
     */
    private var zipPath = ""

    /**
     * 视频资源链接
     */
    private var videoUrls = ArrayList<String>()

    /**
     * Gson form of the last non-null parts list received.
     */
    private var partsJson: String = ""

    /**
     * Zip URL of the last download started here; it is forwarded to the next activity only when
     * non-empty.
     */
    private var unitResourceUrlValue: String = ""

    /**
     * Subscription of the running unzip job. It is disposed before a new unzip starts, when a zip
     * download fails and in onDestroy.
     */
    private var downloadDisposable : Disposable ?= null

    /**
     * Page number sent with the question list request; nothing in this class changes it from 1.
     */
    private var pageNum = 1

    /**
     * Handles the zip URL requested by startDownloadFlow. The target directory is rootPath plus
     * the version. For example, rootPath R with version 3 and unitNo U1 gives directory R/3 and
     * zip R/3/U1.zip. An empty URL goes to showMessage, which closes the activity after one
     * second.
     */
    private fun onUnitResource(activity: FlipMajorPartListActivity, bean: UnitResourceBean) {
        if (bean.unitResourceUrl.isNotEmpty()) {
            activity.unitResourceUrlValue = bean.unitResourceUrl
            val rootPath = "${activity.rootPath}/${activity.unitResourceVersion}"
            if (!File(rootPath).exists()) {
                File(rootPath).mkdirs()
            }
            activity.zipPath = "$rootPath/${activity.unitNo}.zip"
            // The version directory is passed as parentPath and is also the zip's parent, so
            // unzipping and the later video scan work on the same directory.
            activity.downloadZip(activity, bean.unitResourceUrl, activity.zipPath, rootPath)
        } else {
            activity.showMessage("资源地址有误")
        }
    }

    /**
     * A null bean leaves dakaFlag null, so back simply finishes.
     */
    private fun onUserStudySituation(activity: FlipMajorPartListActivity, bean: UserStudySituationDatas?) {
        activity.dakaFlag = bean?.dakaFlag
    }

    /**
     * The dialog is shown only when the coupon carries a route URL.
     */
    private fun onCourseCoupon(activity: FlipMajorPartListActivity, bean: CourseCouponBean) {
        if (bean.routeUrl != null) {
            activity.courseCouponDialog.setCouponBean(bean)
            activity.courseCouponDialog.show()
        }
    }

    /**
     * Both empty views get the same page type and error text, and each retry button refetches only
     * its own list.
     */
    private fun onEmptyPageChanged(activity: FlipMajorPartListActivity, bean: EmptyPageBean) {
        activity.emptyView?.showEmptyTypeWithTextAndListener(bean.pageType, bean.errorStr) { view ->
            activity.retryPartList(activity, view)
        }
        activity.emptyViewQuestion?.showEmptyTypeWithTextAndListener(bean.pageType, bean.errorStr) { view ->
            activity.retryQuestionList(activity, view)
        }
    }

    /**
     * Handles a long press on the download label. Confirming deletes the whole per-unit directory
     * and the LitePal row, but only when the directory exists. Returning true consumes the long
     * press, so the label's normal click handler does not also run.
     */
    private fun onDownloadLongClick(activity: FlipMajorPartListActivity, view: View): Boolean {
        val dialog = TitledConfirmDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("要清除该单元学习资源缓存么？")
            .setPositiveButton("确定") { dialog, which ->
                if (File(activity.rootPath).exists()) {
                    FileStorage.deletePath(activity.rootPath)
                    activity.clearDownloadCache()
                }
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
            .create()
        dialog?.setCancelable(false)
        dialog?.show()
        return true
    }

    /**
     * Applies the same rule as the back key in onKeyDown.
     */
    private fun onBackClicked(activity: FlipMajorPartListActivity, view: View) {
        val flag = activity.dakaFlag
        if (flag != null && 0 == flag) {
            activity.showDetailMoreDialog()
        } else {
            activity.finish()
        }
    }

    /**
     * Refetches unit info as well as the parts, since both feed the header area.
     */
    private fun retryPartList(activity: FlipMajorPartListActivity, view: View) {
        activity.partListViewModel?.fetchUnitInfo(activity.unitNoJson())
        activity.partListViewModel?.fetchPartList(activity.unitNoJson())
    }

    private fun retryQuestionList(activity: FlipMajorPartListActivity, view: View) {
        activity.partListViewModel?.fetchQuestionList(activity.unitJson())
    }

    /**
     * Body of the discussion list request.
     */
    fun unitJson(): JSONObject = JSONObject().apply {
        put("unitNo", unitNo)
        put("pageNum", pageNum)
    }

    fun recordIdJson(recordId: String): JSONObject = JSONObject().apply {
        put("recordId", recordId)
    }

    fun unitNoJson(): JSONObject = JSONObject().apply {
        put("unitNo", unitNo)
    }

    /**
     * Takes unitNo as an argument but reads the version from the field, so it only carries a real
     * version after onPartsHeaderBind has set unitResourceVersion.
     */
    fun unitResourceJson(unitNo: String): JSONObject = JSONObject().apply {
        put("unitNo", unitNo)
        put("unitResourceVersion", unitResourceVersion)
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_major_part_list
    }

    /**
     * Only the parts list is fetched here; unit info, questions and study situation are requested
     * in onResume.
     */
    override fun initData() {
        partListViewModel?.fetchPartList(unitNoJson())
    }

    /**
     * Creates the view model, then wires each LiveData to a handler that receives this activity
     * explicitly.
     */
    override fun observeViewModel() {
        partListViewModel = ViewModelProvider(this).get(PartListViewModel::class.java)
        // 整页空状态变更
        partListViewModel?.emptyPageLiveData?.observe(this, Observer { bean ->
            onEmptyPageChanged(this, bean)
        })
        // 单元信息+课程标题
        partListViewModel?.unitInfo?.observe(this, Observer { bean ->
            onPartsHeaderBind(this, bean)
        })
        // 讨论区问题列表
        partListViewModel?.questionList?.observe(this, Observer { datas ->
            onQuestionsLoaded(this, datas)
        })
        // 讨论区点赞
        partListViewModel?.result?.observe(this, Observer { msg ->
            onQuestionLikeToggled(this, msg)
        })

        partListViewModel?.partList?.observe(this, Observer { datas ->
            onPartsLoaded(this, datas)
        })
        partListViewModel?.unitVideoResource?.observe(this, Observer { bean ->
            onUnitVideoResources(this, bean)
        })
        partListViewModel?.unitResource?.observe(this, Observer { bean ->
            onUnitResource(this, bean)
        })
        partListViewModel?.userStudySituation?.observe(this, Observer { bean ->
            onUserStudySituation(this, bean)
        })
        partListViewModel?.courseCoupon?.observe(this, Observer { bean ->
            onCourseCoupon(this, bean)
        })
    }

    /**
     * Reads the unit number and course type from the intent, picks the resource directory and
     * wires the top bar, the download label and both lists.
     */
    override fun initView(savedInstanceState: Bundle?) {
        inflater = LayoutInflater.from(this)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setDarkMode(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_back).setOnClickListener { v ->
            onBackClicked(this, v)
        }
        unitNo = IntentExtras.getStringExtra(intent, IntentExtras.keyUnitNo())
        courseType = IntentExtras.getStringExtra(intent, "type")
        // Per-unit directory; the version subdirectory is appended later, when downloading.
        rootPath = FileStorage.getAppChildDir(applicationContext, "unitResource/$unitNo")
        val dataPath = FileStorage.getStorageChildPath(applicationContext, "unitResource/$unitNo")
        // A directory that already exists under the storage path takes precedence over the app
        // directory.
        if (File(dataPath).exists()) {
            rootPath = dataPath
        }
        findViewById<CustomFontTextView>(R.id.tv_download_state).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right1).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right2).setOnClickListener(this)
        // A long press opens the clear-cache dialog; plain clicks go through onClick.
        findViewById<CustomFontTextView>(R.id.tv_download_state).setOnLongClickListener { v ->
            onDownloadLongClick(this, v)
        }

        // Order matters here: initPartHead creates mHeadView and the parts list before
        // initQuestionList attaches that view as the adapter header.
        initCommonViews()
        initPartHead()
        initQuestionList()
        bindAppBarListener()
    }


    /** The top bar sits below the see-through status bar. */
    private fun initCommonViews() {
        StatusBarUtil.setPaddingTop(findViewById<Toolbar>(R.id.topbar))
    }

    /**
     * 初始化讨论区列表
     */
    @SuppressLint("WrongConstant")
    fun initQuestionList() {
        // Inflated against cl_top only to get its layout params; false leaves the view unattached
        // so the adapter can add it as the footer.
        mFootView = inflater?.inflate(R.layout.flip_partlist_rcv_footview_foot, findViewById<ConstraintLayout>(R.id.cl_top),false)
        footMoreText = mFootView?.findViewById<TextView>(R.id.tv_foot_more)
        val uiHiManager = LinearLayoutManager(this)
        uiHiManager.orientation = LinearLayoutManager.VERTICAL
        // 讨论区Item
        questionItems = ArrayList()
        questionAdapter = QuestionListAdapter(
            R.layout.flip_act_sys_question_list_rcv_item_parent,
            questionItems
        )
        findViewById<RecyclerView>(R.id.rcvList)?.layoutManager = uiHiManager
        findViewById<RecyclerView>(R.id.rcvList)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // bindToRecyclerView also sets the adapter on rcvList, which getViewByPosition relies on
        // later.
        questionAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
        questionAdapter?.disableLoadMoreIfNotFullPage()  // 控制是否显示加载更多
        emptyViewQuestion = FlipQMUIEmptyViewCustom(this)
        questionAdapter?.emptyView = emptyViewQuestion

        // The header holds the discussion title, the ask link and the whole parts RecyclerView, so
        // the parts scroll as part of the discussion list.
        questionAdapter?.setHeaderView(mHeadView)
        questionAdapter?.setFooterView(mFootView)
        // Header and footer stay visible while the empty view shows, so the parts list is not
        // hidden when there are no questions.
        questionAdapter?.setHeaderFooterEmpty(true,true)
        footMoreText?.setOnClickListener(this@FlipMajorPartListActivity)
        // Load more is off: only the first page is shown, and the footer link opens the full list.
        questionAdapter?.setEnableLoadMore(false)
        // 设置事件
        questionAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onQuestionItemChildClick(this, adapter, view, position)
        }
    }


    /**
     * 初始化阶段列表
     */
    @SuppressLint("WrongConstant")
    fun initPartList() {
        val uiHiManager = LinearLayoutManager(this)
        uiHiManager.orientation = RecyclerView.VERTICAL
        // The parts list sits inside the outer list's header, so it does not scroll on its own.
        headRecyclerView?.isNestedScrollingEnabled = false
        // 阶段Item
        partInfos = ArrayList()
        headRecyclerView?.layoutManager = uiHiManager
        partAdapter = MajorPartListtRcyAdapter(partInfos)
        emptyView = FlipQMUIEmptyViewCustom(this)
        partAdapter?.setEmptyView(emptyView)
        headRecyclerView?.adapter = partAdapter
        // 默认展开
        partAdapter?.expandAll()
        // 设置事件
        partAdapter?.setOnItemClickListener { adapter, view, position ->
            onPartItemClick(this, adapter, view, position)
        }
        partAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onPartItemChildClick(this, adapter, view, position)
        }
    }


    /**
     * 初始化阶段头部
     */
    fun initPartHead() {
        mHeadView = inflater?.inflate(R.layout.flip_partlist_rcv_head_view, findViewById<ConstraintLayout>(R.id.cl_top),false)
        discussionTitleText = mHeadView?.findViewById<TextView>(R.id.tv_title_)
        goAskText = mHeadView?.findViewById<TextView>(R.id.tv_go_tiwen)
        qaNumLayout = mHeadView?.findViewById<LinearLayout>(R.id.ll_qa_num)
        // Held for initPartList, which is called at the end of this method.
        headRecyclerView = mHeadView?.findViewById<RecyclerView>(R.id.rcv_headview)
        goAskText?.setOnClickListener(this)

        this.initPartList()
    }

    /**
     * 绑定单元信息
     */
    private fun onPartsHeaderBind(activity: FlipMajorPartListActivity, unit: UnitInfoBean) {
        // Binds unit info. A wordsFlag of 1 shows the words button. The big title gets a Unit N
        // prefix only when unitNum is above 0: unitNum 2 with title Hello gives "Unit 2 Hello",
        // while unitNum 0 gives a leading space before Hello. The first call reads the stored
        // download state; after that, onResume does it.
        activity.unitInfo = unit
        if (unit.wordsFlag == null || 1 != unit.wordsFlag) {
            activity.findViewById<AppCompatImageView>(R.id.iv_topbar_right).visibility = View.GONE
        } else {
            activity.findViewById<AppCompatImageView>(R.id.iv_topbar_right).visibility = View.VISIBLE
        }
        activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = unit.unitTitle
        activity.findViewById<TextView>(R.id.tv_title).text =
            (if ((unit.unitNum ?: 0) > 0) "Unit ${unit.unitNum}" else "") + " " + unit.unitTitle
        activity.findViewById<TextView>(R.id.tv_desc).text = unit.unitDesc
        activity.unitResourceVersion = unit.unitResourceVersion ?: -1
        if (activity.isFirstLoad) {
            activity.initDownloadState()
            activity.isFirstLoad = false
        }
        // savedVersion stays -1 when there is no stored record, so the prompt only appears when a
        // stored download has a different version, for example saved 2 against server 3.
        if (activity.savedVersion >= 0) {
            if (activity.unitResourceVersion != activity.savedVersion) {
                activity.showRedownloadPrompt()
            }
        }
        // Glide shows the cover; the same URL is fetched again below as a Bitmap for the palette.
        Glide.with(activity).load(unit.unitCoverPic).into(activity.findViewById<ImageView>(R.id.iv_bg_top))
        try {
            val bitmapStr = unit.unitCoverPic
            if (!bitmapStr.isNullOrEmpty()) {
                // The Bitmap load blocks, so it runs on the io scheduler, and the palette step
                // comes back on the main thread. DisposableManager keeps the subscription.
                DisposableManager.add(ApiObservable.create<Bitmap> { emitter -> activity.loadCoverBitmap(activity, unit, emitter) }
                    .subscribeOn(IoScheduler.io())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe({ bitmap ->
                        activity.extractPalette(activity, bitmap)
                    }, { e -> MutedLog.error(e.message ?: "ExecutionException") }))
            }
        } catch (e: Exception) {
            val errMsg = e.message
            MutedLog.error(errMsg ?: "ExecutionException")
        }
    }

    /**
     * 下载封面位图
     */
    private fun loadCoverBitmap(activity: FlipMajorPartListActivity, unit: UnitInfoBean, emitter: Emitter<Bitmap>) {
        // submit().get() waits for Glide to finish loading, which is why this must stay off the
        // main thread.
        emitter.onNext(Glide.with(activity).asBitmap().load(unit.unitCoverPic ?: "").submit().get())
    }

    /**
     * 提取调色板颜色
     */
    private fun extractPalette(activity: FlipMajorPartListActivity, bitmap: Bitmap) {
        // Palette generation is asynchronous; its callback only stores the color.
        Palette.from(bitmap).generate { palette -> activity.applyPaletteColor(activity, palette) }
    }

    /**
     * 应用调色板颜色
     */
    private fun applyPaletteColor(activity: FlipMajorPartListActivity, palette: Palette?) {
        // The toolbar picks up this color only on its next change to fully collapsed, because
        // onAppBarOffsetChanged sets the background on that transition alone.
        activity.topbarColor = palette?.dominantSwatch?.rgb ?: Color.parseColor("#D7B15E")
    }

    /**
     * 绑定讨论区列表
     */
    private fun onQuestionsLoaded(activity: FlipMajorPartListActivity, datas: SysQuestionListDatas?) {
        // Binds the discussion list. The title shows the total in parentheses when it is above 0.
        // The first five questions become header rows, each followed by its replies. Replies get a
        // background type by their place: a single reply gets 0, otherwise the first gets 1, the
        // last 3 and the others 2, so three replies get 1, 2, 3. Every reply carries its
        // question's createTime.
        activity.questionDatas = datas
        // Set before the data swap; once the adapter has rows, the empty view is not displayed.
        activity.emptyViewQuestion?.showLoading()
        activity.discussionTitleText?.text =
            "讨论区 " + (if (datas?.total ?: 0 > 0) "(${datas?.total?.toString() ?: "null"})" else "")
        // 编辑列表
        val items = ArrayList<SysQuestionListBean>()
        datas?.list?.forEachIndexed { itemIndex, item ->
            val parentItem = item as SysQuestionListBean
            // Later questions are skipped, though the loop still visits them.
            if (itemIndex < 5) { // 只显示 5 条数据
                parentItem.isHeader = true // 设置父 Item
                parentItem.parentcreateTime = parentItem.createTime
                items.add(parentItem)
                parentItem.replys?.forEachIndexed { childIndex, childItem ->
                    childItem.isHeader = false // 设置子 Item
                    childItem.parentcreateTime = parentItem.createTime
                    if (parentItem.replys!!.size == 1) {
                        childItem.item_bg_type = 0
                    } else if (childIndex == 0) {
                        childItem.item_bg_type = 1
                    } else if (childIndex == parentItem.replys!!.size - 1) {
                        childItem.item_bg_type = 3
                    } else {
                        childItem.item_bg_type = 2
                    }
                    items.add(childItem)
                }
            }
        }
        // 数据
        activity.questionAdapter?.replaceData(items)

        // With no rows, the no-data type is shown and the more link is hidden; INVISIBLE keeps its
        // space.
        if (activity.questionAdapter?.data == null || activity.questionAdapter?.data!!.size == 0 ) {
            activity.emptyViewQuestion?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA_SYS_QA)
            activity.footMoreText?.visibility = View.INVISIBLE
        } else {
            activity.footMoreText?.visibility = View.VISIBLE
        }
    }

    /**
     * 讨论区子项事件
     */
    private fun onQuestionItemChildClick(activity: FlipMajorPartListActivity, adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // position is the data index passed by the adapter, without headers. Only the like icon
        // and the like count react. A like request goes out only when isCanLike is 1, and a
        // missing id is sent as an empty string.
        if (ClickUtils.isFastClick(view)) return
        activity.selectedQuestionIndex = position // 设置当前选中的 Item
        val bean = if (activity.questionAdapter?.data != null) (activity.questionAdapter?.data?.get(position) as SysQuestionListBean?) else null
        if (view.id == R.id.iv_dianzan || view.id == R.id.tv_dianzan_num) {
            val canLike = bean?.isCanLike
            if (bean != null && canLike != null && canLike == 1) {
                activity.partListViewModel?.fetchResult(activity.recordIdJson(bean.id ?: ""))
            } else {
                ToastUtils.showToast(activity, "该消息暂不支持点赞")
            }
        }
    }

    /**
     * 刷新点赞状态
     */
    private fun onQuestionLikeToggled(activity: FlipMajorPartListActivity, s: String?) {
        // Runs when the like request returns. The message itself is not read. Instead, the stored
        // item at selectedQuestionIndex is toggled locally: a liked item becomes unliked with
        // likeSize minus 1, and anything else becomes liked with likeSize plus 1.
        val findBean = if (activity.questionAdapter?.data != null) (activity.questionAdapter?.data?.get(activity.selectedQuestionIndex) as SysQuestionListBean?) else null
        if (findBean != null && findBean.isSelfLike != null && findBean.isSelfLike == 1) {
            // 之前点赞过，取消点赞，点赞数量 - 1
            findBean.isSelfLike = 0
            findBean.likeSize = findBean.likeSize!! - 1
        } else {
            // 之前没点赞过，点赞，点赞数量 + 1
            findBean?.isSelfLike = 1
            if (findBean != null) {
                findBean.likeSize = findBean.likeSize!! + 1
            }
        }
        MutedLog.error("mPosition:" + activity.selectedQuestionIndex)
        // Row views are looked up by data index plus header count. If the row is not bound, the
        // method returns here, and the already toggled data shows on the next bind.
        val imageView = activity.questionAdapter?.getViewByPosition(activity.selectedQuestionIndex + activity.questionAdapter!!.headerLayoutCount, R.id.iv_dianzan) as? ImageView ?: return
        val textView = activity.questionAdapter?.getViewByPosition(activity.selectedQuestionIndex + activity.questionAdapter!!.headerLayoutCount, R.id.tv_dianzan_num) as? TextView ?: return
        // There are three looks: not likeable gets the disabled icon, likeable but not liked gets
        // the normal icon, and liked gets the selected icon in the theme color.
        if (findBean!!.isCanLike == null || findBean.isCanLike != 1) {
            textView.setTextColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.base_text_color_gray_8d8d))
            imageView.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_enable)
        } else if (findBean.isSelfLike == null || findBean.isSelfLike != 1) {
            textView.setTextColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.base_text_color_gray_8d8d))
            imageView.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_normol)
        } else {
            textView.setTextColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.themeColorDark))
            imageView.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_selected)
        }
        // A count of 0 or less shows empty text.
        textView.text =
            (if ((findBean.likeSize ?: 0) > 0) (findBean.likeSize ?: 0) else "").toString()
    }

    /**
     * 绑定阶段列表
     */
    private fun onPartsLoaded(activity: FlipMajorPartListActivity, datas: PartListDatas) {
        // 数据
        datas.list?.let { parts ->
            activity.partAdapter?.replaceData(parts)
            // A null list leaves both the shown parts and partsJson as they were.
            activity.partsJson = Gson().toJson(parts)
        }
        // An empty result shows the no-data view in the parts list.
        if (activity.partAdapter?.data == null || activity.partAdapter?.data!!.size == 0) {
            activity.emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
        }
    }

    /**
     * 阶段点击事件
     */
    private fun onPartItemClick(activity: FlipMajorPartListActivity, adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Handles a tap on a part row. status 0 means locked and only shows a toast. Otherwise,
        // after PermissionHelper's first callback runs, the part's first key opens; the second
        // callback, openPartKeyFallback, is empty.
        if (ClickUtils.isFastClick(view)) return
        activity.position = position
        val bean = if (activity.partAdapter?.data != null) (activity.partAdapter?.data?.get(position) as PartInfoBean?) else null
        if (bean != null && bean.status != null && bean.status == 0) {
            ToastUtils.showToast(activity, "别急，要耐心按解步骤锁学习喔！")
        } else {
            PermissionHelper.request(
                activity,
                { activity.openPartKey(bean) },
                { activity.openPartKeyFallback() }
            )
        }
    }

    /**
     * 阶段子项事件
     */
    private fun onPartItemChildClick(activity: FlipMajorPartListActivity, adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Handles a tap on a key inside a part. The key index comes from the view's tag, so tag 2
        // picks partKeyList[2], and a tag that is not a number means 0. Only partKeyStatus 1 opens
        // the key, again behind PermissionHelper. There is no fast-click check on this path.
        activity.position = position
        MutedLog.debug("position:$position  mHeadPartKeyPosition:${activity.headPartKeyPosition} ")
        val bean = if (activity.partAdapter?.data != null) (activity.partAdapter?.data?.get(position) as PartInfoBean?) else null
        activity.headPartKeyPosition = try { view.tag.toString().toInt() } catch (e : Exception) { 0.also { e.printStackTrace() } }
        val partInfoBean = if (activity.partAdapter?.data != null) (activity.partAdapter?.data?.get(position) as PartInfoBean?) else null
        // The index taken from the tag must lie within partKeyList.
        val partKeyBean = if (partInfoBean != null && partInfoBean.partKeyList != null) (partInfoBean.partKeyList!![activity.headPartKeyPosition]) else null
        if (partKeyBean != null && partKeyBean.partKeyStatus != null && 1 == partKeyBean.partKeyStatus) {
            PermissionHelper.request(
                activity,
                { if (bean != null) activity.openPartKeyDetail(bean, partKeyBean) },
                { activity.openPartKeyFallback() }
            )
        } else {
            ToastUtils.showToast(activity, "别急，要耐心按解步骤锁学习")
        }
    }


    /**
     * Used for fatal problems in the download flow. It logs the text, shows a toast, writes the
     * text into the description, reports it to Bugly as a caught exception and closes the activity
     * after one second.
     */
    fun showMessage(msg: String) {
        MutedLog.error(msg)
        ToastUtils.showToast(this, msg)
        findViewById<TextView>(R.id.tv_desc).text = msg
        CrashReport.postCatchedException(Throwable(msg))
        runDelayed({
            finish()
        }, 1000L)
    }

    /**
     * 下载视频文件，全部完成后标记为已下载
     */
    fun downloadVideoFile(context: Context, url: String, tempPath: String, finalPath: String, parentPath: String, total: Int) {
        // Downloads one video to tempPath and renames it to finalPath when ready, so only finished
        // files carry the final name. Each finished file raises downloadProgress under the
        // activity lock, and the call that brings it to total fires onVideosDownloaded; with total
        // 3 that is the third call. Any error deletes the whole unit directory and the record.
        DownloadUtil.getInstance().download(url, tempPath, object : DownloadUtil.DownloadListener {
            override fun onProgress(progress: Int) { }
            override fun onFileReady(file: File) {
                File(tempPath).renameTo(File(finalPath))
                val done = synchronized(this@FlipMajorPartListActivity) {
                    downloadProgress += 1
                    downloadProgress >= total
                }
                if (done) {
                    onVideosDownloaded()
                }
            }
            override fun onError(e: Exception) { clearDownloadCacheNoUi() }
        })
    }

    /**
     * 开始下载流程
     */
    fun startDownloadFlow() {
        // Marks the download as running and asks for the zip URL; the answer arrives in
        // onUnitResource.
        downloadState = 1
        partListViewModel?.fetchUnitResource(unitResourceJson(unitNo))
    }


    /**
     * On success, the zip goes on to unzipping. On failure, the unit directory and record are
     * wiped, any unzip job is disposed, and a toast on the UI thread says whether the network is
     * down or the download failed.
     */
    fun downloadZip(context: Context, url: String, savePath: String, parentPath: String) {
        DownloadUtil.getInstance().download(url, savePath, object : DownloadUtil.DownloadListener {
            override fun onProgress(progress: Int) { }
            override fun onFileReady(file: File) { onZipDownloaded(savePath, parentPath) }
            override fun onError(e: java.lang.Exception) {
                clearDownloadCacheNoUi()
                if (downloadDisposable != null) {
                    downloadDisposable?.let { if (!it.isDisposed) it.dispose() }
                }
                runOnUiThread {
                    if (!NetworkState.isConnected(context)) {
                        ToastUtils.showToast(this@FlipMajorPartListActivity, "当前无网络，无法下载")
                    } else {
                        ToastUtils.showToast(this@FlipMajorPartListActivity, "下载失败")
                    }
                }
            }
        })
    }

    /**
     * 压缩包下载完成后解压
     */
    fun onZipDownloaded(savePath: String, parentPath: String) {
        // Replaces any earlier unzip job. Unzipping runs on a new thread, and the result integer
        // and any error are handled on the main thread; an error closes the activity through
        // showMessage.
        downloadDisposable?.let { if (!it.isDisposed) it.dispose() }
        val activity = this
        downloadDisposable = ApiObservable.create<Int> { emitter -> unzipResource(savePath, activity, parentPath, emitter) }
            .subscribeOn(IoScheduler.newThread())
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ integer -> onUnzipIntegerResult(integer) }, { e -> onUnzipError(activity, e) })
    }

    /**
     * 解析资源中的视频链接，有视频时请求视频地址
     */
    fun isDownloadedFlagSet(parentPath: String, videoState: Int): Boolean {
        // Scans only the top-level .json files of parentPath, and videoUrls is cleared first so
        // indexes match this scan alone. Files containing the text video_learn are parsed as a
        // JSON array of objects. In each object's sectionValue array, entries whose questionType
        // is video_learn and whose video_learn.videoUrl is non-empty add that URL. If any URL is
        // found, downloadState becomes 3, signed URLs are requested and the result is true;
        // otherwise the result is false.
        videoUrls.clear()
        val parentDir = File(parentPath).listFiles()
        // 匹配json文件
        val jsonDirFile = ArrayList<File>()
        if (parentDir != null && parentDir.isNotEmpty()) {
            for (dirFile in parentDir) {
                if (dirFile.name.endsWith(".json")) {
                    jsonDirFile.add(dirFile)
                }
            }
        }
        // 匹配包含video_learn的课程
        if (jsonDirFile.isNotEmpty()) {
            for (file in jsonDirFile) {
                val jsonStr = FileStorage.readFileText(file)
                if (jsonStr.contains("video_learn")) {
                    val jsonArray = JSON.parseArray(jsonStr)
                    val jsonObjectList = jsonArray.toJavaList(JSONObject::class.java)
                    jsonObjectList.forEach { jsonObject ->
                        if (jsonObject != null && jsonObject.containsKey("sectionValue")) {
                            val jsonArraySectionValues = jsonObject.getJSONArray("sectionValue")
                            val jsonObjectListSectionValues = jsonArraySectionValues.toJavaList(JSONObject::class.java)
                            jsonObjectListSectionValues.forEach { jsonObjectList ->
                                if (jsonObjectList.containsKey("questionType") && jsonObjectList.getString("questionType") == "video_learn") {
                                    val videoLearn = jsonObjectList.getJSONObject("video_learn")
                                    if (videoLearn != null) {
                                        if (videoLearn.containsKey("videoUrl") && TextChecks.isNotEmpty(videoLearn.getString("videoUrl"))) {
                                            videoUrls.add(videoLearn.getString("videoUrl"))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (videoUrls.isNotEmpty()) {
                downloadState = 3
                partListViewModel?.fetchUnitVideoResource(videoListJson(videoUrls))
                return true
            }
        }
        return false
    }

    /**
     * onUnitVideoResources pairs the returned URLs with these by index.
     */
    fun videoListJson(videoUrls: List<String>): JSONObject = JSONObject().apply {
        put("urls", videoUrls.toTypedArray())
    }

    fun onUnzipError(activity: FlipMajorPartListActivity, e: Throwable) {
        activity.showMessage(e.message ?: "资源解压异常")
    }

    /**
     * Starts one download per returned auth URL. The i-th auth URL is saved under the hash of the
     * i-th original URL, so the file name does not depend on the signed link: it is written as
     * <version dir>/<hash>temp.mp4 and then renamed to <hash>.mp4. Auth URLs past the end of
     * videoUrls are not downloaded.
     */
    private fun onUnitVideoResources(activity: FlipMajorPartListActivity, bean: UnitVideoResourceBean) {
        if (bean.authUrls.isNotEmpty()) {
            var i = 0
            bean.authUrls.forEach { url ->
                val rootPath = "${activity.rootPath}/${activity.unitResourceVersion}"
                if (!File(rootPath).exists()) {
                    File(rootPath).mkdirs()
                }
                if (activity.videoUrls.isNotEmpty() && i >= 0 && i < activity.videoUrls.size) {
                    val fileName = CryptoUtil.hashName(activity.videoUrls[i], false)
                    val videoPath = "$rootPath/$fileName.mp4"
                    val tempPath = "$rootPath/$fileName" + "temp.mp4"
                    activity.downloadVideoFile(activity, url, tempPath, videoPath, rootPath, bean.authUrls.size)
                }
                i++
            }
        }
    }

    // 解压结果（在主线程回调）
    private fun onUnzipIntegerResult(integer: Int?) {
        // Both results, 1 with videos pending and 2 complete, post the same loadFinished string on
        // the event bus.
        if (integer != null && integer == 1) {
            EventBusHelper.getDefault().post("loadFinished")
        }
        if (integer != null && integer == 2) {
            EventBusHelper.getDefault().post("loadFinished")
        }
    }

    /**
     * 删除资源目录并清除下载记录
     */
    fun clearDownloadCacheNoUi() {
        // Wipes the unit directory, resets the video counter and drops the record. It can be
        // called off the main thread, because only the label change needs the UI thread and that
        // change is posted.
        if (File(rootPath).exists()) FileStorage.deleteDirectory(rootPath)
        downloadProgress = 0
        clearDownloadCache()
    }

    /**
     * 清除下载记录
     * 从 LitePal 中删除该单元的下载记录，重置下载状态，并在主线程中将下载按钮的文字恢复为“下载”。
     */
    fun clearDownloadCache() {
        LitePal.deleteAll(UnitCourseDownloadResource::class.java, "unitNo = ?", unitNo)
        downloadResource = null
        downloadState = 0
        runOnUiThread {
            findViewById<CustomFontTextView>(R.id.tv_download_state).text = "下载"
        }
    }

    /**
     * 视频全部下载完成
     */
    fun onVideosDownloaded() {
        // Writes downloadVideoState 1 to the stored row through a fresh object and updateAll on
        // unitNo. Then, if the activity is still alive, it updates the in-memory copy, the state
        // and the label. The database write happens even while the activity is finishing.
        val downloadResourceNew = UnitCourseDownloadResource()
        downloadResourceNew.downloadVideoState = 1
        downloadResourceNew.updateAll("unitNo = ?", unitNo)
        if (!isFinishing && !isDestroyed) {
            downloadResource?.downloadVideoState = 1
            downloadState = 2
            runOnUiThread {
                findViewById<CustomFontTextView>(R.id.tv_download_state).text = "已下载"
            }
        }
    }


    /**
     * 初始化下载状态
     */
    fun initDownloadState() {
        // Reloads download state from LitePal, using only the case of exactly one row. Video state
        // 1 means complete and checks the files and the download list entry. State 2 means
        // unzipped with videos pending and checks the files. Any other value resets to not
        // downloaded. No row at all sets savedVersion back to -1; with two or more rows, nothing
        // here changes.
        val downloadResources = LitePal.where("unitNo = ?", unitNo).find(UnitCourseDownloadResource::class.java)
        if (downloadResources != null && downloadResources.size > 0) {
            if (downloadResources.size == 1) {
                downloadResource = downloadResources[0]
                savedVersion = downloadResources[0].saveDownloadResourceVersion
                if (downloadResources[0].downloadVideoState == 1) {
                    downloadState = 2
                    findViewById<CustomFontTextView>(R.id.tv_download_state).text = "已下载"
                    checkLocalDownload(downloadResources[0].saveDownloadResourceParentPath, true)
                } else if (downloadResources[0].downloadVideoState == 2) {
                    // A running video download (state 3) keeps its state, so returning to the
                    // screen does not offer the download again.
                    if (downloadState != 3) downloadState = 0
                    findViewById<CustomFontTextView>(R.id.tv_download_state).text = "下载"
                    checkLocalDownload(downloadResources[0].saveDownloadResourceParentPath, false)
                } else {
                    downloadState = 0
                    findViewById<CustomFontTextView>(R.id.tv_download_state).text = "下载"
                }
            }
        } else {
            savedVersion = -1
            downloadState = 0
            findViewById<CustomFontTextView>(R.id.tv_download_state).text = "下载"
        }
    }

    /**
     * 校验本地下载资源是否存在
     */
    fun checkLocalDownload(parentPath: String?, pass: Boolean) {
        // A missing or empty resource directory means the record is stale, so it shows a toast and
        // wipes everything. With pass true, the unit must also appear in the shared program
        // content list, matched by prefix against unitInfo.unitNo, and is added when absent.
        if (File(parentPath ?: "").exists()) {
            val dirChildFile = File(parentPath ?: "").listFiles()
            if (dirChildFile.isEmpty()) {
                ToastUtils.showToast(this, "本地下载资源不存在，请重新下载")
                clearDownloadCacheNoUi()
            } else {
                if (pass) {
                    val downloadList = ProgramContentRepositoryHolder.getInstance().getRepository().items
                        ?: ArrayList<CategoryProgramContentEntity.DatasBean>()
                    var isCirt = false
                    if (!downloadList.isEmpty()) {
                        for (datas in downloadList) {
                            if (datas.prefix == unitInfo?.unitNo) {
                                isCirt = true
                            }
                        }
                    }
                    if (!isCirt) {
                        addDownloadCategoryEntry()
                    }
                }
            }
        } else {
            ToastUtils.showToast(this, "本地下载资源不存在，请重新下载")
            clearDownloadCacheNoUi()
        }
    }


    /**
     * 保存下载记录
     */
    fun saveDownloadResource(path: String, parentPath: String, downloadVideoState: Int) {
        // Called from the unzip listener. With a known record, only downloadVideoState is updated,
        // on every row for unitNo. Otherwise a new row stores the paths, version and state, and
        // becomes downloadResource. State 1 means complete and switches the label on the UI
        // thread.
        if (downloadResource != null) {
            val downloadResourceNew = UnitCourseDownloadResource()
            val createTime = System.currentTimeMillis()
            downloadResourceNew.downloadVideoState = downloadVideoState
            downloadResourceNew.updateAll("unitNo = ?", unitNo)
            downloadResource?.downloadVideoState = downloadVideoState
        } else {
            val downloadResourceNew = UnitCourseDownloadResource()
            downloadResourceNew.unitNo = unitNo
            downloadResourceNew.saveDownloadResourceParentPath = parentPath
            downloadResourceNew.saveDownloadResourcePath = path
            downloadResourceNew.saveDownloadResourceVersion = unitResourceVersion
            downloadResourceNew.downloadVideoState = downloadVideoState
            downloadResourceNew.save()
            downloadResource = downloadResourceNew
        }
        if (downloadVideoState == 1) { // 下载完成
            downloadState = 2
            runOnUiThread {
                findViewById<CustomFontTextView>(R.id.tv_download_state).text = "已下载"
            }
        }
    }

    /**
     * 添加下载
     */
    fun addDownloadCategoryEntry() {
        // Appends this unit to the shared program content list by building a new list from the
        // current items plus one entry and assigning it back. count holds the resource version,
        // and download_count holds the number of videos finished so far.
        val datasBean = CategoryProgramContentEntity.DatasBean()
        datasBean.prefix = unitInfo?.unitNo
        datasBean.type = -99
        datasBean.icon_img = unitInfo?.coursePic
        datasBean.title = unitInfo?.courseTitle
        datasBean.download_count = downloadProgress
        datasBean.count = unitResourceVersion
        val list = ArrayList<CategoryProgramContentEntity.DatasBean>()
        ProgramContentRepositoryHolder.getInstance().getRepository().items?.let { list.addAll(it) }
        list.add(datasBean)
        ProgramContentRepositoryHolder.getInstance().getRepository().items = list
    }


    /**
     * Refreshes the discussion list on the main thread when a question-complete event is posted on
     * the bus.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventBus: EventSYSQuestionComplete) {
        // 刷新数据
        partListViewModel?.fetchQuestionList(unitJson())
    }


    /**
     * Refreshes on every return: questions, unit info (whose handler compares versions again) and
     * study situation. After the first unit info, download state is re-read here as well. Coupons
     * are checked only for course type tyk.
     */
    override fun onResume() {
        super.onResume()
        // The study report service starts unless the app runs under this one package name.
        if (packageName != "com.zalravia.one") {
            LoungerStudyReportService.start(this, true)
        }
        // 刷新讨论列表
        partListViewModel?.fetchQuestionList(unitJson())
        partListViewModel?.fetchUnitInfo(unitNoJson())
        // 查看是否打卡
        partListViewModel?.loadUserStudySituation()
        if (!isFirstLoad) {
            initDownloadState()
        }
        // 检查优惠券
        if (courseType == "tyk") {
            partListViewModel?.loadCourseCoupon()
        }
    }

    /**
     * Back always ends here with true: dakaFlag 0 shows the leave-study dialog, and anything else
     * finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dakaFlag != null && 0 == dakaFlag) {
                showDetailMoreDialog()
                true
            } else {
                finish()
                true
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Routes taps: the prepare, words, report and more targets open activities with the unit
     * number, and the words screen also gets the title currently shown.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_topbar_right1 -> startActivityWithParams(FlipMajorPartPrepareActivity::class.java, unitJsonParams())
            R.id.iv_topbar_right -> startActivityWithParams(FlipUnitWordsActivity::class.java, unitWordsParams())
            R.id.tv_go_tiwen -> RouteNavigator.openAskQuestion(unitNo) // 去提问
            R.id.iv_topbar_right2 -> startActivityWithParams(FlipStudyReportActivity::class.java, unitJsonParams())
            R.id.tv_download_state -> {
                // States 1 and 3 are both running downloads, 2 is done, and only 0 may start one.
                if (downloadState == 1 || downloadState == 3) {
                    ToastUtils.showToast(this, "正在下载中")
                } else if (downloadState == 2) {
                    ToastUtils.showToast(this, "资源已下载")
                } else {
                    if (NetworkState.isConnected(this)) {
                        // A record with downloadVideoState 2 takes type 2. That re-scans the
                        // already unzipped version directory for videos instead of downloading the
                        // zip again. Every other case starts the full zip download.
                        if (downloadResource != null && downloadResource?.downloadVideoState == 2) {
                            showReDownloadDialog(2)
                        } else {
                            showReDownloadDialog(1)
                        }
                    } else {
                        ToastUtils.showToast(this, "当前无网络，无法下载")
                    }
                }
            }
            R.id.tv_foot_more -> startActivityWithParams(FlipQuestionListActivity::class.java, unitJsonParams())
            else -> {}
        }
    }

    /**
     * Type 1 starts the full zip download. Any other type rescans the existing version directory;
     * if videos are found, the video request follows, and otherwise nothing happens.
     */
    fun startDownloadCheckAt(type: Int) {
        if (type == 1) {
            ToastUtils.showToast(this, "开始下载，请保持手机在前台运行")
            startDownloadFlow()
        } else {
            isDownloadedFlagSet("$rootPath/$unitResourceVersion", 2)
        }
    }

    /**
     * Unzips into the zip's own directory, which is the same as parentPath in the flow from
     * onUnitResource. On success, the scan decides the record: videos found saves state 2 and
     * emits 1, while none found saves state 1 and emits 2. A failure message, or a default text,
     * becomes an error that closes the activity.
     */
    private fun unzipResource(
        destinationPath: String,
        activity: FlipMajorPartListActivity,
        parentPath: String,
        emitter: Emitter<Int>
    ) {
        ZipUtils.unzip(destinationPath, File(destinationPath).parent, object : ZipUtils.UnzipListener {
            override fun onSuccess() {
                if (activity.isDownloadedFlagSet(parentPath, 1)) {
                    activity.saveDownloadResource(destinationPath, parentPath, 2)
                    emitter.onNext(1)
                } else {
                    activity.saveDownloadResource(destinationPath, parentPath, 1) // 下载完成
                    emitter.onNext(2)
                }
            }
            override fun onFailure(s: String?) {
                emitter.onError(Throwable(s ?: "解压失败"))
            }
        })
    }

    /**
     * Back and outside taps cannot cancel it; only the leave button finishes the activity.
     */
    fun showDetailMoreDialog() {
        val dialog = TitledConfirmDialog.Builder(this).apply {
            setTitle("要暂时离开学习么？")
            setMessage("今日打卡任务还没有完成哦~")
            setPositiveButton("再学一会") { d, _ -> d.dismiss() }
            setNegativeButton("确定离开") { d, _ ->
                d.dismiss()
                this@FlipMajorPartListActivity.finish()
            }
        }.create()
        dialog?.setCancelable(false)
        dialog?.show()
    }

    /**
     * Checks the network again because showRedownloadPrompt also calls this method. On mobile
     * data, unless DownloadFlags.mobileDataAllowed is set, a confirm dialog appears. Confirming
     * sets the flag, so later downloads skip the question while it stays set.
     */
    fun showReDownloadDialog(type: Int) {
        if (NetworkState.isConnected(this)) {
            if (NetworkState.isMobile(this) &&
                !DownloadFlags.mobileDataAllowed
            ) {
                val msg = "当前非WIFI环境，继续此操作可能会消耗较多流量？"
                TitledConfirmDialog.Builder(this)
                    .setMessage(msg)
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton("确定") { dialog, _ ->
                        DownloadFlags.mobileDataAllowed = true
                        startDownloadCheckAt(type)
                        dialog.dismiss()
                    }
                    .create().show()
            } else {
                startDownloadCheckAt(type)
            }
        } else {
            ToastUtils.showToast(this, "当前无网络，无法下载")
        }
    }

    /**
     * Shown when the stored version differs from the server's. Both buttons wipe the cached files
     * and record, and redownload then starts a full zip download. Outside taps do nothing.
     */
    fun showRedownloadPrompt() {
        val builder = TitledConfirmDialog.Builder(this)
        builder.setMessage("检测到学习内容已更新，是否重新下载？")
        builder.setNegativeButton("删除缓存") { dialog, _ ->
            clearDownloadCacheNoUi()
            dialog.dismiss()
        }.setPositiveButton("重新下载") { dialog, _ ->
            clearDownloadCacheNoUi()
            dialog.dismiss()
            showReDownloadDialog(1)
        }

        val dialog = builder.create()
        // The back key dismisses the dialog and closes the activity. repeatCount 0 means only the
        // first key event acts, not the repeats from a held key.
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                dialogInterface.dismiss();
                finish();
            }
            false
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 跳转参数：单元编号
     */
    private fun unitJsonParams(): ArrayList<Pair<String, Any>> {
        return arrayListOf(IntentExtras.keyUnitNo() to unitNo)
    }

    /**
     * 跳转参数：单元编号和单元标题
     */
    private fun unitWordsParams(): ArrayList<Pair<String, Any>> {
        return arrayListOf(IntentExtras.keyUnitNo() to unitNo, IntentExtras.keyUnitTitle() to findViewById<CustomFontTextView>(R.id.tv_topbar_title).text.toString())
    }

    /**
     * 阶段选择事件
     */
    private fun openPartKey(bean: PartInfoBean?) {
        // A null part or an empty key list opens nothing.
        bean?.partKeyList?.firstOrNull()?.let { openPartKeyDetail(bean, it) }
    }

    /**
     * 阶段选择事件（未通过校验）
     */
    private fun openPartKeyFallback() {
    }

    /**
     * Opens FlipDownloadResouceActivity with a string map for one key. All parts are joined with
     * commas in list order, so parts P1, P2, P3 give "P1,P2,P3", and the Chinese and English part
     * names are joined the same way; key names come from this part only. Null fields become empty
     * strings. isLoading is added only for states 1 to 3, and the resource URL only when one was
     * received in this activity.
     */
    fun openPartKeyDetail(bean: PartInfoBean, partKeyBean: PartKeyBean) {
        // Reset first, because partNos is a field and would otherwise grow with every open.
        partNos = ""
        partAdapter?.data?.forEachIndexed { index, item ->
            val partBean = item as PartInfoBean
            if (index < partAdapter?.data!!.size - 1) {
                partNos = partNos + partBean.partNo + ","
            } else {
                partNos = partNos + partBean.partNo
            }
        }
        var partKeyNames = ""
        bean.partKeyList?.forEachIndexed { index, keyBean ->
            if (index < (bean.partKeyList?.size ?: 0) - 1) {
                partKeyNames = partKeyNames + keyBean.partKeyName + ","
            } else {
                partKeyNames = partKeyNames + keyBean.partKeyName
            }
        }
        var partNamesCn = ""
        var partNamesEn = ""
        partAdapter?.data?.forEachIndexed { index, item ->
            val partBean = item as PartInfoBean
            if (index < (partAdapter?.data?.size ?: 0) - 1) {
                partNamesCn = partNamesCn + partBean.partNameCn + ","
            } else {
                partNamesCn = partNamesCn + partBean.partNameCn
            }
            if (index < (partAdapter?.data?.size ?: 0) - 1) {
                partNamesEn = partNamesEn + partBean.partNameEn + ","
            } else {
                partNamesEn = partNamesEn + partBean.partNameEn
            }
        }
        val partKeyName = partKeyBean.partKeyName
        val params = HashMap<String, String>()
        params[IntentExtras.keyUnitNo()] = unitNo
        params[IntentExtras.keyCourseNo()] = if (unitInfo?.courseNo == null) "" else unitInfo?.courseNo!!
        params[IntentExtras.keyResourceVersion()] = this.unitResourceVersion.toString()
        params[IntentExtras.keyPartKeyName()] = if(partKeyName == null) "" else partKeyName
        params[IntentExtras.keyPartKeyNames()] = partKeyNames
        params[IntentExtras.keyPartNamesCn()] = partNamesCn
        params[IntentExtras.keyPartNamesEn()] = partNamesEn
        params[IntentExtras.keyPartNo()] = if(bean.partNo == null) "" else bean.partNo!!
        params[IntentExtras.keySessionId()] = AppSession.getSessionId()
        params[IntentExtras.keyPartNos()] = partNos
        params[IntentExtras.keyCourseType()] = if(courseType == null) "" else courseType!!
        when (downloadState) {
            1 -> {
                params["isLoading"] = "1"
            }
            2 -> {
                params["isLoading"] = "2"
            }
            3 -> {
                params["isLoading"] = "3"
            }
        }
        if (TextChecks.isNotEmpty(unitResourceUrlValue)) {
            params[IntentExtras.keyResourceUrl()] = unitResourceUrlValue
        }
        startActivityWithMap(FlipDownloadResouceActivity::class.java, params)
    }

    private fun bindAppBarListener() {
        val activity = this
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(activity, appBarLayout, verticalOffset)
        })
    }

    /**
     * alpha is the fraction of the app bar that is collapsed: offset -150 with range 300 gives 0.5
     * and a half-visible title. At 0 the title hides and the toolbar turns transparent; at 1 the
     * title shows over topbarColor. The visibility checks make those changes once per transition,
     * and in between only the title's alpha changes.
     */
    private fun onAppBarOffsetChanged(activity: FlipMajorPartListActivity, appBarLayout: AppBarLayout, verticalOffset: Int) {
        val absOffset = Math.abs(verticalOffset)
        // 计算标题透明度
        val alpha = absOffset / appBarLayout.totalScrollRange.toFloat()
        val toolbarId = R.id.topbar
        if (activity.findViewById<Toolbar>(toolbarId) != null) {
            if (alpha == 0f) {
                if (activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility != View.GONE) {
                    activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility = View.GONE
                    activity.findViewById<Toolbar>(R.id.topbar).setBackgroundColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.base_transparent))
                }
            } else if (alpha == 1f) {
                if (activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility != View.VISIBLE) {
                    activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility = View.VISIBLE
                    activity.findViewById<Toolbar>(R.id.topbar).setBackgroundColor(activity.topbarColor)
                }
            } else {
                // 透明度不为0或1时，动态设置Title透明度
                activity.findViewById<CustomFontTextView>(R.id.tv_topbar_title).alpha = alpha
            }
        }
    }

    override fun onStop() {
        super.onStop()
        FlipQuestionListActivity.stopPlaying()
    }

    /**
     * Dismisses the coupon dialog if it is showing and disposes the unzip job. Reading isShowing
     * creates the lazy dialog if it was never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (courseCouponDialog.isShowing) {
            courseCouponDialog.dismiss()
        }
        // 取消解压任务
        downloadDisposable?.let { if (!it.isDisposed) it.dispose() }
    }

    override fun getPageTitle(): String {
        return "主修课-阶段列表"
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }
}
