/*
 * Shows a task's parts and a preview of its question-and-answer list on one screen, with
 * UnitResourcePresenter calling back through the PartListView methods. initData reads taskId,
 * taskTitle and unitNo from the intent, then builds the question RecyclerView, whose header holds
 * a nested part list and whose footer holds a "more" link. onResume asks the presenter for part
 * detail or the part list, depending on unitResourceVersion, and always for the question list; the
 * show callbacks fill the two adapters. Tapping a unit requests its resources, and loadUrl then
 * opens DownloadResouceActivity with the comma-joined part strings that buildPartItems built. The
 * click handlers and onLikeRecorded share clickPosition, and all requests share taskId.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.appbar.AppBarLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.activity.DownloadResouceActivity
import com.zalravia.universal.others.flipped.adapter.SysPartlistHeadAdapter
import com.zalravia.universal.others.flipped.adapter.SysQuestionListAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysPartDetailDatas
import com.zalravia.universal.others.flipped.bean.SysPartlistBean
import com.zalravia.universal.others.flipped.bean.SysPartlistBeanChild
import com.zalravia.universal.others.flipped.bean.SysPartlistResponse
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean
import com.zalravia.universal.others.flipped.bean.SysQuestionListDatas
import com.zalravia.universal.others.flipped.bean.eventbus.EventSYSQuestionComplete
import kotlin.math.abs
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiObservable
import unnamed.ClickUtils
import unnamed.CollectionUtils
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.JsonParser
import unnamed.MutedLog
import unnamed.ParamFactory
import unnamed.PartBaseView
import unnamed.PartListModelImpl
import unnamed.PartListView
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils
import unnamed.UnitResourcePresenter
import unnamed.UnitType

/**
 * The activity is its own MVP view and click listener; the base-class hooks at the bottom supply
 * PartListModelImpl as the model and a new UnitResourcePresenter.
 */
class SYSPartListActivity : BaseMvpActivity<PartBaseView, PartListView, UnitResourcePresenter>(), PartListView, View.OnClickListener {

    var mHeadViewHead: View? = null
    /**
     * Inflated in initHeadView and attached as the question adapter's header in initFootView, so
     * initHeadView has to run first.
     */
    var mHeadView: View? = null
    private var partHeadAdapter: SysPartlistHeadAdapter? = null
    private var partEmptyView: QMUIEmptyViewCustom? = null
    private var headRecyclerView: RecyclerView? = null

    private var titleText: TextView? = null

    private var goTiwenText: TextView? = null

    private var qaNumLayout: LinearLayout? = null

    private var questionAdapter: SysQuestionListAdapter? = null
    private var questionEmptyView: QMUIEmptyViewCustom? = null

    var mFootView: View? = null
    private var footMoreText: TextView? = null

    private var inflater: LayoutInflater? = null
    private var unitResourceVersion = 0
    /**
     * Backing list for partHeadAdapter; it holds parent SysPartlistBean rows and, once expanded,
     * their child rows as MultiItemEntity.
     */
    private var partItems: ArrayList<MultiItemEntity>? = null
    private var questionItems: ArrayList<SysQuestionListBean>? = null
    private var questionListDatas: SysQuestionListDatas? = null

    /**
     * Data index of the last tapped question row, without the header offset.
     */
    private var clickPosition = 0

    /**
     * Default top-bar colour, replaced by the cover icon's muted Palette swatch once that is
     * generated.
     */
    var themeColor = Color.parseColor("#D7B15E")

    /**
     * These four strings are rebuilt by buildPartItems and passed on in loadUrl; they stay empty
     * until a part list arrives.
     */
    private var partNoList = ""
    private var partNameCnList = ""
    private var partNameCnAll = ""
    private var partNameEnAll = ""

    private var partListJson = ""
    /**
     * Sent unchanged to the download screen; showPartDetail overwrites it, using an empty string
     * when the server value is null.
     */
    private var needRecord = "0"
    private var taskId = ""
    private var termId = ""

    private var taskTitle = ""
    /** 当前进入的单元号 */
    private var unitNo = ""
    /** 当前点击的单元号，用于下载资源 */
    var selectedUnitNo = ""

    override fun getTitleText(): String {
        return "系统学-阶段列表"
    }

    override fun onLikeRecorded() {
        val bean = questionAdapter?.data?.get(clickPosition)
        // Toggles the local like state: likeSize 3 with isSelfLike 1 becomes 2 and 0; likeSize 3
        // with isSelfLike 0 becomes 4 and 1.
        if (bean?.isSelfLike == 1) {
            bean.isSelfLike = 0
            bean.likeSize = bean.likeSize!!.minus(1)
        } else {
            bean?.isSelfLike = 1
            bean?.likeSize = bean?.likeSize!!.plus(1)
        }

        MutedLog.error("mPostion:${clickPosition}")
        // getViewByPosition counts the header as a row, so data index 2 with one header is adapter
        // position 3; a row that is off screen gives null, and the method returns after updating
        // only the data.
        val iv_dianzan = questionAdapter?.getViewByPosition(
            clickPosition + (questionAdapter?.headerLayoutCount ?: 0),
                R.id.iv_dianzan
        ) as? ImageView ?: return
        val tv_dianzan_num = questionAdapter?.getViewByPosition(
            clickPosition + (questionAdapter?.headerLayoutCount ?: 0),
                R.id.tv_dianzan_num
        ) as? TextView ?: return

        //1 表示可以点赞
        if (bean?.isCanLike == 1) {
            //1 表示已点赞 0 表示未点赞
            if (bean.isSelfLike == 1) {
                tv_dianzan_num.setTextColor(ContextCompat.getColor(this, R.color.themeColorDark))
                iv_dianzan.setImageResource(R.drawable.svg_sys_question_dianzan_selected)
            } else {
                tv_dianzan_num.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_gray_8d8d))
                iv_dianzan.setImageResource(R.drawable.svg_sys_question_dianzan_normol)
            }
        } else {
            tv_dianzan_num.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_gray_8d8d))
            iv_dianzan.setImageResource(R.drawable.svg_sys_question_dianzan_enable)
        }
        // A count of zero or less shows an empty label instead of "0".
        val st = if ((bean!!.likeSize ?: 0) > 0) {
            bean.likeSize ?: 0
        } else {
            ""
        }
        tv_dianzan_num.text = "$st"
    }

    override fun initData(savedInstanceState: Bundle?) {
        inflater = LayoutInflater.from(this)
        val intentTaskId = intent.getStringExtra(IntentExtras.taskId)
        taskId = intentTaskId ?: ""

        val inTaskTitle = intent.getStringExtra(IntentExtras.taskTitle)
        taskTitle = inTaskTitle ?: ""

        val inUnitNo = intent.getStringExtra(IntentExtras.unitNo)
        unitNo = inUnitNo ?: ""

        (getView(R.id.tv_topbar_title) as CustomFontTextView).text = taskTitle
        // The order matters because initFootView attaches mHeadView to the question adapter.
        initHeadView()
        initFootView()
        setupAppBarListener()
    }

    fun initHeadView() {
        // The parent is passed only for layout params (attachToRoot is false); the question
        // adapter adds the view as its header.
        mHeadView = inflater?.inflate(
                R.layout.sys_partlist_rcv_head_view,
                this.getView(R.id.cl_top) as ConstraintLayout?,
                false
        )

        titleText = mHeadView?.findViewById(R.id.tv_title_)
        goTiwenText = mHeadView?.findViewById(R.id.tv_go_tiwen)
        qaNumLayout = mHeadView?.findViewById(R.id.ll_qa_num)
        headRecyclerView = mHeadView?.findViewById(R.id.rcv_headview)
        goTiwenText?.setOnClickListener(this)
        // Needs headRecyclerView, found just above.
        setupPartRecycler()
    }

    @SuppressLint("WrongConstant")
    fun initFootView() {
        //RecyclerView 底部布局
        mFootView = inflater?.inflate(
                R.layout.sys_partlist_rcv_footview_foot,
                this.getView(R.id.cl_top) as ConstraintLayout?,
                false
        )
        footMoreText = mFootView?.findViewById(R.id.tv_foot_more)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        questionItems = ArrayList()
        // The adapter wraps questionItems; later replaceData calls swap its contents.
        questionAdapter = SysQuestionListAdapter(R.layout.act_sys_question_list_rcv_item_parent, questionItems!!)
        (this.getView(R.id.rcvList) as RecyclerView?)?.layoutManager = layoutManager
        questionAdapter?.bindToRecyclerView(getView(R.id.rcvList) as RecyclerView?)
        questionAdapter?.disableLoadMoreIfNotFullPage()
        questionAdapter?.setEmptyView(QMUIEmptyViewCustom(this).also { questionEmptyView = it })
        questionAdapter?.setHeaderView(mHeadView)
        questionAdapter?.setFooterView(mFootView)
        // Keeps the header and footer shown when the list is empty, so the part list stays visible
        // next to the empty view.
        questionAdapter?.setHeaderFooterEmpty(true, true)
        footMoreText?.setOnClickListener(this)
        // Load-more stays off; the footer link opens SysQuestionListActivity for the full list
        // instead.
        questionAdapter?.setEnableLoadMore(false)
        //单击事件
        questionAdapter?.setOnItemClickListener { adapter, view, position ->
            val ss = ClickUtils.isFastClick(view)
            if (ss) {
                return@setOnItemClickListener
            }
            // Saved so onLikeRecorded can find the same row later.
            clickPosition = position
            val bean = questionAdapter?.data?.get(position)
            // A reply carries parentCommentId, so tapping a reply opens its parent thread; a
            // top-level item opens with its own id.
            val commentId = if (bean?.parentCommentId.isNullOrEmpty()) {
                bean?.id
            } else {
                bean?.parentCommentId
            }

            startActivityWithParams(SysQuestionInfoActivity::class.java, CollectionUtils.toMap(
                ParamFactory.create(IntentExtras.recordId, commentId.toString()),
                    ParamFactory.create(IntentExtras.taskId, taskId)
            ))
        }
        //点赞点击
        questionAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val ss = ClickUtils.isFastClick(view)
            if (ss) {
                return@setOnItemChildClickListener
            }
            clickPosition = position
            val bean = questionAdapter?.data?.get(position)
            when (view.id) {
                R.id.iv_dianzan, R.id.tv_dianzan_num -> {
                    val canLike = bean?.isCanLike == 1
                    if (canLike) {
                        // The like is sent only when isCanLike is 1; onLikeRecorded then updates
                        // the row at clickPosition.
                        presenter?.requestCommonData(buildRecordParams(bean!!.id ?: ""))
                    } else {
                        ToastUtils.showToast(this, "该消息暂不支持点赞")
                    }
                }
            }
        }
    }

    /**
     * RecyclerView 点击事件
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_go_tiwen -> {
                RouteNavigator.openRenrabexQuestionAsk(taskId, 0)
            }
            R.id.tv_foot_more -> {
                startActivityWithParams(SysQuestionListActivity::class.java, CollectionUtils.toMap(
                    ParamFactory.create(IntentExtras.taskId, taskId)
                ))
            }
            else -> {
            }
        }
    }

    override fun loadData() {
        // Same request as the first onResume, while unitResourceVersion is still 0.
        presenter?.requestPartDetail(buildTaskIdParams())
    }

    @Suppress("DEPRECATION")
    @SuppressLint("CheckResult")
    override fun showPartDetail(datas: SysPartDetailDatas) {
        // Stays 0 when the server omits it, and in that case onResume keeps asking for part detail
        // instead of the part list.
        unitResourceVersion = datas.unitResourceVersion ?: 0
        needRecord = datas.needRecord ?: ""
        (getView(R.id.tv_title) as CustomFontTextView).text = datas.taskTitle
        (getView(R.id.popup_ratingbar) as AppCompatRatingBar).rating = (datas.taskScore ?: 0).toFloat()

        termId = datas.termId ?: ""

        // Glide's submit().get() blocks, so it runs on IoScheduler.io() and the bitmap is used on
        // SchedulerProvider.mainThread(); on an exception only a log is written and nothing is
        // emitted, so the cover and themeColor keep their old values.
        ApiObservable.create<Bitmap> {
            try {
                it.onNext(Glide.with(this).asBitmap().load(datas.iconUrl ?: "").submit().get())
            } catch (e: Exception) {
                MutedLog.error("icon load: ${e.message}")
            }
        }.subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe { bitmap ->
                    Palette.from(bitmap).generate { palette -> themeColor = palette?.mutedSwatch?.rgb ?: Color.parseColor("#D7B15E") }
                    (getView(R.id.iv_cover) as ImageView).setImageBitmap(bitmap)
                }
    }

    @Suppress("DEPRECATION")
    @SuppressLint("WrongConstant")
    fun setupPartRecycler() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Nested scrolling is off, so the inner part list moves with the outer question list it
        // sits in.
        headRecyclerView?.isNestedScrollingEnabled = false
        partItems = ArrayList()
        headRecyclerView?.layoutManager = layoutManager
        partHeadAdapter = SysPartlistHeadAdapter(partItems!!)
        partHeadAdapter?.setEmptyView(QMUIEmptyViewCustom(this).also { partEmptyView = it })
        headRecyclerView?.adapter = partHeadAdapter
        // The list is still empty here; showPartList calls expandAll again after it replaces the
        // data.
        partHeadAdapter?.expandAll()
        partHeadAdapter?.setUnitClickListener(object : SysPartlistHeadAdapter.OnUnitClickListener {
            override fun onUnitClick(unitNo: String?, unitVersion: Int) {
                // 记录当前点击的单元号
                selectedUnitNo = unitNo ?: ""
                // selectedUnitNo is saved before the request because loadUrl later sends it to the
                // download screen.
                presenter?.requestUnitResource(buildUnitParams(selectedUnitNo), unitVersion)
            }
        })
    }

    /**
     * Sets parentPos and isLast on each part and attaches its children as sub-items; for parts A,
     * B and C, partNoList becomes "A,B,C" and only C has isLast true.
     */
    fun buildPartItems(datas: List<SysPartlistBean>): List<SysPartlistBean> {
        partNoList = ""
        partNameCnList = ""
        partNameCnAll = ""
        partNameEnAll = ""
        for ((index, part) in datas.withIndex()) {
            part.parentPos = index
            if (index < datas.size - 1) {
                part.isLast = false
                partNoList += part.partNo + ","
                partNameCnList += part.partNameCn + ","
            } else {
                partNoList += part.partNo
                partNameCnList += part.partNameCn
                part.isLast = true
            }
            // Runs only on the first pass and joins every part's Cn and En names once; an empty
            // list skips the loop, so all four strings stay empty.
            if (index == 0) for ((index1, part1) in datas.withIndex()) {
                if (index1 < datas.size - 1) {
                    partNameCnAll += part1.partNameCn + ","
                } else {
                    partNameCnAll += part1.partNameCn
                }
                if (index1 < datas.size - 1) {
                    partNameEnAll += part1.partNameEn + ","
                } else {
                    partNameEnAll += part1.partNameEn
                }
            }
            // Children become sub-items, so expandAll shows them under their parent.
            if (part.partKeyList != null) {
                for (partChild in part.partKeyList!!) {
                    part.addSubItem(partChild)
                }
            }
        }
        // Returns the same list, changed in place.
        return datas
    }

    override fun showPartList(datas: SysPartlistResponse) {
        val partList = datas.datas
        if (partList != null) {
            partHeadAdapter?.replaceData(buildPartItems(partList))
            partListJson = JsonParser().toJson(datas)
        }
        partHeadAdapter?.expandAll()
        // If the response list is null the adapter keeps its earlier rows, so the empty view is
        // shown only when those are also empty.
        if (partHeadAdapter?.data == null || partHeadAdapter?.data?.size == 0) {
            partEmptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
        }
    }

    override fun loadUrl(Url: String, position: Int) {
        // position is an index into the adapter's flat data; a child row finds its parent through
        // getParentPositionInAll to read partNo.
        val entity = partHeadAdapter?.data?.get(position)

        var partNo = ""
        var partKeyName = ""

        when (entity) {
            is SysPartlistBean -> {
                partNo = entity.partNo ?: ""
            }
            is SysPartlistBeanChild -> {
                val parentEntity = if (partHeadAdapter != null) {
                    partHeadAdapter?.data?.get(partHeadAdapter?.getParentPositionInAll(position)!!)
                } else {
                    null
                }
                partNo = (parentEntity as SysPartlistBean).partNo ?: ""
                partKeyName = entity.partKeyName ?: ""
            }
        }

        // Only -1 is rejected, and the toast shows that value; any other version, including 0,
        // opens the download screen.
        if (unitResourceVersion != -1) {
            val params = HashMap<String, String>()
            params.put(IntentExtras.selectedUnitNo, selectedUnitNo)
            params.put(IntentExtras.unitResourceVersion, unitResourceVersion.toString())
            params.put(IntentExtras.partNo, partNo)
            params.put(IntentExtras.partKeyName, partKeyName)
            params.put(IntentExtras.unitType, UnitType.SYS_TYPE)
            params.put(IntentExtras.partNoList, partNoList)
            params.put(IntentExtras.partNameCnList, partNameCnList)
            params.put(IntentExtras.partNameCnAll, partNameCnAll)
            params.put(IntentExtras.partNameEnAll, partNameEnAll)
            params.put(IntentExtras.needRecord, needRecord)
            params.put(IntentExtras.termId, termId)
            params.put(IntentExtras.url, Url)
            params.put(IntentExtras.taskId, taskId)
            startActivityWithMap(DownloadResouceActivity::class.java, params)
        } else {
            ToastUtils.showToast(this, "无效资源版本（${unitResourceVersion}）")
        }

    }

    /**
     * Delivered on the main thread by EventBus; each completion event reloads the question list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventBus: EventSYSQuestionComplete) {
        presenter?.requestQuestionList(buildTaskParams())
    }

    @SuppressLint("SetTextI18n")
    override fun showQuestionList(resultBean: SysQuestionListDatas?) {
        questionListDatas = resultBean
        questionEmptyView?.showLoading()
        // With total 12 the title becomes the label followed by "(12)"; when total is zero or
        // null, no count is shown.
        titleText?.text = "答疑区 ${if ((resultBean?.total
                        ?: 0) > 0) "(${resultBean?.total.toString()})" else ""}"
        val newData = mutableListOf<SysQuestionListBean>()
        // Only the first five top-level questions are kept, and each one's replies follow it
        // directly in the flat list.
        resultBean?.list?.forEachIndexed { index, bean ->
            if (index < 5) {
                bean.isHeader = true
                bean.parentcreateTime = bean.createTime
                newData.add(bean)

                bean.replys?.forEachIndexed { replyIndex, child ->
                    child.isHeader = false
                    child.parentcreateTime = bean.createTime
                    // The background type marks a reply's place in its group: one reply gives 0,
                    // and four replies give 1, 2, 2, 3.
                    child.item_bg_type = if (bean.replys!!.size == 1) {
                        0
                    } else if (replyIndex == 0) {
                        1
                    } else if (replyIndex == bean.replys!!.size - 1) {
                        3
                    } else {
                        2
                    }
                    newData.add(child)
                }
            }
        }
        questionAdapter?.replaceData(newData)
        if (questionAdapter?.data == null || questionAdapter?.data?.size == 0) {
            questionEmptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_NO_MESSAGE)
            // INVISIBLE rather than GONE, so the footer keeps its space.
            footMoreText?.visibility = View.INVISIBLE
        } else {
            footMoreText?.visibility = View.VISIBLE
        }
    }

    override fun showQuestionListError(code: Int, desc: String) {
        // The retry action asks for the question list again.
        questionEmptyView?.showEmptyWithActionAndText(code, desc) {
            presenter?.requestQuestionList(buildTaskParams())
        }
    }

    override fun onError(code: Int, msg: String?) {
        // The retry asks for the part list, not the part detail.
        partEmptyView?.showEmptyWithActionAndText(code, msg) {
            presenter?.requestPartList(buildTaskIdParams())
        }
    }

    override fun onResume() {
        super.onResume()
        // A version of 0 means no detail has set it yet, so detail is requested; after that only
        // the part list is refreshed.
        if (unitResourceVersion == 0) {
            presenter?.requestPartDetail(buildTaskIdParams())
        } else {
            presenter?.requestPartList(buildTaskIdParams())
        }
        presenter?.requestQuestionList(buildTaskParams())
    }

    fun buildTaskParams(): JSONObject {
        val url = JSONObject()
        url["taskId"] = taskId
        url["timeFilter"] = 0
        return url
    }

    fun buildRecordParams(recordId: String): JSONObject {
        val url = JSONObject()
        url["recordId"] = recordId
        return url
    }

    fun buildTaskIdParams(): JSONObject {
        val url = JSONObject()
        url["taskId"] = taskId
        return url
    }

    fun buildUnitParams(unitNo: String): JSONObject {
        val url = JSONObject()
        url["unitNo"] = unitNo
        // Sends the current task-level version; onUnitClick also passes its own unitVersion to the
        // presenter.
        url["unitResourceVersion"] = unitResourceVersion
        return url
    }

    fun setupAppBarListener() {
        val appBarLayout = getView(R.id.appbar_layout) as AppBarLayout
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            val percentage = abs(verticalOffset).toFloat() / appBar.totalScrollRange
            if ((getView(R.id.topbar) as Toolbar?) != null) {
                // Fully expanded hides the title and clears the bar, and fully collapsed shows it
                // on themeColor; the visibility checks stop these from being reset on every
                // offset.
                if (percentage == 0.0f) {
                    if ((getView(R.id.tv_topbar_title) as CustomFontTextView).visibility != View.GONE) {
                        (getView(R.id.tv_topbar_title) as CustomFontTextView).visibility = View.GONE
                        (getView(R.id.topbar) as Toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.base_transparent))
                    }
                } else if (percentage == 1.0f) {
                    if ((getView(R.id.tv_topbar_title) as CustomFontTextView).visibility != View.VISIBLE) {
                        (getView(R.id.tv_topbar_title) as CustomFontTextView).visibility = View.VISIBLE
                        (getView(R.id.topbar) as Toolbar).setBackgroundColor(themeColor)
                    }
                } else {
                    (getView(R.id.tv_topbar_title) as CustomFontTextView).alpha = percentage
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Stops audio through SysQuestionListActivity when this screen is no longer visible.
        SysQuestionListActivity.stopAudio()
    }

    override fun createModel(): PartBaseView {
        return PartListModelImpl()
    }

    override fun createView(): PartListView {
        return this
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun createPresenter(): UnitResourcePresenter {
        return UnitResourcePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_syspart_list
    }

    private var viewCache = mutableMapOf<Int, View?>()

    override fun getView(id: Int): View? {
        // Only views that are found get cached; an id that returns null is looked up again on
        // every call.
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }
}
