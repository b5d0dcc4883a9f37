/*
 * Shows a task's parts in a list whose header and footer are separate inflated views, with a
 * nested question list inside that footer. `initViews` inflates those views first, then builds the
 * part adapter, wires the footer and question adapter, and sets up pull-to-refresh. The presenter
 * calls back into `showPartList`, `showQuestionList`, `onError`, `showQuestionListError` and
 * `onLikeRecorded`. `clickedPosition` is shared between the question click listeners and
 * `onLikeRecorded`, which uses it to find the row to update. The part list loads in `loadData`.
 * The question list is requested on every resume, on refresh and on `EventSYSQuestionComplete`.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.google.gson.Gson
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.activity.SysPrepareActivity
import com.zalravia.universal.others.flipped.adapter.OldSysPartListAdapter
import com.zalravia.universal.others.flipped.adapter.SysQuestionListAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysPartDetailDatas
import com.zalravia.universal.others.flipped.bean.SysPartlistBean
import com.zalravia.universal.others.flipped.bean.SysPartlistResponse
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean
import com.zalravia.universal.others.flipped.bean.SysQuestionListDatas
import com.zalravia.universal.others.flipped.bean.eventbus.EventSYSQuestionComplete

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ClickUtils
import unnamed.IntentExtras
import unnamed.RouteNavigator
import unnamed.PartBaseView
import unnamed.PartListModelImpl
import unnamed.UnitResourcePresenter
import unnamed.PartListView
import unnamed.ToastMaker
import unnamed.ToastUtils

/**
 * Fills the base class's model, view and presenter roles: `createModel` returns
 * `PartListModelImpl`, `createPresenter` returns `UnitResourcePresenter`, and the view role is
 * this activity itself.
 */
class OldSYSPartListActivity : BaseMvpActivity<PartBaseView, PartListView, UnitResourcePresenter>(), PartListView,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    override fun createModel(): PartBaseView {
        return PartListModelImpl()
    }

    override fun createPresenter(): UnitResourcePresenter {
        return UnitResourcePresenter()
    }

    override fun createView(): PartListView {
        return this
    }

    /**
     * Created in `initPartList` and backed by `partList`. Its header is `headView` and its footer
     * is `footView`, so the whole question area scrolls as the last row of the part list.
     */
    private var partAdapter: OldSysPartListAdapter? = null

    private var questionAdapter: SysQuestionListAdapter? = null
    private var partEmptyView: QMUIEmptyViewCustom? = null
    private var questionEmptyView: QMUIEmptyViewCustom? = null
    /**
     * These three views must be inflated before `initPartList` and `bindFooterViews` run. The
     * setters below only swap the references and do not reattach anything to an adapter.
     */
    private var headView: View? = null
    var footView: View? = null
    var footViewFoot: View? = null
    var footRecyclerView: RecyclerView? = null
    private var goTiwenView: TextView? = null
    private var titleView: TextView? = null
    private var moreView: TextView? = null
    var qaNumLayout: LinearLayout? = null

    private var layoutInflater: LayoutInflater? = null
    var partList: ArrayList<SysPartlistBean>? = null

    /**
     * Keyed by view id and filled lazily by `getView`.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun shouldUseTopbar(): Boolean {
        return true
    }

    override fun showPartDetail(datas: SysPartDetailDatas) {
    }

    /**
     * Every question list request, including retries and refreshes, uses these params with
     * `timeFilter` fixed at 0.
     */
    fun buildTaskFilterParams(): JSONObject {
        val params = JSONObject()
        params["taskId"] = taskId
        params["timeFilter"] = 0
        return params
    }

    /**
     * Sent through `requestCommonData` when a like icon or count is tapped. An item with no data
     * sends an empty `recordId`.
     */
    fun buildRecordParams(recordId: String): JSONObject {
        val param = JSONObject()
        param["recordId"] = recordId
        return param
    }

    /**
     * Needs `footRecyclerView` and `footViewFoot` already looked up, which is why
     * `bindFooterViews` calls this last. Nested scrolling is turned off because this list sits
     * inside the outer part list's footer and scrolls with it.
     */
    @SuppressLint("WrongConstant")
    fun initQuestionList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        questionList = ArrayList()
        questionAdapter = SysQuestionListAdapter(R.layout.act_sys_question_list_rcv_item_parent, questionList!!)
        footRecyclerView?.layoutManager = layoutManager
        footRecyclerView?.setHasFixedSize(true)
        footRecyclerView?.isNestedScrollingEnabled = false

        questionAdapter?.bindToRecyclerView(footRecyclerView)
        questionAdapter?.disableLoadMoreIfNotFullPage()
        questionEmptyView = QMUIEmptyViewCustom(this)
        questionAdapter?.setEmptyView(questionEmptyView)
        questionAdapter?.setFooterView(footViewFoot)

        // With no questions, the "more" footer stays visible and only the empty view replaces the
        // rows.
        questionAdapter?.setHeaderFooterEmpty(false, true)
        questionAdapter?.setEnableLoadMore(false)
        questionAdapter?.onItemClickListener = OnItemClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) return@OnItemClickListener
            // Worked example: a reply whose `parentCommentId` is "p1" opens thread p1. A top-level
            // question with an empty `parentCommentId` opens its own id.
            clickedPosition = position
            val datas = questionAdapter?.data?.get(position)
            // Replies open the thread of their parent comment
            val titleId: String? = if (datas?.parentCommentId.isNullOrEmpty()) {
                datas?.id
            } else {
                datas?.parentCommentId
            }
            startActivityWithParams(SysQuestionInfoActivity::class.java, arrayListOf<Pair<String, Any?>>(
                IntentExtras.getCommentId() to titleId.toString(),
                IntentExtras.getTaskId() to taskId
            ))
        }

        questionAdapter?.onItemChildClickListener = OnItemChildClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) return@OnItemChildClickListener
            // The position is kept so onLikeRecorded can find this row when the like response
            // arrives.
            clickedPosition = position
            val datas = questionAdapter?.data?.get(position)
            val id = view.id
            // Only the like icon and the like count react. Any other child view registered by the
            // adapter does nothing here.
            if (id == R.id.iv_dianzan || id == R.id.tv_dianzan_num) {
                if (datas?.isCanLike == 1) {
                    presenter?.requestCommonData(buildRecordParams(datas?.id ?: ""))
                } else {
                    ToastUtils.show(this, "该消息暂不支持点赞")
                }
            }
        }
    }

    /**
     * Reads its views from `footView` and `footViewFoot`, so both must be inflated first. The
     * question list depends on `footRecyclerView` found here.
     */
    fun bindFooterViews() {
        titleView = footView?.findViewById(R.id.tv_title_)
        goTiwenView = footView?.findViewById(R.id.tv_go_tiwen)
        qaNumLayout = footView?.findViewById(R.id.ll_qa_num)
        footRecyclerView = footView?.findViewById(R.id.rcv_footview)
        moreView = footViewFoot?.findViewById(R.id.tv_foot_more)
        goTiwenView?.setOnClickListener(this)
        moreView?.setOnClickListener(this)
        initQuestionList()
    }

    /**
     * The header and footer views are attached at creation time. Changing `headView` or `footView`
     * later does not move them into the list.
     */
    @SuppressLint("WrongConstant")
    fun initPartList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        partList = ArrayList()
        (getView(R.id.rcvList) as RecyclerView).layoutManager = layoutManager
        partAdapter = OldSysPartListAdapter(R.layout.old_sys_partlist_rcv_item, partList!!)
        partAdapter!!.bindToRecyclerView(getView(R.id.rcvList) as RecyclerView)
        partAdapter?.disableLoadMoreIfNotFullPage()
        partEmptyView = QMUIEmptyViewCustom(this)
        partAdapter?.setEmptyView(partEmptyView)
        partAdapter?.setHeaderView(headView)
        partAdapter?.setFooterView(footView)

        // The header and the question area in the footer stay visible even when there are no parts
        // to show.
        partAdapter?.setHeaderFooterEmpty(true, true)
        partAdapter?.setEnableLoadMore(false)
        partAdapter?.onItemClickListener = OnItemClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) return@OnItemClickListener
            // Each target screen receives the whole serialized part response plus the tapped
            // position, rather than the single item.
            val datas = partAdapter?.data!!
            val data = datas[position]
            val intent = Intent()
            intent.putExtra(IntentExtras.getParams(), datasJson)
            intent.putExtra(IntentExtras.getTitle(), title)
            intent.putExtra(IntentExtras.getPosition(), position)
            intent.putExtra(IntentExtras.getTaskId(), taskId)

            // `resourceType` 0 opens video playback, 2 opens preparation and 4 opens practice. Any
            // other type only shows a toast.
            when (data.resourceType) {
                0 -> {
                    intent.setClass(this@OldSYSPartListActivity, SysVideoPlayActivity::class.java)
                    startActivity(intent)
                }
                2 -> {
                    intent.setClass(this@OldSYSPartListActivity, SysPrepareActivity::class.java)
                    startActivity(intent)
                }
                4 -> {
                    intent.setClass(this@OldSYSPartListActivity, SysPracticeActivity::class.java)
                    startActivity(intent)
                }
                else -> {
                    ToastUtils.show(this@OldSYSPartListActivity, "暂不支持")
                }
            }
        }

        partAdapter?.onItemChildClickListener = OnItemChildClickListener { _, _, _ -> }
    }

    fun initRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setOnRefreshListener(this)
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
    }

    /**
     * The spinner is hidden at once rather than when the data arrives, and both lists are
     * requested again.
     */
    override fun onRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).isRefreshing = false
        presenter?.requestPartListByType(buildTaskParams())
        presenter?.requestQuestionList(buildTaskFilterParams())
    }

    private var clickedPosition = 0

    /**
     * A miss is not cached, so a lookup that returned null is retried on the next call instead of
     * staying null.
     */
    override fun getView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.old_activity_syspart_list
    }

    override fun getTitleText(): String {
        return "系统学-阶段列表-老"
    }

    var taskId: String = ""
    private var title: String = ""
    var extraId: String = ""
    /**
     * Order matters: header and footer views are inflated before `initPartList` attaches them and
     * `bindFooterViews` searches them. Missing intent extras become empty strings.
     */
    public override fun initViews(savedInstanceState: Bundle?) {
        layoutInflater = LayoutInflater.from(this)
        headView = layoutInflater?.inflate(R.layout.old_sys_partlist_rcv_headview, getView(R.id.cl_content) as ConstraintLayout?, false)
        footView = layoutInflater?.inflate(R.layout.old_sys_partlist_rcv_footview, getView(R.id.cl_content) as ConstraintLayout?, false)
        footViewFoot = layoutInflater?.inflate(R.layout.old_sys_partlist_rcv_footview_foot, getView(R.id.cl_content) as ConstraintLayout?, false)
        taskId = intent.getStringExtra(IntentExtras.getTaskId()) ?: ""
        title = intent.getStringExtra(IntentExtras.getTitle()) ?: ""
        extraId = intent.getStringExtra(IntentExtras.getExtraId()) ?: ""
        (getView(R.id.tv_topbar_title) as CustomFontTextView).text = title
        initPartList()
        bindFooterViews()
        initRefresh()
    }

    /**
     * Only the part list is loaded here. The question list's first load comes from `onResume`.
     */
    override fun loadData() {
        presenter?.requestPartListByType(buildTaskParams())
    }

    fun buildTaskParams(): JSONObject {
        val params = JSONObject()
        params["taskId"] = taskId
        return params
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_go_tiwen -> {
                // Asking is allowed only when the last question response reported `hasComplete ==
                // 1`. Before any response arrives, `questionDatas` is null and the toast is shown.
                if (questionDatas?.hasComplete == 1) {
                    RouteNavigator.openQuestionAsk(taskId, 0)
                } else {
                    ToastMaker.makeText(this, "请先学习完今日任务哦～", 0).show()
                }
            }
            R.id.tv_foot_more -> {
                startActivityWithParams(SysQuestionListActivity::class.java, arrayListOf<Pair<String, Any?>>(IntentExtras.getTaskId() to taskId))
            }
        }
    }

    /**
     * The empty view's action retries the question list with the same filter params.
     */
    override fun showQuestionListError(code: Int, desc: String) {
        questionEmptyView?.showEmptyWithAction(code
        ) { presenter?.requestQuestionList(buildTaskFilterParams()) }
    }

    /**
     * Failures on the part list show the error in the part empty view, with a retry that
     * re-requests the part list.
     */
    override fun onError(code: Int, desc: String?) {
        partEmptyView?.showEmptyWithAction(code
        ) { presenter?.requestPartListByType(buildTaskParams()) }
    }

    /**
     * Stays empty until the first response with non-null `datas`, so a part tapped before then
     * passes an empty string.
     */
    private var datasJson: String = ""

    /**
     * A response with null `datas` keeps the previously shown parts and `datasJson`. The empty
     * state appears only if the adapter ends up with no rows.
     */
    override fun showPartList(datas: SysPartlistResponse) {

        if (datas.datas != null) {
            partAdapter?.replaceData(datas.datas!!)
            datasJson = Gson().toJson(datas)
        }
        if (partAdapter?.data == null || partAdapter?.data!!.isEmpty()) {
            partEmptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
        }
    }

    var questionList: ArrayList<SysQuestionListBean>? = null
    var questionDatas: SysQuestionListDatas? = null
    /**
     * Flattens questions and their replies into one list of header and non-header rows for the
     * adapter. The loading state is shown first and is then covered by the new rows or by the
     * no-message empty state. The title gets the count in parentheses when `total` is above 0: a
     * total of 12 appends " (12)", while 0 or null appends nothing.
     */
    override fun showQuestionList(datas: SysQuestionListDatas?) {
        this.questionDatas = datas
        questionEmptyView?.showLoading()
        titleView?.text = "答疑区 " + (if ((datas?.total ?: 0) > 0) "(" + datas?.total.toString() + ")" else "")
        val list = ArrayList<SysQuestionListBean>()
        if (datas?.list != null) {
            // Every index is visited but only indices 0 to 4 are kept. With eight questions, those
            // at indices 5 to 7 and all their replies are dropped.
            for (int in datas.list!!.indices) {
                val bean = datas.list!![int]
                // Only the first five questions are shown, each followed by its replies
                if (int < 5) {
                    bean.isHeader = true
                    // Every row carries its question's `createTime`, so each reply row also holds
                    // its parent's time.
                    bean.parentcreateTime = bean.createTime
                    list.add(bean)
                    if (bean.replys != null) {
                        for (i in bean.replys!!.indices) {
                            val replyList = bean.replys!![i]
                            replyList.isHeader = false
                            replyList.parentcreateTime = bean.createTime
                            // 0 表示没有p
                            // 1 表示第一个p
                            // 2 表示中间的p
                            // 3 表示最后的p
                            if (bean.replys!!.size == 1) {
                                replyList.item_bg_type = 0
                            } else {
                                if (i == 0) {
                                    replyList.item_bg_type = 1
                                } else if (i == bean.replys!!.size - 1) {
                                    replyList.item_bg_type = 3
                                } else {
                                    replyList.item_bg_type = 2

                                }
                            }
                            list.add(replyList)
                        }
                    }
                }
            }
        }
        questionAdapter?.replaceData(list)
        if (questionAdapter?.data == null || questionAdapter?.data!!.isEmpty()) {
            questionEmptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_NO_MESSAGE)
        }
    }

    /**
     * Delivered on the main thread, so the reload request starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventBus: EventSYSQuestionComplete) {
        presenter?.requestQuestionList(buildTaskFilterParams())
    }

    /**
     * This runs on first start as well as on every return, so the question list reloads each time
     * the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        presenter?.requestQuestionList(buildTaskFilterParams())
    }

    override fun onStop() {
        super.onStop()

        // Question audio stops every time this screen stops.
        SysQuestionListActivity.stopAudio()
    }

    fun setHeadView(headView: View?) {
        this.headView = headView
    }

    fun setMFootView(footView: View?) {
        this.footView = footView
    }

    fun setMFootViewFoot(footView: View?) {
        footViewFoot = footView
    }

    /**
     * Flips the stored state at `clickedPosition` locally instead of reading values from the
     * response. A liked item with `likeSize` 4 becomes unliked with 3, and an unliked one with 4
     * becomes liked with 5.
     */
    override fun onLikeRecorded() {
        val item = questionAdapter?.data?.get(clickedPosition)
        if (item?.isSelfLike != null && item?.isSelfLike == 1) {
            item?.isSelfLike = 0
            item?.likeSize = item?.likeSize!! - 1
        } else {
            item?.isSelfLike = 1
            item?.likeSize = item?.likeSize!! + 1
        }

        // A row scrolled off screen has no bound views; it shows the new state when it binds again.
        val iv_dianzan: ImageView = questionAdapter?.getViewByPosition(clickedPosition, R.id.iv_dianzan) as? ImageView ?: return
        val tv_dianzan_num: TextView = questionAdapter?.getViewByPosition(clickedPosition, R.id.tv_dianzan_num) as? TextView ?: return
        // Items that cannot be liked always get the disabled icon and gray count, whatever
        // `isSelfLike` says.
        if (item!!.isCanLike != null && item.isCanLike == 1) {
            if (item.isSelfLike != null && item.isSelfLike == 1) {
                // 点亮
                tv_dianzan_num.setTextColor(ContextCompat.getColor(this, R.color.themeColorDark))
                iv_dianzan.setImageResource(R.drawable.svg_sys_question_dianzan_selected)
            } else {
                // 取消点亮
                tv_dianzan_num.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_gray_8d8d))
                iv_dianzan.setImageResource(R.drawable.svg_sys_question_dianzan_normol)
            }
        } else {
            tv_dianzan_num.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_gray_8d8d))
            iv_dianzan.setImageResource(R.drawable.svg_sys_question_dianzan_enable)
        }
        // A count of 0 or null shows blank text instead of "0".
        tv_dianzan_num.text = (if ((item.likeSize ?: 0) > 0) item.likeSize ?: 0 else "").toString()
    }
}
