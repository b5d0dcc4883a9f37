/*
 * Plays one interest-lesson unit's audio with its lyric sentences. It lets the user jump between
 * sentences, loop one sentence or look up a selected word, and keeps the player controls in step.
 * initViews either uses a cached ProgramInfoTable or fetches one through the view model.
 * bindProgramInfo then loads the lyric, fills the adapter and calls playProgram, which hands an
 * AudioInfo to the shared AudioPlayer singleton. Player state comes back through audioReceiver,
 * which starts or stops progressRunnable; the seek bar's non-user progress changes feed
 * onProgressUpdated, which moves the highlighted sentence. The flags isLrcReady, isPlayCompleted,
 * isLooping and isPlaybackPending are shared by these callbacks and decide whether clicks, looping
 * and word lookups act.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.fastjson.JSONObject
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.R
import com.zalravia.common.audio.AbstractAudioBroadcastReceiver
import com.zalravia.common.audio.CommAudioService
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.common.receiver.HeadsetBroadcastReceiver
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.common.widget.PlayerControllerView
import com.zalravia.fanzhuan.R as FanzhuanR
import com.zalravia.fanzhuan.adapter.LessonInterestAdapter
import com.zalravia.fanzhuan.util.InterestLessonUtil
import com.zalravia.fanzhuan.util.PlayerInstance
import com.zalravia.fanzhuan.widget.LessonInterestRecyclerView
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.UnitWordsTab
import unnamed.ApiServiceProvider
import unnamed.StringUtils
import unnamed.AudioInfo
import unnamed.AudioPlayer
import unnamed.ClickAction
import unnamed.DownloadUtil
import unnamed.IntentExtras
import unnamed.LrcLoader
import unnamed.RouteNavigator
import unnamed.ShareBottomSheet
import unnamed.ToastUtils
import unnamed.TimeFormatter
import unnamed.TransformMode
import unnamed.TransformModePrefs
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.WordQueryPopup

/**
 * @describe 兴趣课音频播放界面
 */
class LessonInterestAudioActivity : CommonVMActivity<ApiViewModel>() {

    /**
     * Every post of progressRunnable goes through this one handler, so removeCallbacks on it is
     * enough to stop the progress loop.
     */
    private val handler = Handler()
    private val tag = "LessonAudio"

    //用于判断句子是否在执行 true 表示句子正常执行 false 表示用户选中句子未执行完毕,待重新响应
    private var isLrcReady = true

    //用于判断语音是否播放完成 播放完成则重新执行点击事件
    private var isPlayCompleted = false

    //用于判断当前播放是否是循环播放还是单独播放
    private var isLooping = false

    /**
     * Kept as a field so setScrollEnabled can lock the list while a word lookup is open.
     */
    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: DelegateAdapter? = null
    private var lessonAdapter: LessonInterestAdapter? = null
    /**
     * Null until the cached or fetched program arrives; onShareClick refuses to share while it is
     * null.
     */
    private var programInfo: ProgramInfoTable? = null
    /**
     * Null until LrcLoader succeeds; callbacks reach it through safe calls, so before then
     * previous, next, looping and sentence tracking do nothing.
     */
    private var lrcBean: LrcBean? = null
    /**
     * Built on the first share and reused afterwards, so later shows keep the parameters from that
     * first build.
     */
    private var shareSheet: QMUIBottomSheet? = null

    //是否进行语音词汇查询弹窗
    private var isPlaybackPending = false
    /**
     * Plays word pronunciation URLs from the lookup popup, apart from the AudioPlayer singleton
     * that plays the lesson.
     */
    private var playerInstance: PlayerInstance? = null
    /**
     * Created on the first lookup result and set back to null by resetPlayState, so the next
     * selection builds a fresh popup.
     */
    private var audioPopup: WordQueryPopup.Builder? = null
    /**
     * Assigned in setListeners; until then every lessonUtil?. call yields null and its fallbacks
     * apply.
     */
    private var lessonUtil: InterestLessonUtil? = null

    //耳机监听
    private val headsetReceiver = HeadsetBroadcastReceiver(object : HeadsetBroadcastReceiver.HeadsetCallback {
        override fun onPlugged() {}

        // Unplugging the headset pauses the lesson and stops the progress loop through
        // stopPlayback.
        override fun onUnplugged() {
            stopPlayback()
        }
    })

    /**
     * Re-posts itself every 500 ms until removed; a position of -1 skips only that tick's
     * setProgress, and the loop keeps running.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            val pos = AudioPlayer.getInstance().currentPosition.toInt()
            if (pos != -1) {
                findViewById<PlayerControllerView>(FanzhuanR.id.controller).setProgress(pos)
            }
            // startAudio and stopPlayback remove this runnable before anything posts it again, so
            // at most one copy of the loop is queued.
            handler.postDelayed(this, 500)
        }
    }

    /**
     * Registered in initViews and unregistered in onDestroy; it turns player broadcasts into
     * controller updates.
     */
    private val audioReceiver: AbstractAudioBroadcastReceiver = object : AbstractAudioBroadcastReceiver() {
        override fun onBufferingUpdate(percent: Int) {}

        override fun onInitSource(source: AudioInfo?) {}

        override fun onAudioStatus() {
            // STARTED clears loading, updates the no-text flag, shows playing and starts the
            // progress loop; INITIALIZED only shows playing; every other state shows paused and
            // stops the loop.
            val status = AudioPlayer.getInstance().getState()
            when (status) {
                AudioPlayer.PlayerState.STARTED -> {
                    // 更新界面为播放状态
                    findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsLoading(false)
                    // Null when lessonUtil is not assigned yet; in that case the no-text flag is
                    // left as it was.
                    val isPlaceholder = lessonUtil?.isPlaceholderLyric(lrcBean)
                    if (isPlaceholder != null)
                        findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsNoText(isPlaceholder)
                    findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsPlay(true)
                    handler.post(progressRunnable)
                }
                AudioPlayer.PlayerState.INITIALIZED -> findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsPlay(true)
                else -> {
                    // 更新界面为暂停状态
                    findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsPlay(false)
                    // 移除进度更新
                    handler.removeCallbacks(progressRunnable)
                }
            }
        }

        override fun onCompletion() {
            // The sentence start in milliseconds; it is null when there is no lyric or the time
            // does not parse, and then playback ends even in loop mode.
            val startTime = lrcBean?.start_time?.let { TimeFormatter.parseMillis(it)?.toInt() }
            // Example: with looping on and start_time parsing to 12000, the player seeks back to
            // 12000 and the bar is set to 12000 instead of ending.
            if (startTime == null || !isLooping) {
                // 播放完成后的操作
                handler.removeCallbacks(progressRunnable)
                findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsPlay(false)
                //重置状态
                isLrcReady = lessonUtil?.resetLrcTimes(lrcBean) ?: true
                // Blocks sentence taps until the play button is pressed again; that press clears
                // the selection and re-enables previous and next.
                isPlayCompleted = true
                findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setPreviousNextEnabled(false, false)
            } else {
                //循环播放
                startAudio(startTime, true)
                findViewById<PlayerControllerView>(FanzhuanR.id.controller).setProgress(startTime)
            }
        }

        override fun onError(what: Int, extra: Int) {
            //异常处理
            handler.removeCallbacks(progressRunnable)
            findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsPlay(false)
            // A what of -1001 picks the network-unavailable toast and leaves previous and next
            // enabled; any other code disables both and shows the playback-failed toast.
            if (what == -1001) {
                findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setPreviousNextEnabled(true, true)
            } else findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setPreviousNextEnabled(false, false)
            ViewUtils.showToast(
                if (what == -1001) {
                    "当前网络不可用"
                } else {
                    "音频播放失败~"
                }
            )
        }

        override fun onPrepared() {
            findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsPlay(true)
        }
    }

    override fun getLayoutId(): Int {
        return FanzhuanR.layout.flip_act_lesson_interest_audio
    }

    /**
     * Receivers are registered before anything can start playback, and the adapter is attached
     * before bindProgramInfo fills it with lyric lines.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        AbstractAudioBroadcastReceiver.register(this, audioReceiver)
        HeadsetBroadcastReceiver.register(this, headsetReceiver)
        val manager = VirtualLayoutManager(this)
        layoutManager = manager
        delegateAdapter = DelegateAdapter(manager)
        layoutManager?.let { findViewById<LessonInterestRecyclerView>(FanzhuanR.id.recyclerView).setLayoutManager(it) }
        delegateAdapter?.let { findViewById<LessonInterestRecyclerView>(FanzhuanR.id.recyclerView).setAdapter(it) }
        lessonAdapter = createAdapter()
        delegateAdapter?.addAdapter(lessonAdapter)
        // A missing unitNo becomes an empty string for both the cache lookup and the fetch.
        val unitNo = intent.getStringExtra(IntentExtras.unitNo)
        playerInstance = PlayerInstance.create(this)
        // A cached program is bound with isCache true, so playProgram plays mediaFilePath; a
        // fetched one plays resourceUrl.
        val program = lessonUtil?.findProgramByUnit(unitNo ?: "")
        if (program == null) {
            //查询数据资源
            fetchProgramInfo(unitNo ?: "")
        } else {
            //已经下载的数据
            programInfo = program
            findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setDownLoaded(true)
            bindProgramInfo(program, true)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setListeners() {
        // Every lessonUtil?. call in this activity depends on this assignment.
        lessonUtil = InterestLessonUtil.bindToActivity(this)
        findViewById<AppCompatImageView>(FanzhuanR.id.iv_btn_back)
            .setOnClickListener { view: View -> onBackClick(view) }
        // The right-hand button is made visible here and then used as the share button.
        findViewById<AppCompatImageView>(FanzhuanR.id.iv_btn_right).apply {
            visibility = View.VISIBLE
        }.setOnClickListener { view: View -> onShareClick(view) }
        bindControlViews()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onShareClick(view: View) {
        // Fast double taps are ignored so two share sheets are not requested.
        if (ViewUtils.isFastDoubleClick()) return
        if (programInfo != null) {
            val partNoStr = intent.getStringExtra(IntentExtras.unitNo)
            val shareParams = ShareParams()
            shareParams.title = programInfo?.unitTitle ?: ""
            shareParams.content = "我正在学习${this.getString(R.string.app_name)}系统课程"
            shareParams.url = ApiServiceProvider.webBaseUrl + "/#/flipped/share?unitNo=" + partNoStr + "&appId=YOUR_APP_ID"
            shareParams.url_img = programInfo?.courseCoverPic.toString()
            // showShareDialog pauses playback, and dismissing the sheet resumes it through
            // startAudio.
            showShareDialog(shareParams, partNoStr ?: "")
        } else ToastUtils.showToast(this, this.getString(R.string.share_params_error))

    }

    override fun getPageTitle(): String {
        return "兴趣课-音频播放"
    }

    /**
     * 重置播放状态
     */
    private fun resetPlayState() {
        // Leaving lookup mode: clears the flag, unlocks scrolling, resets the adapter's selection
        // state and resumes playback from the current position.
        isPlaybackPending = false
        setScrollEnabled(true)
        lessonAdapter?.resetState(true)
        startAudio()
        // The popup's own dismiss listener also calls this method; the isShowing check keeps an
        // already closed popup from being dismissed again.
        if (audioPopup != null && audioPopup!!.isShowing) {
            audioPopup?.dismiss()
        }
        audioPopup = null
    }

    /**
     * 列表条目点击
     */
    private fun createAdapter(): LessonInterestAdapter {
        // The onBindItem override is left empty.
        return object : LessonInterestAdapter(this@LessonInterestAudioActivity, LinearLayoutHelper(), findViewById<LessonInterestRecyclerView>(FanzhuanR.id.recyclerView)) {
            override fun onBindItem(holder: RecyclerViewHolder, bean: LrcBean.MessageBean, position: Int) {}
        }.also {
            //点击播放该指定内容
            it.setOnItemClickListener { view, position ->
                //加载中不可点击
                if (findViewById<PlayerControllerView>(FanzhuanR.id.controller).getIsLoading()) return@setOnItemClickListener
                //无字幕时不可点击
                if (lessonUtil?.isPlaceholderLyric(lrcBean) == true) return@setOnItemClickListener
                //当已经播放完成后 点击事件不可用
                if (isPlayCompleted) return@setOnItemClickListener
                //查词状态下,关闭弹窗或恢复播放
                if (isPlaybackPending) {
                    // In lookup mode a tap never selects a sentence; it closes a visible popup,
                    // whose dismiss listener then runs resetPlayState, or resets directly when no
                    // popup is showing.
                    if (audioPopup != null && audioPopup!!.isShowing) {
                        audioPopup!!.dismiss()
                    } else resetPlayState()
                    return@setOnItemClickListener
                }
                if (ViewUtils.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }
                // isClick true makes updateSelectItem seek to the tapped sentence's start.
                updateSelectItem(position, true)
            }
            // 选中状态变化监听
            it.setOnItemLongClickListener(object : LessonInterestAdapter.SelectionListener {
                // Selecting text enters lookup mode: scrolling locks, and the word's result is
                // shown only while isPlaybackPending stays true.
                override fun onTextSelected(selectedText: String) {
                    //停止滚动并查询词汇
                    isPlaybackPending = true
                    setScrollEnabled(false)
                    fetchWordInfo(selectedText)
                }

                // Clearing the selection resumes playback from where it paused.
                override fun onSelectionCleared() {
                    //继续播放
                    startAudio()
                }

                // Confirming a selection pauses playback.
                override fun onSelectionConfirmed() {
                    stopPlayback()
                }
            })
        }
    }

    /**
     * 控制按钮点击
     */
    private fun bindControlViews() {
        findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setOnControllerClickListener(object : PlayerControllerView.ControllerClickListener {
            override fun onControlClick(action: ClickAction?) {
                when (action) {
                    ClickAction.CLICK_PREVIOUS -> {
                        // 处理上一段按钮点击
                        playPreviousSentence()
                    }
                    ClickAction.CLICK_NEXT -> {
                        // 处理下一段按钮点击
                        //获取选中行,继续播放下一行的内容
                        playNextSentence()
                    }
                    ClickAction.CLICK_PLAY -> {
                        //语音播放完成后的重置状态
                        if (isPlayCompleted) {
                            // After completion the old selection is cleared and previous and next
                            // are re-enabled before playback restarts.
                            lessonUtil?.clearSelection(lessonAdapter)
                            isPlayCompleted = false
                            findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setPreviousNextEnabled(true, true)
                        }
                        startAudio()
                    }
                    ClickAction.CLICK_PAUSE -> {
                        // 处理暂停按钮点击
                        stopPlayback()
                    }
                    else -> {}
                }
            }

            // onCompletion and onProgressUpdated read isLooping to decide whether to return to the
            // sentence start.
            override fun onSentenceModeChanged(isSingleSentence: Boolean) {
                //在回调中根据 isSingleSentence 修改播放模式
                isLooping = isSingleSentence
            }
        })
        findViewById<PlayerControllerView>(FanzhuanR.id.controller).setOnExpandClickListener(object : PlayerControllerView.ExpandClickListener {
            override fun onDownloadClick() {
                lessonUtil?.downloadResource(lrcBean, object : InterestLessonUtil.DownloadCallback {
                    override fun onComplete(result: Boolean) {
                        // The download callback's UI work is posted with runOnUiThread, so the
                        // thread the result arrives on does not matter.
                        runOnUiThread {
                            findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setDownLoaded(result)
                            ViewUtils.showToast(if (result) "下载成功" else "下载失败")
                        }
                    }
                })
            }

            override fun onRepeatClick() {
                // Repeat-read needs the parsed lyric, so it is refused until lrcBean is set;
                // otherwise playback is paused before navigating.
                if (lrcBean == null) {
                    ViewUtils.showToast("数据未解析完成,请稍等~")
                    return
                }
                findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsPlay(false)
                stopPlayback()
                RouteNavigator.openRepeatRead(lrcBean)
            }

            // The state is read before setSpeed, so a player that was paused, stopped or completed
            // is paused again afterwards and does not start playing.
            override fun onSpeedChanged(speed: Double) {
                //当播放暂停时修改语速
                val isPause =
                    (AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.PAUSED
                            || AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.STOPPED || AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.COMPLETED)
                AudioPlayer.getInstance().setSpeed(speed.toFloat())
                if (isPause) {
                    stopPlayback()
                }
            }

            // The mode is applied to the lyric, saved so bindProgramInfo restores it next time,
            // and the list is redrawn to show it.
            override fun onTransformModeChanged(transformMode: TransformMode) {
                lrcBean?.setTransformMode(transformMode)
                TransformModePrefs.setTransformMode(this@LessonInterestAudioActivity, transformMode)
                lessonAdapter?.notifyDataSetChanged()
            }
        })
        findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setOnSeekBarChangeListener(object : PlayerControllerView.PlaybackSeekListener {

            // Only programmatic progress changes, such as those from progressRunnable, drive
            // sentence tracking; the user's drag updates are skipped here.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) return
                onProgressUpdated(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Starting a drag pauses playback and stops the progress loop so the thumb is not
                // pulled back while dragging.
                stopPlayback()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // 完成 SeekBar 滑动后，使用最终位置 seek 播放器
                val progress = seekBar?.progress ?: 0 // 获取最终位置
                startAudio(progress, true) //跳转到该进度
                // After seeking, the sentence containing the new position is selected without a
                // second seek, because isClick is false.
                val index = lessonUtil?.findMessageIndex(lrcBean, progress)
                index?.let { updateSelectItem(it) }
            }
        })
        // This default is replaced by the stored mode once bindProgramInfo's lyric load succeeds.
        findViewById<PlayerControllerView>(FanzhuanR.id.controller).setTransformMode(TransformMode.TRANSFORM_DEFAULT)
    }

    /**
     * 停止播放
     */
    private fun stopPlayback() {
        // Removing the runnable first stops progress ticks during the pause.
        handler.removeCallbacks(progressRunnable)
        AudioPlayer.getInstance().pause()
    }

    private fun playProgram(progress: ProgramInfoTable, cache: Boolean) {
        // A new program always starts at speed 1.0 with the completion flag cleared.
        isPlayCompleted = false
        val audioInfo = AudioInfo()
        // Example: a cached program plays mediaFilePath; a fetched one streams resourceUrl.
        audioInfo.audioUrl = if (cache) progress.mediaFilePath else progress.resourceUrl
        audioInfo.duration = progress.resourceLength
        audioInfo.imgUrl = progress.courseCoverPic
        audioInfo.subTitle = progress.courseTitle
        audioInfo.title = progress.unitTitle
        audioInfo.isCache = cache
        AudioPlayer.getInstance().setSpeed(1.0f)
        AudioPlayer.getInstance().setAudio(audioInfo)
        startAudio()
        // The audio service shows the notification whose buttons control this player.
        startService(Intent(this, CommAudioService::class.java))
    }

    /**
     * 上一段播放
     */
    private fun playPreviousSentence() {
        // Example: at currentPosition 0 the target is -1, which is clamped to 0, so the first
        // sentence replays from its start.
        val preview = lrcBean?.currentPosition?.minus(1)
        preview?.let {
            updateSelectItem(if (it < 0) 0 else it, true)
        }
    }

    /**
     * 下一段播放
     */
    private fun playNextSentence() {
        // Example: with 5 messages and currentPosition 4, the target is 5, which is clamped to 4,
        // so the last sentence replays.
        val next = lrcBean?.currentPosition?.plus(1)
        next?.let {
            var target = it
            if (it > (lrcBean?.list_message?.size!! - 1))
                target = lrcBean?.list_message?.size!! - 1
            updateSelectItem(target, true)
        }
    }

    /**
     * The window given by lrcBean's start_time and end_time decides the case. Example with 10000
     * and 15000: progress 12000 keeps the index selected; 15000 either loops back to 10000 or
     * selects index+1; 8000 searches for its sentence.
     */
    private fun onProgressUpdated(progress: Int) {
        findViewById<PlayerControllerView>(FanzhuanR.id.controller).setSeeBarText(progress)
        val startTime = lrcBean?.start_time?.let { TimeFormatter.parseMillis(it)?.toInt() }
        val endTime = lrcBean?.end_time?.let { TimeFormatter.parseMillis(it)?.toInt() }
        val index = lrcBean?.currentPosition
        // If either time fails to parse or there is no lyric, only the time label updates.
        if (startTime != null && endTime != null && index != null) {
            // 根据播放进度更新选中的句子
            if (startTime <= progress && progress < endTime) {
                // Calls without isClick only update the selection and never seek.
                updateSelectItem(index)
            } else if (progress >= endTime) {
                //播放进度超过当前句结束时间
                if (isLooping) {
                    //单句循环时回到句首
                    startAudio(startTime, true)
                    findViewById<PlayerControllerView>(FanzhuanR.id.controller).setProgress(startTime)
                } else {
                    if (lrcBean?.list_message?.isNotEmpty() == true) {
                        //需满足index+1   < list.size 否则会下标问题
                        if (index + 1 < (lrcBean?.list_message?.size ?: 0)) {
                            updateSelectItem(index + 1)
                        }
                    }
                }
            } else {
                //根据进度查找对应句子
                val currentPos = lessonUtil?.findMessageIndex(lrcBean, progress)
                currentPos?.let { updateSelectItem(it) }
            }
        }
    }

    /**
     * 查询兴趣课资源 对应的是 unitNo （非 CourseNo）
     */
    private fun fetchProgramInfo(unitNo: String) {
        // The request body carries only unitNo, and observe ties the result delivery to this
        // activity's lifecycle.
        val json = JSONObject().apply { this["unitNo"] = unitNo }
        viewModel?.fetchProgramInfo(json)?.observe(this) { resource ->
            resource.handler(object : ResultCallback<ProgramInfoTable>(false) {

                override fun onLoading(message: String?) {
                    super.onLoading(message)
                    // Loading shows the text label and marks the controller as loading, which
                    // blocks sentence taps.
                    findViewById<AppCompatTextView>(FanzhuanR.id.tvLoading).apply {
                        text = "加载中..."
                        visibility = View.VISIBLE
                    }
                    findViewById<PlayerControllerView>(FanzhuanR.id.controller).setIsLoading(true)
                }

                override fun onSuccess(program: ProgramInfoTable?) {
                    super.onSuccess(program)
                    programInfo = program
                    // A null program shows an empty-data failure, and nothing is played.
                    if (program != null) {
                        findViewById<AppCompatTextView>(FanzhuanR.id.tvLoading).visibility = View.GONE
                        bindProgramInfo(program, false)
                    } else
                        lessonUtil?.showLoadFailure(findViewById<AppCompatTextView>(FanzhuanR.id.tvLoading), findViewById(FanzhuanR.id.controller), "数据为空~")
                }

                override fun onFailure(errorMessage: String?) {
                    lessonUtil?.showLoadFailure(findViewById<AppCompatTextView>(FanzhuanR.id.tvLoading), findViewById(FanzhuanR.id.controller), errorMessage)
                }

                override fun onError(throwable: Throwable?) {
                    // When the throwable or its message is null, a fixed network-failure message
                    // is shown instead.
                    lessonUtil?.showLoadFailure(
                        findViewById<AppCompatTextView>(FanzhuanR.id.tvLoading),
                        findViewById(FanzhuanR.id.controller),
                        if (throwable == null || throwable.message == null) "网络加载失败,请稍后重试~"
                        else throwable.message
                    )
                }
            })
        }

    }

    /**
     * 查询词汇对应数据
     */
    private fun fetchWordInfo(value: String?) {
        // The selected text is sent as word; each selection makes a new request.
        val json = JSONObject().apply { this["word"] = value }
        viewModel?.fetchUnitWords(json)?.observe(this) { resource ->
            resource.handler(object : ResultCallback<UnitWordsTab>(false) {
                override fun onSuccess(word: UnitWordsTab?) {
                    super.onSuccess(word)
                    // A result that arrives after lookup mode has ended is ignored, so it does not
                    // reopen the popup.
                    if (word != null && isPlaybackPending) {
                        val recordWord = lessonUtil?.fillWordAudioUrl(word)
                        // The popup builder is set up once per lookup session with its audio,
                        // collect, search, copy and dismiss listeners.
                        if (audioPopup == null) {
                            audioPopup = WordQueryPopup.Builder(this@LessonInterestAudioActivity)
                                .setWord(recordWord)
                                .setAudioListener { resp ->
                                    val url = resp.wordAudioUrl
                                    // Only non-empty pronunciation URLs are played.
                                    if (url != null && !TextUtils.isEmpty(url)) {
                                        playerInstance?.playUrl(url, null)
                                    }
                                }
                                .setOutsideTouchable(false)
                                .setCollectListener { popup, resp ->
                                    lessonUtil?.collectWord(resp, object : InterestLessonUtil.ResultCallback {
                                        override fun onComplete(result: Boolean) {
                                            popup?.updateCollectState(result)
                                        }
                                    })
                                }.setSearchListener { resp ->
                                    //直接打开词汇连接
                                    RouteNavigator.openWebWithTitle(lessonUtil?.buildDictUrl(resp.word), "")
                                }.setCopyListener { resp ->
                                    //复制文字到剪切板内
                                    StringUtils.copyToClipboard(this@LessonInterestAudioActivity, resp.word ?: "")
                                }.setOnDismissListener {
                                    //恢复暂停和滚动
                                    resetPlayState()
                                }
                        }
                        // While the popup is showing, a new selection rebinds its word instead of
                        // opening a second popup.
                        if (audioPopup?.isShowing == true) audioPopup?.bindWord(recordWord)
                        else audioPopup?.showAt(window.decorView)
                    }
                }
            })
        }
    }

    private fun setScrollEnabled(enabled: Boolean) {
        // The layout manager's flag is the reverse of enabled.
        layoutManager?.setNoScrolling(!enabled)
    }

    @SuppressLint("SetTextI18n")
    private fun bindProgramInfo(info: ProgramInfoTable, isCache: Boolean) {
        // The current user's number is attached to the program before it is handed on.
        info.userNo = UserSession.getUserNo()
        findViewById<PlayerControllerView>(FanzhuanR.id.controller).setMaxProgress(info.resourceLength)
        // The success and error paths both end in playProgram, so the audio plays even when the
        // lyric fails to load.
        LrcLoader.load(false, info.unitNo, info.lrcUrl, object : LrcLoader.Callback {
            override fun onSuccess(lrc: LrcBean) {
                lrcBean = lrc
                lrcBean?.programInfo = info
                val transformMode = TransformModePrefs.getTransformMode(this@LessonInterestAudioActivity)
                lrcBean?.setTransformMode(transformMode)
                findViewById<PlayerControllerView>(FanzhuanR.id.controller)?.setTransformMode(transformMode)
                findViewById<CustomFontTextView>(FanzhuanR.id.tv_title).text = "Unit " + info.unitNum + ": " + info.unitTitle
                lessonAdapter?.setLrcBean(lrcBean)
                // An empty message list leaves the adapter without items and isLrcReady unchanged.
                if (lrc.list_message.isNotEmpty()) {
                    lessonAdapter?.addItems(lrc.list_message)
                    isLrcReady = lessonUtil?.resetLrcTimes(lrcBean) ?: true
                }
                playProgram(info, isCache)
            }

            override fun onError() {
                // The error path is posted to the UI thread before it touches views and starts
                // playback.
                runOnUiThread {
                    lessonUtil?.showLoadFailure(findViewById<AppCompatTextView>(FanzhuanR.id.tvLoading), findViewById(FanzhuanR.id.controller), "解析字幕失败")
                    playProgram(info, isCache)
                }
            }
        })
    }

    private fun showShareDialog(shareParams: ShareParams, contentShareId: String) {
        // Playback pauses while the sheet is open, and dismissing it calls startAudio to resume.
        stopPlayback()
        if (shareSheet == null) shareSheet = ShareBottomSheet(this).setParams(shareParams)
            .setShowOption(ShareBottomSheet.ShowOption.SHOW_OPTION_ALL)
            .setResultListener(object : ShareBottomSheet.ResultListener {
                override fun onSuccess() {
                    val json = JSONObject().apply { this["unitNo"] = contentShareId }
                    // On a successful share, unitNo is sent through fetchObject; the result is not
                    // observed.
                    viewModel?.fetchObject(json)
                }
            })
            .setDismissListener { dialog: DialogInterface? -> startAudio() }.build()
        if (shareSheet != null) shareSheet?.show()
    }

    /**
     * 播放音频
     */
    fun startAudio(position: Int = 0, isSeek: Boolean = false) {
        handler.removeCallbacks(progressRunnable)
        if (isSeek) AudioPlayer.getInstance().seekTo(position)
        else AudioPlayer.getInstance().play()
    }

    private fun updateSelectItem(position: Int, isClick: Boolean = false) {
        // The rest runs only when selectLrcLine reports true; isLrcReady is passed in, then set
        // false to mark the line as waiting.
        if (lessonUtil?.selectLrcLine(lrcBean, position, lessonAdapter, isLrcReady) == true) {
            //标记句子待响应
            isLrcReady = false
            //点击句子后,跳转到句首播放
            val messageBean = lessonAdapter?.getItem(position)
            if (messageBean != null && isClick && messageBean.time_start != null) {
                // Example: time_start parsing to 3500 pauses, then seeks to 3500; an unparseable
                // time seeks to 0.
                val startPosition = (TimeFormatter.parseMillis(messageBean.time_start)?.toInt() ?: 0)
                stopPlayback()
                startAudio(startPosition, true)
            }
        }
    }

    override fun onBackPressed() {
        // Playback is paused before the activity leaves.
        stopPlayback()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The progress loop and both receivers are removed first, so no callback touches views
        // while the player and service shut down.
        handler.removeCallbacks(progressRunnable)
        AbstractAudioBroadcastReceiver.unregister(this, audioReceiver)
        HeadsetBroadcastReceiver.unregister(this, headsetReceiver)
        //将音频移交系统回收
        AudioPlayer.getInstance().release()
        AudioPlayer.getInstance().stop()
        stopService(Intent(this, CommAudioService::class.java))
        // Any download still running is cancelled when the screen is destroyed.
        DownloadUtil.getInstance().cancel()
        super.onDestroy()

    }
}
