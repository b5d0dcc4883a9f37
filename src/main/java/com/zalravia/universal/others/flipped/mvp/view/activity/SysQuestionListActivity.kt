/*
 * Shows a task's question-and-answer list, where each question is followed by its replies in one
 * flat list. It also lets the user like entries and plays reply audio. The presenter fetches pages
 * and calls back into showQuestionList, which flattens and styles the rows before adding them to
 * the adapter. A full reload passes a zero time filter and replaces the list; load-more and retry
 * use the first row's time. Like clicks store the row position so onSubmitSuccess can update that
 * row. Audio state sits in the companion object and is shared by every instance, and onStop always
 * stops playback.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.SysQuestionListAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreQuestionListAct

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pl.droidsonroids.gif.GifImageView

import unnamed.ActivityStack
import com.previewlibrary.ZoomMediaLoader
import unnamed.GlideImageLoader
import unnamed.ClickUtils
import unnamed.IntentExtras
import unnamed.ListElements
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.ParamFactory
import unnamed.ProgramLauncher
import unnamed.QuestionListLoadView
import unnamed.QuestionListModelImpl
import unnamed.QuestionListPresenter
import unnamed.SysQuestionListView
import unnamed.RouteNavigator
import unnamed.showToast

class SysQuestionListActivity : BaseMvpActivity<QuestionListLoadView, SysQuestionListView, QuestionListPresenter>()
    , SysQuestionListView
    , SwipeRefreshLayout.OnRefreshListener
    , View.OnClickListener {

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SysQuestionListAdapter? = null

    // Read from the launching intent in initView, and empty if the extra is absent; every list
    // request, detail screen and ask route uses it.
    private var taskId = ""
    private var questionList: ArrayList<SysQuestionListBean>? = null
    private var emptyView: QMUIEmptyViewCustom? = null

    private var totalCount = 0
    // Set on each like tap and read later by onSubmitSuccess, so it must still point at the tapped
    // row when the server replies.
    private var clickedPosition = 0


    override fun getPageName(): String {
        return "系统学-答疑列表"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = "答疑区"
        taskId = intent.getStringExtra(IntentExtras.getTaskIdKey()) ?: ""
        findViewById<AppCompatButton>(R.id.btn_go_anwser).setOnClickListener(this)
        setupRecyclerView()
        setupRefreshLayout()
        setListeners()

        // 发送暂停指令
        ProgramLauncher.sendPauseCommand(this)
        // If fetching the loader throws, a Glide-backed loader is installed so image previews can
        // work from this screen.
        try {
            ZoomMediaLoader.getInstance().getLoader()
        } catch (e: Exception) {
            ZoomMediaLoader.getInstance().init(GlideImageLoader())
        }
    }

    override fun createModel(): QuestionListLoadView {
        return QuestionListModelImpl()
    }

    override fun createPresenter(): QuestionListPresenter? {
        return QuestionListPresenter()
    }

    override fun createView(): SysQuestionListView {
        return this
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_question_list
    }

    // With default false and a non-empty list, timeFilter is the first row's parentcreateTime (the
    // first question's own createTime); otherwise it is 0. For example, reload calls pass true and
    // send 0, while load-more sends the first question's time.
    private fun getRequestParams(default: Boolean? = false): JSONObject {
        val param = JSONObject()
        // taskId
        param["taskId"] = this.taskId
        // default is force-unwrapped here, so callers must pass true or false and never null.
        if ((adapter?.data?.size ?: 0) > 0 && !default!!) {
            param["timeFilter"] = ListElements.first(adapter?.data!!).parentcreateTime
        } else {
            param["timeFilter"] = 0
        }
        return param
    }


    fun buildRecordParams(recordId: String): JSONObject {
        val param = JSONObject()
        param["recordId"] = recordId
        return param
    }


    @SuppressLint("WrongConstant")
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(this).apply { orientation = RecyclerView.VERTICAL }
        questionList = ArrayList()
        adapter = SysQuestionListAdapter(R.layout.act_sys_question_list_rcv_item_parent, questionList!!)
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        adapter?.bindToRecyclerView(findViewById(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = QMUIEmptyViewCustom(this)
        adapter?.setEmptyView(emptyView)
        adapter?.setEnableLoadMore(false)

        adapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnItemClickListener
            }
            val questionDetailBean = adapter?.data?.get(position)
            // A reply row carries its question's id in parentCommentId, so tapping a reply opens
            // the parent question; a question row has no parentCommentId and opens itself.
            val recordId = if (questionDetailBean?.parentCommentId.isNullOrEmpty()) questionDetailBean?.id else questionDetailBean?.parentCommentId
            openActivity(SysQuestionInfoActivity::class.java,
                mutableMapOf(
                    ParamFactory.pair(IntentExtras.getRecordIdKey(), "$recordId"),
                    ParamFactory.pair(IntentExtras.getTaskIdKey(), "$taskId"))
            )
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnItemChildClickListener
            }
            // Remembered before the request so the like result can be applied to this row.
            clickedPosition = position
            val questionDetailBean = adapter?.data?.get(position)
            // item 子view 的点击事件
            if (view.id == R.id.iv_dianzan || view.id == R.id.tv_dianzan_num) {
                // 是否可以点赞 0：不可以点赞 1：可以点赞
                if (questionDetailBean?.isCanLike == 1) {
                    presenter?.submitQuestion(buildRecordParams(questionDetailBean.id ?: ""))
                } else {
                    showToast("该消息暂不支持点赞")
                }
            }
        }

        // Paging requests pass no second argument, so the presenter's default decides whether the
        // result replaces or appends.
        adapter?.setOnLoadMoreListener({
            presenter?.fetchQuestionList(getRequestParams())
        }, findViewById(R.id.rcvList))
    }

    private fun setupRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
    }

    // Flattens each question into a header row followed by its reply rows. Every row's
    // parentcreateTime is the question's createTime, so the paging filter always reads a question
    // time.
    override fun showQuestionList(beans: ArrayList<SysQuestionListBean>?, loadMore: Boolean?, count: Int?) {
        totalCount = count ?: 0
        val datas = arrayListOf<SysQuestionListBean>()
        beans?.forEach {
            datas.add(it.apply {
                isHeader = true
                parentcreateTime = createTime
            })
            // item_bg_type picks a reply's background by its place in the group: a lone reply gets
            // 0, the first 1, the last 3 and the middle ones 2. Three replies give 1, 2, 3; two
            // replies give 1, 3.
            it.replys?.forEachIndexed { index, sysQuestionReplyBean ->
                datas.add(sysQuestionReplyBean.apply {
                    isHeader = false
                    parentcreateTime = it.createTime
                    it.replys!!.apply {
                        // item背景设置
                        if (size == 1) {
                            item_bg_type = 0
                        } else if (index == 0) {
                            item_bg_type = 1
                        } else if (index == it.replys!!.size -1) {
                            item_bg_type = 3
                        } else {
                            item_bg_type = 2
                        }
                    }
                })
            }
        }

        // A true flag (the reload calls) replaces all rows; false appends the flattened page.
        // loadMore must not be null.
        if (loadMore!!) {
            adapter?.replaceData(datas)
            adapter?.loadMoreComplete()
        } else {
            adapter?.addData(datas)
            adapter?.loadMoreComplete()
        }
        //判断数据是否已经加载完毕
        if (datas.size == 0) {
            adapter?.loadMoreEnd()
        }
        // The no-message empty view is shown only when the adapter holds no rows at all, not
        // merely when the last page was empty.
        if (adapter?.data.isNullOrEmpty()) {
            onError(QMUIEmptyViewCustom.TYPE_NO_MESSAGE, "")
        }
    }

    override fun loadData() {
        presenter?.fetchQuestionList(getRequestParams(true), true)
    }

    // Toggles the stored row's like state and count locally, so no reload is needed. A liked row
    // with likeSize 5 becomes unliked with 4; an unliked row with 5 becomes liked with 6.
    override fun onSubmitSuccess() {
        // 切换本地的点赞状态和数量
        val data = adapter!!.data[clickedPosition]
        if (data?.isSelfLike == 1) {
            // 将点赞状态修改为 未点赞
            data.isSelfLike = 0
            // 将点赞数量减1
            data.likeSize = data.likeSize!! - 1
        } else {
            // 将点赞状态修改为 已点赞
            data?.isSelfLike = 1
            // 将点赞数量加1
            data?.likeSize = data?.likeSize!! + 1
        }
        // If the row is not currently bound to a view, such as when scrolled away, only the data
        // changes and the views refresh when the row is rebound.
        val iv_dianzan = adapter?.getViewByPosition(clickedPosition, R.id.iv_dianzan) as? ImageView ?: return
        val tv_dianzan_num = adapter?.getViewByPosition(clickedPosition, R.id.tv_dianzan_num) as? TextView ?: return
        // 是否可以点赞 0：不可以点赞 1：可以点赞
        if (data.isCanLike?.equals(1) == true) {
            if (data.isSelfLike?.equals(1) == true) {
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
        // Zero or negative counts show blank text instead of "0".
        val likeSize:String = if ((data.likeSize ?: 0) > 0) data.likeSize.toString() else ""
        tv_dianzan_num.text = likeSize
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: EventRefreQuestionListAct) {
        // The event reloads from the top, with time filter 0, and replaces the list.
        presenter?.fetchQuestionList(getRequestParams(true), true)
    }

    override fun onRefresh() {
        // The spinner is hidden at once, not when the response arrives; the adapter's own loading
        // state covers the request.
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
        presenter?.fetchQuestionList(getRequestParams(true), true)
    }

    override fun onError(errorCode: Int, msg: String?) {
        // The retry action sends the first-row time filter and relies on the presenter's default
        // loadMore value, unlike the pull-to-refresh reload.
        emptyView?.showEmptyWithAction(errorCode) { presenter?.fetchQuestionList(getRequestParams()) }
    }

    override fun onClick(view: View?) {
        if (view == findViewById<AppCompatButton>(R.id.btn_go_anwser)) {
            RouteNavigator.openQuestionAsk(taskId,0)
        }
    }


    // Player, current GIF view and path are static, so only one reply plays at a time across all
    // instances of this screen.
    companion object AudioHelper {
        var playingImageView : GifImageView? = null
        var mSYSQAAudiosPlayer = MediaPlayer()
        var audioPath = ""

        /**
         * Synchronized on the companion so that overlapping taps cannot interleave the reset and
         * prepare steps on the shared player.
         */
        @Synchronized
        fun playAudio(gifImageView: GifImageView, audioPath: String, isStop: Boolean? = true) {
            MutedLog.debug("audioPath:$audioPath")
            // 判断是否有网络
            if (!NetworkState.isNetworkOnline()) {
                Toast.makeText(ActivityStack.currentActivity,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show()
                return
            }
            // 当前 gif 是否在播放
            if (gifImageView == playingImageView && audioPath == this.audioPath) {
                if (isStop!!) {
                    // 当前正在播放，则停止播放
                    if (mSYSQAAudiosPlayer.isPlaying) {
                        pauseAudio()
                        return
                    }
                    // 停止后再开启
                    playingImageView?.setImageResource(R.drawable.gif_qa_play_record)
                    mSYSQAAudiosPlayer.start()
                    return
                }
            }
            // The previous view goes back to its idle icon before the new view shows the playing
            // GIF.
            playingImageView?.setImageResource(R.drawable.svg_sys_question_play_dub)
            playingImageView = gifImageView
            playingImageView?.setImageResource(R.drawable.gif_qa_play_record)

            // With an empty path, the new view shows the playing GIF but nothing is loaded or
            // played.
            if (!TextUtils.isEmpty(audioPath)) {
                this.audioPath = audioPath
                // reset returns the player to idle so that setDataSource is legal whatever the
                // previous state was; playback starts asynchronously once preparation finishes.
                mSYSQAAudiosPlayer.reset()
                mSYSQAAudiosPlayer.setDataSource(audioPath)
                mSYSQAAudiosPlayer.prepareAsync()
                mSYSQAAudiosPlayer.setOnPreparedListener {
                    mSYSQAAudiosPlayer.start()
                }
                // On completion only the icon resets; audioPath stays set, so tapping the same
                // view again restarts through start() rather than preparing again.
                mSYSQAAudiosPlayer.setOnCompletionListener {
                    playingImageView?.setImageResource(R.drawable.svg_sys_question_play_dub)
                }
            }
        }

        fun stopAudio() {
            pauseAudio()
            // reset is allowed in every state, including idle, preparing and already stopped.
            mSYSQAAudiosPlayer.reset()
            playingImageView = null
        }

        /**
         * Safe to call when nothing is playing: the icon is reset and pause is called only if the
         * player is running.
         */
        fun pauseAudio() {
            playingImageView?.setImageResource(R.drawable.svg_sys_question_play_dub)
            if (mSYSQAAudiosPlayer.isPlaying) mSYSQAAudiosPlayer.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen fully stops and clears the shared player, so playback cannot continue
        // after the activity is stopped.
        AudioHelper.stopAudio()
    }
}
