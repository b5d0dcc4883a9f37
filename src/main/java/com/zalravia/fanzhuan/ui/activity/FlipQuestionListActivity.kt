/*
 * Shows a paged list of questions for one unit, with each question's replies flattened into the
 * same list, lets the user like an entry, and plays reply audio. Page loads go through
 * PartListViewModel: getRequestParams moves pageNum, fetchQuestionList is called, and the
 * questionList observer rebuilds the rows and replaces or appends them in the adapter. A like
 * click stores the row index in position, and the result observer then flips that row's like state
 * in place instead of reloading. Audio state lives in the companion object, so one MediaPlayer and
 * one playing view are shared by every instance, and onStop stops it.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.QuestionListAdapter
import com.zalravia.fanzhuan.viewmodel.PartListViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.EventRefreQuestionListAct
import com.zalravia.library_model.bean.SysQuestionListBean

import org.greenrobot.eventbus.ThreadMode

import pl.droidsonroids.gif.GifImageView

import unnamed.ActivityStack
import com.previewlibrary.ZoomMediaLoader
import unnamed.ClickUtils
import unnamed.GlideImageLoader
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.RouteNavigator
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils

/**
 * 描述  问题答疑列表页
 */
class FlipQuestionListActivity : CommonActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the intent in initView and sent with every list request and with the ask-question
     * route.
     */
    private var unitNo = ""
    /**
     * Set by the item-child click handler and read later by the like result observer to find which
     * bean and row views to update.
     */
    var position = 0
    /**
     * Changed only by getRequestParams: set to 1 on refresh, otherwise incremented before it is
     * sent.
     */
    private var pageNum = 1
    private var adapter: QuestionListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Empty starting list handed to the adapter; later pages go in through replaceData and
     * addData.
     */
    private var questionList: ArrayList<SysQuestionListBean>? = null
    private var emptyView: FlipQMUIEmptyViewCustom? = null

    var itemIndex = 0

    private var viewModel: PartListViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_sys_question_list
    }

    /** The page takes the events its @Subscribe methods handle. */
    override fun useEventBus(): Boolean = true

    override fun initData() {
        // First load always asks for page 1; it is dropped by the safe call if observeViewModel
        // has not yet created viewModel.
        viewModel?.fetchQuestionList(getRequestParams(true))
    }

    override fun observeViewModel() {
        viewModel = ViewModelProvider(this).get(PartListViewModel::class.java)
        // The retry action of the typed empty view reloads from page 1.
        viewModel?.emptyPageLiveData?.observe(this) { pageTypeData ->
            emptyView?.showEmptyTypeWithTextAndListener(pageTypeData.pageType, pageTypeData.errorStr) {
                viewModel?.fetchQuestionList(getRequestParams(true))
            }
        }
        // The like response is not read; the bean is toggled locally, e.g. isSelfLike 1 and
        // likeSize 3 become 0 and 2, and isSelfLike 0 and likeSize 3 become 1 and 4.
        viewModel?.result?.observe(this) {
            val bean = adapter?.data?.get(position)
            if (bean?.isSelfLike == 1) {
                bean.isSelfLike = 0
                bean.likeSize = bean.likeSize!! - 1
            } else {
                bean?.isSelfLike = 1
                bean?.likeSize = bean?.likeSize!! + 1
            }
            // getViewByPosition gives null for a row that is not bound, and the observer then
            // stops; the toggled values stay in the bean either way.
            val iv_dianzan = adapter?.getViewByPosition(position, R.id.iv_dianzan) as? ImageView ?: return@observe
            val tv_dianzan_num = adapter?.getViewByPosition(position, R.id.tv_dianzan_num) as? TextView ?: return@observe
            // Three looks: a likeable entry the user liked gets the theme colour and selected
            // icon, a likeable unliked entry gets gray and the normal icon, and an entry that
            // cannot be liked gets gray and the disabled icon.
            if (bean?.isCanLike != null && bean?.isCanLike == 1) {
                if (bean?.isSelfLike != null && bean?.isSelfLike == 1) {
                    tv_dianzan_num.setTextColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.themeColorDark))
                    iv_dianzan.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_selected)
                } else {
                    tv_dianzan_num.setTextColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_text_color_gray_8d8d))
                    iv_dianzan.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_normol)
                }
            } else {
                tv_dianzan_num.setTextColor(
                    ContextCompat.getColor(
                        this,
                        com.zalravia.library_res.R.color.base_text_color_gray_8d8d
                    )
                )
                iv_dianzan.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_dianzan_enable)
            }
            // A count of zero or null shows blank text, so likeSize 0 shows nothing and 5 shows
            // "5".
            tv_dianzan_num.text = "${if ((bean?.likeSize ?: 0) > 0) bean?.likeSize ?: 0 else ""}"
        }
        // Each question becomes a header row followed by its replies as non-header rows, in server
        // order.
        viewModel?.questionList?.observe(this) {
            val records = it.list
            // Reset on every list update; nothing else shown here reads it.
            itemIndex = 0
            val newDatas = ArrayList<SysQuestionListBean>()
            records?.forEachIndexed { _, question ->
                question.isHeader = true
                // Each question and each of its replies get the question's createTime, so every
                // row carries its parent's time.
                question.parentcreateTime = question.createTime
                newDatas.add(question)
                if (question.replys != null) {
                    question.replys?.forEachIndexed { i, reply ->
                        reply.isHeader = false
                        reply.parentcreateTime = question.createTime
                        //通过品论的个数确定品论显示的样式
                        if (question.replys!!.size == 1) {
                            // Background type by place in the reply group: a single reply gets 0;
                            // with three replies the types are 1, 2, 3, and with two they are 1
                            // and 3.
                            reply.item_bg_type = 0
                        } else if (i == 0) {
                            reply.item_bg_type = 1
                        } else if (i == question.replys!!.size - 1) {
                            reply.item_bg_type = 3
                        } else {
                            reply.item_bg_type = 2
                        }
                        newDatas.add(reply)
                    }
                }
            }
            //刷新页面
            if (it.pageNum == 1) {
                // Page 1 replaces all rows, which covers pull to refresh, the retry actions and
                // the refresh event; any other page is appended.
                adapter?.replaceData(newDatas)
            } else {
                adapter?.addData(newDatas)
            }
            //数据变化切换刷新的loading方式
            if ((it.pageNum ?: 0) < (it.pages ?: 0)) {
                adapter?.loadMoreComplete()
            } else if ((it.pageNum ?: 0) >= (it.pages ?: 0)) {
                adapter?.loadMoreEnd()
            }
            // An empty list after the update shows the network-error empty page, and its retry
            // reloads page 1.
            if (adapter?.data == null || adapter?.data!!.size == 0) {
                emptyView?.showEmptyTypeWithListener(EmptyPageBean.EMPTY_TYPE_NET_ERROR) {
                    viewModel?.fetchQuestionList(getRequestParams(true))
                }
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = "讨论区"
        // A missing extra becomes an empty string rather than null.
        unitNo = intent.getStringExtra(IntentExtras.unitNo) ?: ""
        findViewById<AppCompatButton>(R.id.btn_go_anwser).setOnClickListener(this)
        initRecyclerView()
        initRefreshLayout()
        setListeners()
        // If getLoader throws, the shared preview loader is taken as not set up and is given a
        // GlideImageLoader.
        try {
            ZoomMediaLoader.getInstance().getLoader()
        } catch (e: Exception) {
            ZoomMediaLoader.getInstance().init(GlideImageLoader())
        }
    }

    /**
     * Body of the like request, holding only the entry id.
     */
    fun buildRecordParams(recordId: String): JSONObject {
        val params = JSONObject()
        params["recordId"] = recordId
        return params
    }

    /**
     * @param isRefresh 为true时从第一页重新加载，否则加载下一页
     * @return
     */
    fun getRequestParams(isRefresh: Boolean? = false): JSONObject {
        val params = JSONObject()
        // Side effect on the page counter: with pageNum 3, a refresh sends 1 and a load-more call
        // sends 4.
        if (isRefresh!!) pageNum = 1 else pageNum++
        params["unitNo"] = unitNo
        params["pageNum"] = pageNum
        return params
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        questionList = ArrayList()
        adapter =
            QuestionListAdapter(
                R.layout.flip_act_sys_question_list_rcv_item_parent,
                questionList!!
            )
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        // bindToRecyclerView comes before the load-more and empty-view setup, which act on the
        // bound RecyclerView.
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(this)
        adapter?.emptyView = emptyView
        adapter?.setEnableLoadMore(false)
        // Fast repeated taps are dropped before position changes, so a quick second tap cannot
        // send a second like request.
        adapter?.setOnItemChildClickListener { _, view, i ->
            if (ClickUtils.isFastClick(view)) {
                //接口响应事件的防重复处理
                return@setOnItemChildClickListener
            }
            position = i
            val bean = adapter?.data?.get(i)
            when (view.id) {
                R.id.iv_dianzan, R.id.tv_dianzan_num -> {
                    // Only entries with isCanLike equal to 1 send a like request; others show a
                    // toast and leave position set.
                    if (bean?.isCanLike != null && bean?.isCanLike == 1) {
                        viewModel?.fetchResult(buildRecordParams(bean.id ?: ""))
                    } else {
                        ToastUtils.showToast(this, "该消息暂不支持点赞")
                    }
                }
            }
        }
        //加载更多
        adapter?.setOnLoadMoreListener({
            //加载更多的数据处理逻辑
            viewModel?.fetchQuestionList(getRequestParams())
        }, findViewById<RecyclerView>(R.id.rcvList))
    }

    fun initRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh)
            .setColorSchemeColors(ContextCompat.getColor(this, com.zalravia.library_res.R.color.themeColor))
    }

    /**
     * 回答问题
     * @param view
     */
    override fun onClick(view: View?) {
        when (view) {
            // Matches the clicked view against the button found by id; any other view is ignored.
            findViewById<AppCompatButton>(R.id.btn_go_anwser) -> RouteNavigator.openFlippedQuestionAsk(unitNo)
            else -> {}
        }
    }

    /**
     * Delivered on the main thread because the handler starts a fetch and the result updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: EventRefreQuestionListAct) {
        //刷新数据
        viewModel?.fetchQuestionList(getRequestParams(true))
    }

    override fun onRefresh() {
        // The swipe spinner stops at once; loading state after this comes from the adapter's
        // load-more views and the empty view.
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
        viewModel?.fetchQuestionList(getRequestParams(true))
    }

    override fun onStop() {
        super.onStop()
        // Stops the shared player whenever this page leaves the foreground, so audio does not go
        // on behind other screens.
        stopPlaying()
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun getPageTitle(): String {
        return "讨论列表-翻转"
    }

    companion object {
        /**
         * Shared by every instance: the GIF view showing the playing animation, the single player,
         * and the path it last loaded.
         */
        var playingView: GifImageView? = null
        var mSYSQAAudiosPlayer: MediaPlayer = MediaPlayer()
        var currentAudioPath:String = ""    //当前正在播放的文件名
        /**
         * Synchronized on the companion object, so two callers cannot interleave the swap of view
         * and player.
         */
        @Synchronized
        fun playAudio(gifImageView: GifImageView, audioPath: String, netType: Boolean? = true) {
            MutedLog.debug("audioPath:$audioPath")
            if (NetworkState.isNetworkOnline()) {
                // Tapping the same view for the same path with netType true toggles pause and
                // resume without reloading; netType false falls through and reloads from the
                // start.
                if (gifImageView == playingView && audioPath == currentAudioPath) {
                    if (netType!!){
                        if (mSYSQAAudiosPlayer.isPlaying) {
                            pausePlaying()
                            return
                        } else {
                            playingView?.setImageResource(com.zalravia.library_res.R.drawable.gif_flip_qa_play_record)
                            mSYSQAAudiosPlayer.start()
                            return
                        }
                    }
                }
                // The old view goes back to the idle icon before the new one gets the playing
                // animation, so only one row animates.
                playingView?.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_play_dub)
                playingView = gifImageView
                playingView?.setImageResource(com.zalravia.library_res.R.drawable.gif_flip_qa_play_record)
                if (!TextUtils.isEmpty(audioPath)) {
                    currentAudioPath =  audioPath
                    // setDataSource is only allowed on an idle player, so reset comes first;
                    // playback then starts from the prepared callback rather than at once.
                    mSYSQAAudiosPlayer.reset()
                    mSYSQAAudiosPlayer.setDataSource(audioPath)
                    mSYSQAAudiosPlayer.prepareAsync()
                    mSYSQAAudiosPlayer.setOnPreparedListener { mSYSQAAudiosPlayer.start() }
                    // Restores the idle icon on whichever view is playingView when playback
                    // finishes.
                    mSYSQAAudiosPlayer.setOnCompletionListener {
                        playingView?.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_play_dub)
                    }
                }
            } else Toast.makeText(ActivityStack.currentActivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show()
        }

        fun pausePlaying() {
            // The icon goes back to idle even if the player was still preparing, but pause is only
            // called while actually playing.
            playingView?.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_sys_question_play_dub)
            if (mSYSQAAudiosPlayer.isPlaying) mSYSQAAudiosPlayer.pause()
        }

        fun stopPlaying() {
            pausePlaying()
            // reset is allowed in every state, including idle, preparing and already stopped, and
            // a reset player cannot just start again. Clearing playingView makes the next
            // playAudio call take the full reset-and-prepare path.
            mSYSQAAudiosPlayer.reset()
            playingView = null
        }
    }
}
