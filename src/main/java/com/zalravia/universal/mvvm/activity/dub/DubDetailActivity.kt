/*
 * Shows one dubbing material's detail page. It reads the material number from the intent, asks the
 * view model for the detail, and binds the video, text, level, tags, recent list and ranking list
 * each time that LiveData emits. The public like, unlike, collect and uncollect methods record the
 * tapped ranking row in selectedPosition and then call the view model. The matching result
 * observer patches that row in hotList and refreshes it. Only one pending row is held, so a second
 * tap before the first result arrives replaces the stored index.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.RadiusCardView
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.common.widget.flowlayout.TagFlowLayout
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubDetailClassifyData
import com.zalravia.library_model.bean.DubDetailData
import com.zalravia.library_model.bean.DubDetailHotData
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.R
import com.zalravia.universal.adapter.DubRankingAdapter
import com.zalravia.universal.adapter.DubRecentlyAdapter
import com.zalravia.universal.mvvm.viewmodel.DubDetailVM
import com.zalravia.universal.video.player.SampleCoverVideo
import unnamed.CollectionUtils
import unnamed.LearningModeStore
import unnamed.IntentExtras
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.RouteNavigator
import unnamed.PermissionUtils
import unnamed.setPaddingTop
import unnamed.showToast
import unnamed.click
import unnamed.setupStatusBar

/**
 * ARouter registers this activity under this path so it can be opened by route.
 */
@Route(path = "/go/dubMaterialDetail")
class DubDetailActivity : CommonVMActivity<DubDetailVM>() {

    /**
     * Holds the material number from the intent. It is used for the detail fetch, for the
     * empty-page retry, and as the extra passed to DubbingActivity. It stays empty until initData
     * runs.
     */
    private var workNo: String = ""
    /**
     * The same list instance is given to DubRankingAdapter, so the result handlers edit its items
     * in place and then call notifyItemChanged.
     */
    private val hotList = ArrayList<DubDetailHotData>()
    private var rankingAdapter: DubRankingAdapter? = null
    /**
     * Index into hotList of the row waiting for a like or collect result, or -1 for none. Example:
     * tapping row 2 stores 2, a successful result patches hotList[2] and resets it to -1, and a
     * later result with the index at -1 is ignored.
     */
    private var selectedPosition: Int = -1

    override fun getPageTitle(): String = "配音详情"

    override fun getLayoutId(): Int = R.layout.activity_dub_detail

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar(darkFont = false)
        // Top padding from setPaddingTop is applied to the back icon view looked up by
        // R.id.iv_back.
        val statusBar = this.findViewById<View>(R.id.iv_back)
        statusBar.setPaddingTop()
        this.window.navigationBarColor = ContextCompat.getColor(this, R.color.black_333)

        // DubbingActivity is opened only from the permission callback. It gets the current workNo,
        // and a denial message from PermissionUtils is shown as a toast instead.
        findViewById<AppCompatButton>(R.id.btn_start_dub).click(1000, false) {
            PermissionUtils.requestPermissions(this, {
                openActivity(
                    DubbingActivity::class.java,
                    CollectionUtils.mapOf(arrayOf(IntentExtras.materialNo to workNo)))
            }, { msg ->
                showToast(msg)
            })
        }

        findViewById<AppCompatImageView>(R.id.iv_back).click(1000, false) {
            this@DubDetailActivity.finish()
        }
    }

    override fun initData() {
        // This must be read before fetchDetail below and before the start-dub button is used,
        // since both rely on workNo.
        workNo = IntentExtras.getStringExtra(intent, IntentExtras.materialNo)

        // bindDetail runs on every emission, so the ranking adapter and the video player are set
        // up again for each new detail.
        viewModel.detailData.observe(this) { data ->
            bindDetail(data)
        }
        viewModel.likeResult.observe(this) { r -> onLikeSuccess(r) }
        viewModel.cancelResult.observe(this) { r -> onCancelLikeSuccess(r) }
        viewModel.collectResult.observe(this) { r -> onCollectSuccess(r) }
        viewModel.cancelWorkNosResult.observe(this) { r -> onCancelCollectSuccess(r) }

        // A load failure shows the full-page empty view, whose action fetches the detail again.
        viewModel.getEmptyPageLiveData().observe(this) { emptyPageBean -> showEmptyPage(emptyPageBean) }

        viewModel.fetchDetail(workNo)
    }

    /**
     * A null video or cover URL is passed on as an empty string, and a null level is looked up as
     * level 0.
     */
    private fun bindDetail(data: DubDetailData) {
        // 视频地址
        setupVideoPlayer(data.materialPlayVideoUrl ?: "", data.materialCoverPic ?: "")

        // 标题
        findViewById<AppCompatTextView>(R.id.tv_dub_detail_title).text = data.materialTitle

        // 来源
        findViewById<AppCompatTextView>(R.id.tv_dub_detail_source).text = data.materialSource

        // 层级
        findViewById<AppCompatTextView>(R.id.tv_program_channel_difficulty).text =
            DubLevelType.getDubLevelTypeDesc(data.materialLevel ?: 0)

        // 配音标签
        setupClassifyTags(data.materialClassifyList)

        // 最近配音
        if (data.materiaWorkUserNewList.isNullOrEmpty()) {
            // The recent card is hidden when the list is null or empty. Otherwise it shows a
            // horizontal list.
            findViewById<RadiusCardView>(R.id.rcv_dub_detail_recently).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_dub_detail_recently).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_dub_detail_recently).adapter =
                DubRecentlyAdapter(this, data.materiaWorkUserNewList!!)
            findViewById<RadiusCardView>(R.id.rcv_dub_detail_recently).visibility = View.VISIBLE
        }

        // 配音排行，空则显示空态占位
        if (data.materiaWorkUserHotList.isNullOrEmpty()) {
            // With no hot list, only the empty view is shown. hotList and rankingAdapter are not
            // touched in this branch.
            findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_ranking).visibility = View.VISIBLE
            findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_ranking)?.showEmptyType(QMUIEmptyViewCustom.TYPE_NO_COMMENT)
        } else {
            findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_ranking).visibility = View.GONE
            // Clearing before addAll makes hotList match exactly this response, and a new adapter
            // is built over it each time.
            hotList.clear()
            hotList.addAll(data.materiaWorkUserHotList!!)
            findViewById<RecyclerView>(R.id.rv_dub_detail_ranking).layoutManager =
                LinearLayoutManager(this)
            rankingAdapter = DubRankingAdapter(this, hotList)
            findViewById<RecyclerView>(R.id.rv_dub_detail_ranking).adapter = rankingAdapter
        }

        // 来源跳转
        findViewById<AppCompatTextView>(R.id.tv_dub_detail_source).click(1000, false) {
            // The click uses the data captured from this emission.
            openGroupRoute(data)
        }

        // 数据加载后隐藏空态页
        findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_detail).visibility = View.INVISIBLE
    }

    /**
     * The row index is stored before the request so onLikeSuccess knows which hotList item to
     * change. The three methods below follow the same pattern.
     */
    fun likeWork(workNo: String, position: Int) {
        selectedPosition = position
        viewModel.like(workNo)
    }

    fun cancelLikeWork(workNo: String, position: Int) {
        selectedPosition = position
        viewModel.cancel(workNo)
    }

    fun collectWork(workNo: String, position: Int) {
        selectedPosition = position
        viewModel.collect(workNo)
    }

    fun cancelCollectWork(workNo: String, position: Int) {
        selectedPosition = position
        viewModel.cancelWorkNos(workNo)
    }

    /**
     * The row is changed only on success with an index inside hotList. likeFlag becomes 1 and the
     * count goes up by one, for example 5 to 6. A null count stays null because of ?.plus. A
     * failed result leaves selectedPosition as it was.
     */
    private fun onLikeSuccess(result: CommonResponse<Any>) {
        if (result.isSuccess) {
            if (selectedPosition >= 0 && selectedPosition < hotList.size) {
                hotList[selectedPosition].likeFlag = 1
                hotList[selectedPosition].workLikeCount =
                    hotList[selectedPosition].workLikeCount?.plus(1)
                rankingAdapter?.notifyItemChanged(selectedPosition)
                selectedPosition = -1
                showToast("点赞成功")
            }
        }
    }

    /**
     * This mirrors onLikeSuccess: likeFlag becomes 0 and the count goes down by one, for example 6
     * to 5, with no lower bound.
     */
    private fun onCancelLikeSuccess(result: CommonResponse<Any>) {
        if (result.isSuccess) {
            if (selectedPosition >= 0 && selectedPosition < hotList.size) {
                hotList[selectedPosition].likeFlag = 0
                hotList[selectedPosition].workLikeCount =
                    hotList[selectedPosition].workLikeCount?.minus(1)
                rankingAdapter?.notifyItemChanged(selectedPosition)
                selectedPosition = -1
                showToast("取消点赞成功")
            }
        }
    }

    /**
     * Same guard and reset as the like handler, applied to collectFlag and workCollectCount.
     */
    private fun onCollectSuccess(result: CommonResponse<Any>) {
        if (result.isSuccess) {
            if (selectedPosition >= 0 && selectedPosition < hotList.size) {
                hotList[selectedPosition].collectFlag = 1
                hotList[selectedPosition].workCollectCount =
                    hotList[selectedPosition].workCollectCount?.plus(1)
                rankingAdapter?.notifyItemChanged(selectedPosition)
                selectedPosition = -1
                showToast("收藏成功")
            }
        }
    }

    /**
     * Fed by cancelWorkNosResult. It clears collectFlag and lowers workCollectCount by one, for
     * example 3 to 2.
     */
    private fun onCancelCollectSuccess(result: CommonResponse<Any>) {
        if (result.isSuccess) {
            if (selectedPosition >= 0 && selectedPosition < hotList.size) {
                hotList[selectedPosition].collectFlag = 0
                hotList[selectedPosition].workCollectCount =
                    hotList[selectedPosition].workCollectCount?.minus(1)
                rankingAdapter?.notifyItemChanged(selectedPosition)
                selectedPosition = -1
                showToast("取消收藏成功")
            }
        }
    }

    /**
     * A null or empty list leaves the tag layout as it was.
     */
    private fun setupClassifyTags(list: List<DubDetailClassifyData>?) {
        if (!list.isNullOrEmpty()) {
            findViewById<TagFlowLayout>(R.id.tag_dub_detail).adapter = ClassifyTagAdapter(list)
        }
    }

    /**
     * Each override only forwards to GSYSampleCallBack.
     */
    private class LoggerTree : GSYSampleCallBack() {
        override fun onPrepared(url: String?, vararg objects: Any?) {
            super.onPrepared(url, *objects)
        }

        override fun onPlayError(url: String?, vararg objects: Any?) {
            super.onPlayError(url, *objects)
        }

        override fun onAutoComplete(url: String?, vararg objects: Any?) {
            super.onAutoComplete(url, *objects)
        }
    }

    private fun setupVideoPlayer(videoUrl: String, coverUrl: String) {
        // 播放前恢复默认模式
        if (LearningModeStore.getMode() != 0) {
            LearningModeStore.setMode(0)
        }
        findViewById<SampleCoverVideo>(R.id.video_player)
            .loadCoverImage(coverUrl, R.mipmap.ic_place_bg_landscape_big)
        findViewById<SampleCoverVideo>(R.id.video_player).playTag = "DUB_DETAIL"
        // The title passed here is never seen, because the title view is hidden on the next line.
        findViewById<SampleCoverVideo>(R.id.video_player).setUp(videoUrl, false, null, null, "这是title")
        findViewById<SampleCoverVideo>(R.id.video_player).titleTextView.visibility = View.GONE
        findViewById<SampleCoverVideo>(R.id.video_player).backButton.visibility = View.GONE
        findViewById<SampleCoverVideo>(R.id.video_player).setRotateViewAuto(false)
        findViewById<SampleCoverVideo>(R.id.video_player).setLockLand(false)
        findViewById<SampleCoverVideo>(R.id.video_player).setReleaseWhenLossAudio(false)
        findViewById<SampleCoverVideo>(R.id.video_player).setShowFullAnimation(true)
        findViewById<SampleCoverVideo>(R.id.video_player).setIsTouchWiget(false)
        findViewById<SampleCoverVideo>(R.id.video_player).setNeedLockFull(false)
        // Playback starts before the callback is attached, so callbacks from the start of playback
        // may reach the earlier listener instead.
        findViewById<SampleCoverVideo>(R.id.video_player).startPlayLogic()
        findViewById<SampleCoverVideo>(R.id.video_player).setVideoAllCallBack(LoggerTree())
    }

    override fun onPause() {
        super.onPause()
        // The player follows the activity lifecycle: paused here and resumed in onResume.
        findViewById<SampleCoverVideo>(R.id.video_player).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<SampleCoverVideo>(R.id.video_player).onVideoResume()
    }

    override fun onDestroy() {
        // All GSY players are released and the callback is detached before super.onDestroy.
        GSYVideoManager.releaseAllVideos()
        findViewById<SampleCoverVideo>(R.id.video_player).setVideoAllCallBack(null)
        super.onDestroy()
    }

    private fun openGroupRoute(data: DubDetailData) {
        // 接口返回 groupRouteUrl 时跳转
        if (!data.groupRouteUrl.isNullOrEmpty()) {
            RouteNavigator.navigateByRoute(data.groupRouteUrl ?: "")
        }
    }

    private fun showEmptyPage(emptyPageBean: EmptyPageBean) {
        findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_detail).visibility = View.VISIBLE
        // The page type and error text come from the view model, and the action retries with the
        // same workNo.
        findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_detail).showEmptyWithActionAndText(
            emptyPageBean.pageType, emptyPageBean.errorStr
        ) {
            viewModel.fetchDetail(workNo)
        }
    }

    private class ClassifyTagAdapter(datas: List<DubDetailClassifyData>) : TagAdapter<DubDetailClassifyData>(datas) {
        override fun getView(parent: FlowLayout, position: Int, t: DubDetailClassifyData?): View {
            // Each tag is a freshly inflated text view, and a null item shows empty text.
            val tv = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_dub_detail_tag, parent, false) as AppCompatTextView
            tv.text = t?.classifyName ?: ""
            return tv
        }
    }
}
