/*
 * Shows one dubbing material: its video, title, labels, dubber count and difficulty, a horizontal
 * row of recent dubbers and a vertical ranking of works. initView reads the material number from
 * the intent, inflates a detached header and wires both lists to that header and to the page.
 * loadData asks the presenter for the detail, and the presenter answers through
 * showMaterialDetail, which stores the detail and binds it, or through onError, which offers a
 * retry. The commit button releases both video players and opens the recorder. A flag then makes
 * onResume rebuild the player instead of resuming it.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jzvd.Jzvd
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.dubbing.adapter.MateriaDetaillRcvAdapter
import com.zalravia.dubbing.adapter.MaterialAuthorRcvAdapter
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.DubClassifyBean
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.MateriaClassifyDatas
import com.zalravia.universal.others.flipped.bean.MateriaWorkUserHot
import com.zalravia.universal.others.flipped.bean.MateriaWorkUserNew
import com.zalravia.universal.others.flipped.bean.MaterialClassify
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import com.zalravia.universal.others.flipped.bean.UploadProductionDatas
import com.zalravia.universal.others.flipped.bean.eventbus.EventPublishWorkSuccess
import com.zalravia.universal.video.player.SampleCoverVideo
import org.greenrobot.eventbus.ThreadMode
import unnamed.ClickUtils
import unnamed.DubMainActPresenter
import unnamed.DubMainModelImpl
import unnamed.DubbingView
import unnamed.DurationParser
import org.greenrobot.eventbus.Subscribe
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.IntentExtras
import unnamed.StatusBarUtil
import unnamed.ParamFactory
import unnamed.PermissionUtils
import unnamed.UserSession
import unnamed.ViewScope
import java.util.ArrayList

/**
 * The activity is its own DubbingView, because createView returns this, so presenter results
 * arrive in the overrides below.
 */
public class DubMaterialDetailActivity :
    BaseMvpActivity<ViewScope, DubbingView, DubMainActPresenter>(),
    DubbingView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Both adapters are created once, in initAuthorList and initDetailList; every later use goes
     * through ?. or !!.
     */
    private var adapterDetail: MateriaDetaillRcvAdapter? = null
    private var adapterAuthor: MaterialAuthorRcvAdapter? = null
    /**
     * Created in initDetailList as the detail adapter's empty view; onError and loadData also
     * reuse it for error and empty states.
     */
    private var emptyView: QMUIEmptyViewCustom? = null

    /**
     * Inflated without a parent; it becomes the detail list's header only when showMaterialDetail
     * runs, yet the author list and all bound texts are looked up inside it.
     */
    private var headView: View? = null
    private var tvPaihang: View? = null
    private var llPeiyinList: View? = null
    /**
     * The same list objects are handed to the adapters, so bindDetail refills them in place rather
     * than reassigning them.
     */
    private var detailDatas: ArrayList<MateriaWorkUserHot>? = null
    private var authorDatas: ArrayList<MateriaWorkUserNew>? = null

    private var materialDetail: MaterialDetailBean? = null

    /**
     * Lookups are memoized per id, so repeated getView calls on the same id return one instance.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Stays empty when the intent carries no material number; loadData then shows the empty state
     * and never calls the presenter.
     */
    private var materialNo = ""

    /**
     * Set just before the recorder opens and consumed by the next onResume.
     */
    private var releasedForRecord = false

    override fun getView(id: Int): View? {
        // The return inside the lambda exits getView with null before getOrPut stores anything, so
        // a missing view is not cached and is looked up again next time.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    override val isToolbarEnabled: Boolean
        get() = true

    override fun getLayoutId(): Int {
        return R.layout.activity_dub_material_detail
    }

    override fun getPageTitle(): String {
        return "配音-素材详情"
    }

    override fun createModel(): ViewScope? {
        return DubMainModelImpl()
    }

    override fun createPresenter(): DubMainActPresenter {
        return DubMainActPresenter()
    }

    override fun createView(): DubbingView? {
        return this
    }

    override fun showClassifyList(list: ArrayList<DubClassifyBean>) {
        super.showClassifyList(list)
    }

    override fun showSectionList(list: ArrayList<DubMainSectionBean>) {
        super.showSectionList(list)
    }

    override fun showMaterialDetail(data: MaterialDetailBean) {
        // Attaches the header each time a detail arrives; setHeaderFooterEmpty(true, false) keeps
        // that header visible alongside the empty view but not a footer.
        adapterDetail?.setHeaderView(headView)
        adapterDetail?.setHeaderFooterEmpty(true, false)
        materialDetail = data
        bindDetail(data)
    }

    override fun onError(errCode: Int, errMsg: String?) {
        // The retry action rebuilds the params from the current materialNo, so it repeats the same
        // request.
        emptyView?.showEmptyWithActionAndText(errCode, errMsg) {
            presenter?.loadMaterialDetail(buildMaterialParams())
        }
    }

    override fun showMateriaClassify(datas: MateriaClassifyDatas) {
        super.showMateriaClassify(datas)
    }

    override fun onBackgroundTrackReady(isRefreshing: Boolean) {
        super.onBackgroundTrackReady(isRefreshing)
    }

    override fun showUploadResult(datas: UploadProductionDatas?) {
        super.showUploadResult(datas)
    }

    override fun setSubmitting(isSubmitting: Boolean) {
        super.setSubmitting(isSubmitting)
    }

    override fun loadData() {
        // The presenter is only called with a non-empty material number; otherwise the ranking
        // title is hidden along with showing the empty state.
        if (materialNo.isNotEmpty()) {
            presenter?.loadMaterialDetail(buildMaterialParams())
        } else {
            emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
            tvPaihang?.visibility = View.GONE
        }
    }

    /**
     * Order matters: the header and its child views must exist before initAuthorList, which finds
     * rcv_author inside headView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.setLightStatusBar(this, true)
        (getView(R.id.iv_back) as AppCompatImageView).setOnClickListener(this)
        (getView(R.id.btn_commit) as Button).setOnClickListener(this)
        headView = LayoutInflater.from(this).inflate(R.layout.act_material_rcv_head, null)
        tvPaihang = headView?.findViewById(R.id.tv_paihang)
        llPeiyinList = headView?.findViewById(R.id.ll_peiyin_list)
        // Read after the lists are prepared and before any load, so buildMaterialParams sees the
        // intent's value.
        materialNo = IntentExtras.getString(intent, IntentExtras.materialNoKey)

        initAuthorList()
        initDetailList()
        initRefresh()
    }

    /**
     * Starts the video, then refreshes labels, both lists and header texts, and finally derives
     * section visibility from the adapters' data.
     */
    fun bindDetail(data: MaterialDetailBean) {
        val urlVideo = data.materialPlayVideoUrl ?: ""
        val imageUrl = data.materialCoverPic ?: ""
        playVideo(urlVideo, imageUrl)
        data.materialClassifyList?.let { showLabels(it) }
        // A null list leaves the previous entries and adapter state untouched; a non-null one
        // replaces them completely.
        data.materiaWorkUserNewList?.let { list ->
            authorDatas?.clear()
            authorDatas?.addAll(list)
            adapterAuthor?.notifyDataSetChanged()
        }
        data.materiaWorkUserHotList?.let { list ->
            detailDatas?.clear()
            detailDatas?.addAll(list)
            adapterDetail?.notifyDataSetChanged()
        }

        // For title A and source B this yields "A ——《B》"; a null field is rendered by string
        // templates as "null".
        val infoTv = "${data.materialTitle} ——《${data.materialSource}》"
        val tvTitle = headView?.findViewById<TextView>(com.zalravia.kidcourse.R.id.tv_title)
        tvTitle?.text = infoTv
        // A null count, or one whose parsed value is 0 or below, gives the "nobody has dubbed"
        // text; otherwise the raw count string is inserted as is.
        if ((data.materialDubUserCount?.let { DurationParser.parse(it) } ?: 0.0) <= 0) {
            val tvAuthorNum = headView?.findViewById<TextView>(R.id.tv_author_num)
            tvAuthorNum?.text = "没有人完成配音"
        } else {
            val tvAuthorNum = headView?.findViewById<TextView>(R.id.tv_author_num)
            tvAuthorNum?.text = "共有${data.materialDubUserCount}人完成配音"
        }
        // A null level falls back to 0 before the description lookup.
        val nanDuType = DubLevelType.getDubLevelTypeDesc(data.materialLevel?.toInt() ?: 0)
        val tvNandu = headView?.findViewById<TextView>(com.zhujiayi.lanrenenglish.R.id.tv_nandu)
        tvNandu?.text = nanDuType

        // Runs after the refill above, so a section is hidden exactly when its list ended up
        // empty.
        llPeiyinList?.visibility = if ((adapterAuthor?.data?.size ?: 0) > 0) View.VISIBLE else View.GONE
        tvPaihang?.visibility = if ((adapterDetail?.data?.size ?: 0) > 0) View.VISIBLE else View.GONE
        emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
    }

    fun buildMaterialParams(): JSONObject {
        return JSONObject().apply { put("materialNo", materialNo) }
    }

    fun getMaterialDetail(): MaterialDetailBean? = materialDetail

    /** 显示标签列表 */
    fun showLabels(labelList: List<MaterialClassify>) {
        val llTabs = headView?.findViewById<LinearLayout>(com.zhujiayi.lanrenenglish.R.id.ll_tabs)
        llTabs?.removeAllViews()
        // Only indices 0 to 2 become views: five labels produce three TextViews, and
        // removeAllViews above stops repeated binds from stacking them.
        labelList.forEachIndexed { index, item ->
            if (index < 3) {
                val labelText = TextView(this).apply {
                    text = item.classifyName
                    setTextColor(ContextCompat.getColor(this@DubMaterialDetailActivity, R.color.themeColorDark))
                    textSize = 10f
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The right margin is 20 raw pixels, not density-scaled.
                    params.setMargins(0, 0, 20, 0)
                    layoutParams = params
                    gravity = Gravity.CENTER
                    background = ContextCompat.getDrawable(context, R.drawable.shape_material_label_bg_oval)
                }
                llTabs?.addView(labelText)
            }
        }
    }

    @SuppressLint("WrongConstant")
    fun initAuthorList() {
        // Resolved inside the detached header; if headView were null the adapter would be bound to
        // a null RecyclerView.
        val rcvAuthor = headView?.findViewById<RecyclerView>(R.id.rcv_author)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = OrientationHelper.HORIZONTAL
        authorDatas = arrayListOf()
        rcvAuthor?.layoutManager = linearLayoutManager

        adapterAuthor = MaterialAuthorRcvAdapter(R.layout.act_material_head_rcv_item, authorDatas!!)
        adapterAuthor!!.bindToRecyclerView(rcvAuthor)
        adapterAuthor!!.disableLoadMoreIfNotFullPage()
        adapterAuthor!!.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT)
        adapterAuthor!!.setEnableLoadMore(false)
        // Indexes authorDatas directly, which works because it is the same list the adapter
        // displays.
        adapterAuthor!!.setOnItemClickListener { adapter, view, position ->
            val work = authorDatas!![position]
            openActivity(DubProductionDetailActivity::class.java, bundleOf(IntentExtras.workNo to work.workNo))
        }
    }

    fun initDetailList() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        detailDatas = arrayListOf()
        (getView(R.id.rcv_paihang) as RecyclerView).layoutManager = linearLayoutManager

        // The ranking list lives in the activity layout itself, unlike the author row in the
        // header.
        adapterDetail = MateriaDetaillRcvAdapter(R.layout.act_material_rcv_item, detailDatas!!)
        adapterDetail!!.bindToRecyclerView(getView(R.id.rcv_paihang) as RecyclerView)
        adapterDetail!!.disableLoadMoreIfNotFullPage()

        // Until this runs, emptyView is null and the ?. calls in loadData and onError do nothing.
        emptyView = QMUIEmptyViewCustom(this)
        adapterDetail!!.setEmptyView(emptyView)
        adapterDetail!!.setEnableLoadMore(false)

        adapterDetail!!.setOnItemClickListener { adapter, view, position ->
            val mwuh = detailDatas!![position]
            openActivity(DubProductionDetailActivity::class.java, bundleOf(IntentExtras.workNo to mwuh.workNo))
        }
        // Only taps on the avatar child are handled; they open the same production page as a row
        // tap.
        adapterDetail!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.renrabex.video.course.R.id.iv_headview) {
                val mwuh = adapterDetail?.data!![position] as MateriaWorkUserHot
                openActivity(DubProductionDetailActivity::class.java, bundleOf(IntentExtras.workNo to mwuh.workNo))
            }
        }
    }

    fun initRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setOnRefreshListener(this)
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
    }

    /**
     * Configures and starts the player from scratch each call; both bindDetail and onResume after
     * recording rely on that.
     */
    fun playVideo(urlVideo: String, imageUrl: String) {
        var videoUrl: String = urlVideo
        (getView(R.id.myJzvdStd) as SampleCoverVideo).loadCoverImage(imageUrl, R.mipmap.ic_place_bg_landscape_big)
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setPlayTag("DUB_DETAIL")
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setUp(videoUrl, false, null, null, "这是title")
        (getView(R.id.myJzvdStd) as SampleCoverVideo).titleTextView.visibility = View.GONE
        (getView(R.id.myJzvdStd) as SampleCoverVideo).backButton.visibility = View.GONE
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setRotateViewAuto(false)
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setLockLand(false)
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setReleaseWhenLossAudio(false)
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setShowFullAnimation(true)
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setIsTouchWiget(false)
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setNeedLockFull(false)
        (getView(R.id.myJzvdStd) as SampleCoverVideo).startPlayLogic()
        (getView(R.id.myJzvdStd) as SampleCoverVideo).setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                super.onEnterFullscreen(url, *objects)
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                super.onClickStartIcon(url, *objects)
            }
        })
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return
        }
        // Matches the clicked view against the cached views by equality, which works because
        // getView returns the same instances.
        when (v) {
            (getView(R.id.iv_back) as AppCompatImageView) -> {
                finish()
            }
            (getView(R.id.btn_commit) as Button) -> {
                if (UserSession.isLogin()) {

                    // The first lambda runs once permissions are granted; the second shows the
                    // returned message as a toast.
                    PermissionUtils.requestPermissions(this,
                        {
                            // Uses the loaded detail's number, not the intent's, so nothing
                            // happens until a detail has arrived.
                            val materialNo = getMaterialDetail()?.materialNo
                            if (materialNo != null) {
                                // Players are released before the recorder opens.
                                Jzvd.releaseAllVideos()
                                GSYVideoManager.releaseAllVideos()
                                // Tells onResume that the player was torn down and must be rebuilt
                                // rather than resumed.
                                releasedForRecord = true
                                val intent = Intent(this, DubRecordActivity::class.java).apply {
                                    putExtra(IntentExtras.materialNoKey,  materialNo)
                                }
                                startActivity(intent)
                            }
                       },
                        { showToast(it) },
                    )
                } else {
                    // Users who are not logged in are sent to login and no permission request is
                    // made.
                    mStartActivity(RenrabexLoginActivity::class.java)
                }
            }
            else -> Unit
        }
    }

    override fun onDestroy() {
        // The GSY player is released before the base teardown runs.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    /**
     * A publish event reloads the detail so counts and rankings reflect the new work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(success: EventPublishWorkSuccess) {
        // 刷新素材页作品状态
        loadData()
    }

    override fun onPause() {
        // Only pauses playback; the player is kept so onResume can continue it.
        super.onPause()
        (getView(R.id.myJzvdStd) as SampleCoverVideo).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // After a recorder visit the released player cannot resume, so playback is rebuilt from
        // the stored detail and the normal resume is skipped; with no detail loaded nothing plays.
        if (releasedForRecord) {
            releasedForRecord = false
            materialDetail?.let { playVideo(it.materialPlayVideoUrl ?: "", it.materialCoverPic ?: "") }
            return
        }
        (getView(R.id.myJzvdStd) as SampleCoverVideo).onVideoResume()
    }

    // 下拉刷新
    override fun onRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).isRefreshing = false

        presenter?.loadMaterialDetail(buildMaterialParams())
    }

    /**
     * These setters only swap the stored references; later bindDetail lookups and visibility
     * changes go to whatever views were set last.
     */
    fun setLl_peiyin_list(view: View?) {
        llPeiyinList = view
    }

    fun setMHeadView(view: View?) {
        headView = view
    }

    fun setTv_paihang(view: View?) {
        tvPaihang = view
    }

}
