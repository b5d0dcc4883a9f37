/*
 * Runs a read-after practice screen: it turns the lines in the intent's LrcBean into
 * SysPracticeBean rows, plays the selected line of the original audio through an IjkMediaPlayer,
 * records the user repeating it via TencentRecordInstance, and shows the returned score in that
 * row. A line is played by seeking to its time_start, and stopRunnable, posted for the line's
 * length, pauses it. stopRunnable, playbackTimestamp, currentBean and each bean's status value
 * together track what is playing. selectedPosition is the one index that every click, playback,
 * recording and score path reads. A separate MediaPlayer replays the user's recording, and
 * ignoreResult lets one score from an interrupted recording be dropped.
 */
package com.zalravia.fanzhuan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSON
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.FlipProgramReadAfterRcyAdapter
import com.zalravia.library_model.bean.SentenceResult
import com.zalravia.library_model.bean.SysPracticeBean
import kotlinx.android.synthetic.main.flip_activity_program_read_after.*
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import unnamed.ClickUtils
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.PermissionUtils
import unnamed.SpeechRecordListener
import unnamed.TimeFormatter
import unnamed.ToastUtils
import unnamed.UserSession
import java.io.File

/**
 * The activity is a SpeechRecordListener, so once registerRecordListener has added it, the
 * recorder's onScore, onRecordError, onRecordingFinished and onRecordingProgress callbacks arrive
 * here.
 */
@Route(path = "/flip/repeatRead")
class FlipProgramReadAfterActivity : CommonVMActivity<CommonViewModel>(), SwipeRefreshLayout.OnRefreshListener,
    SpeechRecordListener {
    lateinit var inflater: LayoutInflater

    /**
     * Plays the original lesson audio. initPlayer rebuilds it, and it is left null when setup
     * throws, which makes playSelected try again.
     */
    var ijkPlayer: IjkMediaPlayer? = null
    /**
     * Replays the user's own recording. It is created once in initView and reset before each
     * replay.
     */
    var mediaPlayer: MediaPlayer? = null

    var emptyView: FlipQMUIEmptyViewCustom? = null
    var adapter: FlipProgramReadAfterRcyAdapter? = null

    /**
     * The list handed to the adapter. loadLrcData clears and refills it, then notifies the
     * adapter.
     */
    var practiceList: ArrayList<SysPracticeBean>? = null
    /**
     * The row every click, playback, recording and score path acts on. Each load resets it to 0
     * before applying currentPosition.
     */
    var selectedPosition = 0

    /**
     * The row whose status setPlayerButtonStatus last set. playSelected and scheduleSeekUpdate
     * compare it with the selected row to decide whether to resume from playbackTimestamp.
     */
    var currentBean: SysPracticeBean? = null

    /**
     * Set when a running recording is cut off by a row switch or by onPause. The next onScore
     * discards its result and clears the flag, and onPlayStartSound plays nothing while the flag
     * is set.
     */
    var ignoreResult = false

    var layoutManager: LinearLayoutManager? = null

    /**
     * Starts true until VIP info arrives. Each new value rebuilds the list with or without locks.
     */
    private var isVip = true

    // 原音视频资源地址
    var resourceUrl = ""

    /**
     * Stays false until the first BUFFERING_END, so the buffering done while preparing never
     * changes a row's button status.
     */
    private var isPlayerStarted = false

    private var lastSelectedBean: SysPracticeBean? = null

    /**
     * Set in loadLrcData to mediaFilePath when that is non-empty, otherwise to resourceUrl.
     */
    private var audioResourcePath: String = ""
    override fun getLayoutId(): Int {
        return R.layout.flip_activity_program_read_after
    }

    override fun initView(savedInstanceState: Bundle?) {
        inflater = LayoutInflater.from(this)
        mediaPlayer = MediaPlayer()
        resourceUrl = intent.getStringExtra(IntentExtras.resourceUrlKey()) ?: ""
        // Recordings go into a per-user child directory whose name contains the user id.
        dubDirName = FileStorage.getAppChildDir(this, "userReadAfterDub${UserSession.userId()}")
        tv_topbar_title.text = "语音跟读"
        initRecycler()
        initSwipeRefresh()
        configurePlayerOptions()
    }

    override fun loadData() {
        loadLrcData()
    }

    @SuppressLint("WrongConstant")
    private fun initRecycler() {
        layoutManager = LinearLayoutManager(this)
        practiceList = ArrayList()
        rcvList.layoutManager = layoutManager
        adapter = FlipProgramReadAfterRcyAdapter(practiceList!!)
        adapter?.bindToRecyclerView(rcvList)
        // Load-more is turned off. The empty view is the one that getEmptyPageLiveData later fills
        // with an error page and a retry action.
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(this)
        adapter?.setEmptyView(emptyView)
        adapter?.setEnableLoadMore(false)
        // Tapping a different row resets playbackTimestamp, stops both players and aborts any
        // recording with its score ignored. It then moves the single isSelecte flag and, after 150
        // ms, scrollRunnable scrolls to the row and plays it. Tapping the row that is already
        // selected does nothing.
        adapter?.setOnItemClickListener { _, view, position: Int ->
            MutedLog.debug("position:$position")
            if (ClickUtils.isFastClick(view)) return@setOnItemClickListener
            // 在baseAdapter中,这种方式就可以获取到对象
            val ep: SysPracticeBean? = adapter?.data?.get(position)

            if (selectedPosition != position) {
                playbackTimestamp = 0
                pauseAll()
                val recording = TencentRecordInstance.attach(lifecycle).isStarted
                if (recording) {
                    ignoreResult = true
                    handleDubRecord(false)
                }
                selectedPosition = position
                adapter?.data?.forEachIndexed { _, c ->
                    c.isSelecte = false
                }
                adapter?.data!![position].isSelecte = true
                adapter?.notifyDataSetChanged()
                postDelayed(scrollRunnable, 150)
            }
        }
        // Child clicks set selectedPosition to the clicked row before acting. Unlike row clicks,
        // they leave the other rows' isSelecte flags unchanged.
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) return@setOnItemChildClickListener
            selectedPosition = position
            when (view.id) {
                // Tapping the recording animation ends the recording and restores the row's idle
                // UI.
                R.id.iv_dub_gif -> {
                    handleDubRecord(false)
                }

                // Any replay of the user's recording is paused first, then playSelected either
                // pauses or plays the original line.
                R.id.iv_play -> {
                    pausePlayer()
                    playSelected()
                }

                R.id.tv_result_source -> {
                    pauseAll()
                    playDubFile()
                }

                // After permission is granted, the record listener is registered only on the first
                // tap, because pageVisible is cleared right after. The row's English text is
                // passed to startRecord as the content.
                R.id.iv_dub -> {
                    PermissionUtils.requestPermission(this, {
                        if (pageVisible) {
                            registerRecordListener()
                            pageVisible = false
                        }
                        val selectBean: SysPracticeBean? = adapter?.data?.get(selectedPosition)

                        pauseAll()
                        handleDubRecord(true, selectBean?.wordEn)
                    }, { msg ->
                        ToastUtils.showToast(this, msg)
                    })
                }

                else -> {}
            }
        }
    }

    /**
     * Each VIP info value sets isVip (flag 1 means VIP) and rebuilds the list. The empty page's
     * retry action reloads VIP info, which in turn reaches loadLrcData through the first observer.
     */
    override fun onLoadingHidden() {
        viewModel?.getUserVipInfoLiveData()?.observe(this) { datas ->
            isVip = datas.flippedVipFlag == 1
            loadLrcData()
        }

        viewModel.getEmptyPageLiveData()
            .observe(this) { bean ->
                emptyView?.showEmptyTypeWithTextAndListener(bean.pageType, bean.errorStr) {
                    viewModel?.loadUserVipInfo()
                }
            }
    }

    private fun initSwipeRefresh() {
        // Pull-to-refresh is disabled, and onRefresh only clears the spinner.
        spl_refresh.isEnabled = false
        spl_refresh.setOnRefreshListener(this)
        spl_refresh.setColorSchemeColors(ContextCompat.getColor(this, com.zalravia.library_res.R.color.themeColor))
    }

    /**
     * 加载歌词数据
     */
    private fun loadLrcData() {
        // The intent must carry the LrcBean extra, because a missing extra makes this cast throw.
        val extrasBean: LrcBean = intent.getSerializableExtra(IntentExtras.lrcBeanKey()) as LrcBean
        audioResourcePath = if (!TextUtils.isEmpty(extrasBean.programInfo.mediaFilePath)) {
            extrasBean.programInfo.mediaFilePath
        } else {
            extrasBean.programInfo.resourceUrl
        }
        val presenterPos = when (extrasBean.currentPosition) {
            -1 -> 0
            else -> {
                extrasBean.currentPosition
            }
        }
        MutedLog.debug("mAudioResourcePath:$audioResourcePath \n presenterPos:$presenterPos")
        val listMessage = extrasBean.list_message
        // loadLrcData runs from loadData and again whenever VIP info arrives, so the list and its
        // selection are cleared and rebuilt each time.
        practiceList?.clear()
        selectedPosition = 0
        // Each connected load rebuilds the player. Without a network connection, the player is
        // created later by playSelected.
        if (NetworkState.isConnected(this)) {
            initPlayer()
        }
        // For a VIP, a currentPosition at or past the list size selects no row, yet
        // selectedPosition stays 0.
        if (listMessage != null) {
            for (index in 0 until listMessage.size) {
                val item = listMessage[index]
                val bean = SysPracticeBean()
                bean.wordEn = item.english
                bean.wordCn = item.chinese
                bean.time_start = item.time_start
                bean.time_end = item.time_end
                // A VIP gets the row given by currentPosition selected, with -1 mapped to 0. A
                // non-VIP gets only selectedPosition, which each load resets to 0, and every row
                // after index 0 shows the VIP lock.
                if (isVip && presenterPos == index) {
                    bean.isSelecte = true
                    selectedPosition = presenterPos
                } else {
                    bean.isSelecte = !isVip && selectedPosition == index
                }
                bean.showVipLock = index > 0 && !isVip
                practiceList?.add(bean)
                // isSelecte is assigned in both branches above, so it is non-null here.
                if (bean.isSelecte!!) {
                    lastSelectedBean = bean
                }
            }
        }
        adapter?.notifyDataSetChanged()
        postDelayed({
            setSelectedItem(selectedPosition, rcvList)
        }, 150)
    }

    var audioData: ByteArray? = null

    /**
     * This is the only place audioData is assigned, and it runs after each accepted score.
     */
    private fun clearAudioData() {
        if (audioData != null) {
            audioData = null
        }
    }

    /**
     * Every call is null-safe, so the options take effect only once ijkPlayer exists, as when
     * initPlayer calls this after creating a player. With start-on-prepared set to 0, playback
     * begins only when onIjkPrepared calls start.
     */
    private fun configurePlayerOptions() {
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "http-detect-range-support", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "min-frames", 100)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1)
    }

    /**
     * Stops and releases any previous player, then creates a new one. Options are applied before
     * the data source is set and prepareAsync is called, and the five listeners route to the
     * handlers below. Any exception leaves ijkPlayer null.
     */
    private fun initPlayer() {
        try {
            if (ijkPlayer != null) {
                if (ijkPlayer!!.isPlaying) {
                    ijkPlayer!!.stop()
                }
                ijkPlayer!!.release()
                ijkPlayer = null
            }
            ijkPlayer = IjkMediaPlayer()
            configurePlayerOptions()
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG)
            checkAudioSource()
            ijkPlayer!!.dataSource = audioResourcePath
            ijkPlayer!!.setOnPreparedListener { iMediaPlayer -> onIjkPrepared(iMediaPlayer) }
            ijkPlayer!!.prepareAsync()
            ijkPlayer!!.setOnCompletionListener { iMediaPlayer: IMediaPlayer ->
                onPlaybackCompleted(
                    iMediaPlayer
                )
            }
            ijkPlayer!!.setOnErrorListener { iMediaPlayer: IMediaPlayer, i: Int, i1: Int ->
                onPlaybackError(
                    iMediaPlayer,
                    i,
                    i1
                )
            }
            ijkPlayer!!.setOnBufferingUpdateListener { iMediaPlayer: IMediaPlayer, i: Int ->
                onBufferingUpdate(
                    iMediaPlayer,
                    i
                )
            }
            ijkPlayer!!.setOnInfoListener { iMediaPlayer: IMediaPlayer, i: Int, i1: Int ->
                onPlaybackInfo(
                    iMediaPlayer,
                    i,
                    i1
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ijkPlayer = null
        }
    }

    /**
     * Starts the player, seeks to 500 ms and pauses it 500 ms later, leaving it prepared and
     * paused. No row's status is changed here.
     */
    private fun onIjkPrepared(iMediaPlayer: IMediaPlayer) {
        MutedLog.debug("音频已准备就绪")
        runOnUiThread { // 开始播放并定位到500ms处
            ijkPlayer!!.start()
            ijkPlayer!!.seekTo(500)
            postDelayed({ ijkPlayer!!.pause() }, 500)
        }
    }

    private fun onPlaybackCompleted(iMediaPlayer: IMediaPlayer) {
        MutedLog.debug("音频播放完成")
    }

    /**
     * stopRunnable is posted to the main thread to reset playbackTimestamp and set the row to
     * idle. Returning true reports the error as handled.
     */
    private fun onPlaybackError(iMediaPlayer: IMediaPlayer, i: Int, i1: Int): Boolean {
        postDelayed(stopRunnable, 0)
        ToastUtils.showToast(this, "音频播放失败，请重试")
        return true
    }

    private fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, percent: Int) {
        if (percent == 100) MutedLog.debug("首次缓冲结束")
    }

    /**
     * The listed codes are treated as load failures and stop playback. A buffering start or end
     * changes the button only after isPlayerStarted is set, and the first BUFFERING_END only sets
     * that flag. A later BUFFERING_END marks the row playing and calls scheduleSeekUpdate, which
     * is the only place the end-of-line stop is armed.
     */
    private fun onPlaybackInfo(iMediaPlayer: IMediaPlayer, mediaInfo: Int, i1: Int): Boolean {
        MutedLog.debug("setOnInfoListener：$mediaInfo")
        when (mediaInfo) {
            // 加载出错的返回码
            -1010, -1007, -1004, -110, 1, 100, 200 -> {
                MutedLog.error("加载错误:$mediaInfo")
                postDelayed(stopRunnable, 0)
                ToastUtils.showToast(this, "音频播放失败，请重试($mediaInfo)")
            }

            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                MutedLog.debug("开始缓冲")
                //缓冲开始
                if (isPlayerStarted) {
                    setPlayerButtonStatus(statusBuffering)
                }
            }

            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                MutedLog.debug("缓冲结束")
                //缓冲结束
                if (isPlayerStarted) {
                    setPlayerButtonStatus(statusPlaying)
                    scheduleSeekUpdate()
                } else {
                    isPlayerStarted = true
                }
            }

            else -> {}
        }
        return true
    }

    /**
     * 语音识别回调
     */
    override fun onScore(recordSetting: RecordSetting, jsonStr: String?) {
        MutedLog.debug("TAG_LSY_", jsonStr ?: "")
        if (!ignoreResult) {

            val currentBean: SysPracticeBean? = adapter?.data?.get(selectedPosition)// 在baseAdapter中,这种方式就可以获取到对象
            val bean = JsonParser().fromJson(
                jsonStr,
                SentenceResult::class.java
            )
            clearAudioData()

            currentBean?.dubResult = bean
            currentBean?.dubFile = File(dubDirPath + "/" + dubFileName)

            MutedLog.debug("refreshNotifyItemChanged:$selectedPosition")
            adapter?.notifyItemChanged(selectedPosition)
        } else {
            // The ignored result is consumed, so the next score is kept.
            ignoreResult = false
        }
    }

    // 其他语音回调
    override fun onRecordError(error: String) {
        // The toast and UI reset are posted with runOnUiThread, and the recorder is stopped
        // through handleDubRecord(false).
        runOnUiThread {
            ToastUtils.showToast(this, error)
            handleDubRecord(false)
        }
    }

    /**
     * 播放开始音效
     */
    fun onPlayStartSound() {
        if (!ignoreResult) {
            MediaPlayer.create(this, R.raw.action_up).apply {
                setOnCompletionListener { it.apply {
                    stop()
                    release()
                } }
                start()
            }
        }
    }

    /**
     * Releases the shared recorder instance first, then attaches it to this lifecycle, adds this
     * listener and allows recording.
     */
    private fun registerRecordListener() {
        TencentRecordInstance.release()
        TencentRecordInstance.attach(lifecycle).addListener(this)
        TencentRecordInstance.attach(lifecycle).setCanRecord(true)
    }

    /**
     * With true, it plays the action_down cue, and only after the cue ends does it switch the row
     * to its recording UI and start recording. With false, it stops a running recorder and
     * restores the idle UI. For example, recording row 4 writes dum_fragment_4.mp3 into
     * dubDirName.
     */
    private fun handleDubRecord(isRecord: Boolean, content: String? = "") {

        // Every view is looked up by selectedPosition. A row that is not laid out (scrolled off
        // screen) yields null views; those are skipped, and the recorder is still started or
        // stopped.
        try {
            val gifIv = adapter?.getViewByPosition(selectedPosition, R.id.iv_dub_gif) as ImageView?
            val llSelected = adapter?.getViewByPosition(
                selectedPosition,
                R.id.ll_selected
            ) as ConstraintLayout?
            val ivDub = adapter?.getViewByPosition(selectedPosition, R.id.iv_dub) as ImageView?
            val tvDubDesc = adapter?.getViewByPosition(
                selectedPosition,
                R.id.tv_dub_desc
            ) as TextView?
            MutedLog.error("TAG_LSY_", isRecord)
            if (isRecord) {
                MediaPlayer.create(this, R.raw.action_down).apply {
                    setOnCompletionListener { mp ->
                        runOnUiThread {
                            gifIv?.visibility = View.VISIBLE
                            llSelected?.visibility = View.INVISIBLE
                            tvDubDesc?.text = "点击水波纹，结束录音"
                            // The file name depends only on the row index, so the same row always
                            // gets the same name. dubDirPath set here is what onScore later reads.
                            dubFileName = "dum_fragment_$selectedPosition.mp3"
                            dubDirPath = dubDirName
                            TencentRecordInstance.attach(lifecycle).startRecord(
                                content ?: "",
                                dubFileName,
                                dubDirPath
                            )
                        }
                        mp.apply {
                            stop()
                            release()
                        }
                    }
                    start()
                }
            } else {
                if (TencentRecordInstance.attach(lifecycle).isStarted) {
                    TencentRecordInstance.attach(lifecycle).stopRecord()
                }
                gifIv?.visibility = View.INVISIBLE
                llSelected?.visibility = View.VISIBLE
                tvDubDesc?.text = "点击话筒，开始跟读练习"
            }
        } catch (e: Exception) {
            MutedLog.error("TAG_LSY_", e)
            e.printStackTrace()
        }
    }

    /**
     *
     * 检查音频资源
     */
    private fun checkAudioSource() {
        // It only shows a toast when the path is empty and changes no state.
        if (audioResourcePath.isEmpty()) {
            ToastUtils.showToast(this, "音频资源有误")
            return
        }
    }

    /**
     *
     * playAudioFile
     */
    private fun playDubFile() {
        try {
            val tvResultSource =
                adapter?.getViewByPosition(
                    selectedPosition,
                    R.id.tv_result_source
                ) as TextView
            val sysPracticeBean: SysPracticeBean? =
                adapter?.data?.get(selectedPosition)
            if (sysPracticeBean?.dubFile != null) {
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(sysPracticeBean.dubFile?.path)
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener { _ ->
                    mediaPlayer?.start()
                    tvResultSource.visibility = View.INVISIBLE
                }
                mediaPlayer?.setOnCompletionListener { _ ->
                    tvResultSource.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stays true until the first record listener registration.
     */
    var pageVisible = true

    // 到达句尾时暂停原音
    val stopRunnable =
        Runnable {
            playbackTimestamp = 0
            ijkPlayer?.pause()
            setPlayerButtonStatus(statusIdle)
        }

    /**
     * Re-arms the stop for the selected line. Resuming the same line waits end minus
     * playbackTimestamp, and any other case waits end minus start. For example, with start 12000
     * and end 15500 the stop fires after 3500 ms, and when resuming from 13000 it fires after 2500
     * ms.
     */
    fun scheduleSeekUpdate() {
        removeCallbacks(stopRunnable)
        val nextParagraph: SysPracticeBean? = practiceList?.get(selectedPosition)
        val start = (nextParagraph?.time_start?.let { TimeFormatter.parseMillis(it) } ?: 0L)
        val end = (nextParagraph?.time_end?.let { TimeFormatter.parseMillis(it) } ?: 0L)
        MutedLog.error("time_start:$start === time_end:$end === timestamp:$playbackTimestamp")
        if (nextParagraph == currentBean && playbackTimestamp != 0L) {
            postDelayed(stopRunnable, end.minus(playbackTimestamp))
            return
        }
        postDelayed(stopRunnable, end.minus(start))
    }


    /**
     * 开启播放语音
     */

    var playbackTimestamp = 0L

    /**
     * Works as a toggle for the selected line. If the player is playing and the current row is not
     * idle, it pauses instead. Otherwise it resumes the same row at playbackTimestamp or starts
     * the line at time_start. It never posts stopRunnable itself.
     */
    private fun playSelected() {
        if (!NetworkState.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(com.zalravia.common.R.string.net_error))
            return
        }
        if (ijkPlayer == null) {
            initPlayer()
        }
        checkAudioSource()
        removeCallbacks(stopRunnable)
        val selectBean: SysPracticeBean? = practiceList?.get(selectedPosition)
        val start = (selectBean?.time_start?.let { TimeFormatter.parseMillis(it) } ?: 0L)
        val end = (selectBean?.time_end?.let { TimeFormatter.parseMillis(it) } ?: 0L)
        MutedLog.error("time_start:$start  time_end:$end  timestamp:$playbackTimestamp")
        MutedLog.debug(JSON.toJSON(selectBean))
        if (ijkPlayer?.isPlaying == true) {
            val isIdle = statusIdle == currentBean?.status?.value
            if (!isIdle) {
                // 正在播放时先暂停，并记下当前播放位置
                scheduledStopAtEnd()
                postDelayed({
                    playbackTimestamp = ijkPlayer!!.currentPosition + (5..10).random()
                }, 100)
                return
            }
        }
        if (selectBean == currentBean && playbackTimestamp != 0L) {
            ijkPlayer?.start()
            ijkPlayer?.seekTo(playbackTimestamp)
        } else {
            ijkPlayer?.start()
            ijkPlayer?.seekTo(start)
        }
    }

    /**
     * When the recorder reports that it has finished, the row's idle UI is restored on the main
     * thread.
     */
    override fun onRecordingFinished() {
        runOnUiThread { handleDubRecord(false) }
    }

    override fun onRecordingProgress(volume: Int) {

    }

    /**
     * Run 150 ms after a row tap: it scrolls the row to the top, then plays its line.
     */
    private val scrollRunnable = Runnable {
        setSelectedItem(selectedPosition, rcvList)
        playSelected()
    }

    /**
     * Values written into each bean's status. setPlayerButtonStatus and stopRunnable are what set
     * them here.
     */
    var statusIdle = 0
    val statusPlaying = 1
    val statusBuffering = 2

    /**
     * 按钮状态修改
     */
    private fun setPlayerButtonStatus(status: Int) {
        MutedLog.error("setReoucePlayerBtnStatus======1")
        val presenter: SysPracticeBean? = adapter?.data?.get(selectedPosition)
        if (currentBean != presenter) {
            //恢复上一个播放状态
            currentBean?.status?.value = statusIdle
            currentBean = presenter
        }
        presenter?.status?.value = status
    }

    override fun onRefresh() {
        spl_refresh.isRefreshing = false
    }

    /** Scrolls the list so the row at position is at the top. */
    private fun setSelectedItem(position: Int, recyclerView: androidx.recyclerview.widget.RecyclerView) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Pauses the recording replay and, if a line is playing or buffering, stops the original
     * audio.
     */
    private fun pauseAll() {
        pausePlayer()
        scheduledStopAtEnd()
    }

    /**
     * Posts stopRunnable at once when the current row is playing or buffering. Idle rows and a
     * null currentBean are left alone.
     */
    private fun scheduledStopAtEnd() {
        if (currentBean != null) {
            val isStopped = statusIdle == currentBean?.status?.value
            if (!isStopped) {
                postDelayed(stopRunnable, 0)
            }
        }
    }

    /**
     * 暂停配音播放
     */
    private fun pausePlayer() {
        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
            if (adapter?.getViewByPosition(selectedPosition, R.id.tv_result_source) != null) {
                val tvResultSource =
                    adapter?.getViewByPosition(selectedPosition, R.id.tv_result_source) as TextView
                tvResultSource.visibility = View.VISIBLE
            }
            mediaPlayer?.pause()
        }
    }

    override fun getTitleText(): String = "兴趣课跟读-翻转"

    /**
     * Pending runnables are removed before the players are released, because both runnables use
     * ijkPlayer.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeCallbacks(scrollRunnable)
        removeCallbacks(stopRunnable)
        ijkPlayer?.stop()
        ijkPlayer?.release()
        mediaPlayer?.stop()
        mediaPlayer?.release()
        TencentRecordInstance.attach(lifecycle).removeListener(this)
        TencentRecordInstance.attach(lifecycle).stopRecord()
    }

    /**
     * A recording in progress is stopped and its score ignored, so leaving the screen does not
     * apply a result.
     */
    override fun onPause() {
        super.onPause()
        pauseAll()
        if (TencentRecordInstance.attach(lifecycle).isStarted) {
            ignoreResult = true
            handleDubRecord(false)
        }
    }

    /**
     * Set when a recording starts, and read by onScore to link the file to the row.
     */
    private var dubFileName: String = "" //录音文件名称

    /**
     * Fixed in initView as the per-user recording directory.
     */
    private var dubDirName: String = "" //录音文件目录

    val requiredPermissions: Array<String> =
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    /**
     * Copied from dubDirName when a recording starts, and read by onScore.
     */
    private var dubDirPath: String = "" //录音文件路径
}
