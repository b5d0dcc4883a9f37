/*
 * Runs a sentence-by-sentence read-along exercise for one lesson. The sentence rows come from an
 * LrcEntity extra, and one IjkMediaPlayer streams the lesson audio. Each sentence plays by seeking
 * to its start time, while the pause runnable, posted for the sentence's remaining length, stops
 * it at the end. Recording goes through TencentRecordInstance with this activity as listener:
 * handleDubRecord starts and stops it, and onScore attaches the scored result and audio file to
 * the row captured in dubIndex and stores them in XDatabase, keyed by user number, lesson id and
 * the encrypted sentence text. selectedIndex is the shared cursor that playback, recording and row
 * lookups read at call time, and a row's stored result is reloaded from the database when that row
 * is selected.
 */
package com.zalravia.universal.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.ProgramReadWordInfo
import com.zalravia.library_model.bean.SentenceResult
import com.zalravia.library_model.bean.SysPracticeBean
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.adapter.ProgramReadAfterRcyAdapter
import com.zalravia.universal.db.XDatabase
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import unnamed.ApiConfig
import unnamed.ClickUtils
import unnamed.TitledConfirmDialog
import unnamed.CoroutineDispatchers
import unnamed.CryptoUtil
import unnamed.UserSession
import unnamed.EventTracker
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.JsonConverter
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.NullLogger
import unnamed.PermissionUtils
import unnamed.PreferenceHelper
import unnamed.ReadFollowInfo
import unnamed.RouteNavigator
import unnamed.SpeechRecordListener
import unnamed.TalkingDataTracker
import unnamed.TimeUtils
import unnamed.ToastUtils
import unnamed.JsonParser
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity

class ProgramReadAfterActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, SpeechRecordListener {

    /**
     * Built over practiceList; its row positions are the indices held in selectedIndex and
     * dubIndex.
     */
    var recyclerAdapter: ProgramReadAfterRcyAdapter? = null
        private set
    private var emptyView: FlipQMUIEmptyViewCustom? = null
    private var layoutInflater: LayoutInflater? = null
    private var isVip = true
    /**
     * Streams the lesson audio from audioResourcePath; it is left null when initPlayer throws, so
     * startPlayback builds it again.
     */
    private var ijkPlayer: IjkMediaPlayer? = null
    /**
     * Plays back the user's own recording for a row; it is created once in initView and reused
     * through reset.
     */
    private var dubPlayer: MediaPlayer? = null
    /**
     * Index of the current row; both item and child clicks overwrite it.
     */
    var selectedIndex = 0
        private set
    /**
     * Row whose status value was last set by setPlayStatus; it is compared with the current row to
     * tell a resume of the same sentence from a new one.
     */
    private var selectedBean: SysPracticeBean? = null
    private var practiceList: ArrayList<SysPracticeBean>? = null
    private var extraUrl: String = ""

    //为 true 时开始录音不再播放提示音
    private var restartRecord = false
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Stays false until the first buffering-end event, which only sets it; after that, buffering
     * start and end events switch the row status and schedule the sentence-end pause.
     */
    private var bufferStarted: Boolean = false
    private var currentBean: SysPracticeBean? = null
    private var audioResourcePath: String = ""
    /**
     * Taken from the fileName extra; it is part of the database key and of dubDirPath.
     */
    private var lessonId: String = ""
    /**
     * dubFileName and dubIndex are set only when recording actually begins, so onScore writes to
     * the recorded row even if selectedIndex has moved since.
     */
    private var dubFileName: String = ""
    private var dubIndex: Int = 0
    private var dubDirPath: String = ""

    /**
     * Supplies word translations through wordsTranslateLiveData.
     */
    private val viewModel: CommonViewModel by viewModels()
    private var selectedWordView: View? = null
    /**
     * Player position in milliseconds to resume from; 0 means none, so startPlayback seeks to the
     * sentence start instead.
     */
    private var playTimestamp: Long = 0
    /**
     * Not reassigned in this class, so it stays 0. That is the idle value the pause runnable
     * writes and the value refreshPlayStatus compares against.
     */
    private var playStatus: Int = 0
    /**
     * statusPlaying and statusPaused are written into a row's status value, and both differ from
     * the idle 0.
     */
    private val statusPlaying = 1
    private val statusPaused = 2

    /**
     * Lets ShowWordAction register the recorder listener only on its first run.
     */
    var isReady: Boolean = true

    /**
     * Scrolls the list to the current row and plays its sentence; it is queued once the list data
     * has been loaded.
     */
    private val resume = Runnable {
        scrollToPosition(selectedIndex, findViewById<RecyclerView>(R.id.rcvList))
        startPlayback()
    }

    /**
     * Stops the lesson audio and clears the resume point, then writes playStatus into the current
     * row's status, which marks the row idle.
     */
    private val pause = Runnable {
        playTimestamp = 0
        ijkPlayer?.pause()
        setPlayStatus(playStatus)
    }

    /**
     * Recorder callbacks switch to the UI thread before touching views; an error also stops the
     * recorder and restores the row's idle views.
     */
    override fun onRecordError(error: String) {
        runOnUiThread {
            ToastUtils.showMessage(this, error)
            handleDubRecord(false)
        }
    }

    override fun onRecordingFinished() {
        runOnUiThread { handleDubRecord(false) }
    }

    override fun onScore(recordSetting: RecordSetting, resultJson: String?) {
        // The result is attached to the row that was selected when the recording started.
        val bean = recyclerAdapter?.data?.get(dubIndex)
        // The JSON is parsed into SentenceResult for display but stored raw in ReadFollowInfo, so
        // later row selections parse the same text back.
        val sentenceResult = JsonConverter().fromJson(resultJson, SentenceResult::class.java)
        bean?.dubResult = sentenceResult
        // Same path handleDubRecord passed to startRecord: dubDirPath plus dubFileName.
        val file = File(dubDirPath + "/" + dubFileName)
        bean?.dubFile = file
        MutedLog.debug("refreshNotifyItemChanged:" + dubIndex)
        recyclerAdapter?.notifyItemChanged(dubIndex)
        // The sentence text passed through CryptoUtil.encrypt is the key that row selection and
        // initpageDatas use to find this record again.
        val mD5Text = CryptoUtil.encrypt(bean?.wordEn ?: "", true)
        val readFollowInfo = ReadFollowInfo()
        readFollowInfo.recordResult = resultJson ?: ""
        readFollowInfo.text = mD5Text
        readFollowInfo.fileName = lessonId
        readFollowInfo.recordFileName = dubFileName
        readFollowInfo.userNo = PreferenceHelper.getString("user_no")
        // Deleting before inserting, in order inside one coroutine, leaves one stored result per
        // user number, lesson id and sentence key.
        lifecycleScope.launch {
            XDatabase.getDao()
                .deleteByUserFileText(PreferenceHelper.getString("user_no"), lessonId, mD5Text)
            XDatabase.getDao().insert(readFollowInfo)
        }
    }

    /**
     * Plays the action_up cue and releases its player on completion; the cue is skipped once
     * restartRecord has been set by stopping a recording through a row switch or onPause.
     */
    override fun onRecordStart() {
        if (!restartRecord) {
            MediaPlayer.create(this, R.raw.action_up).apply {
                setOnCompletionListener {
                    it.stop()
                    it.release()
                }
                start()
            }
        }
    }

    fun onPlayPositionChanged(position: Int) {
    }

    fun onPlayReady() {
    }

    override val isToolbarEnabled: Boolean
        get() = true

    override fun getLayoutId(): Int {
        return R.layout.activity_listen_read_after
    }

    override fun getPageTitle(): String? {
        return "节目跟读"
    }

    override fun initView(savedInstanceState: Bundle?) {
        layoutInflater = LayoutInflater.from(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right).setImageResource(R.drawable.svg_program_readafter_tip)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right).setOnClickListener {
            mStartActivity(ProgramReadAfterTipActivity::class.java)
        }
        dubPlayer = MediaPlayer()
        // The url extra is kept in extraUrl, and the fileName extra becomes lessonId.
        extraUrl = intent.getStringExtra(IntentExtras.url) ?: ""
        lessonId = intent.getStringExtra(IntentExtras.fileName) ?: ""
        // Per-lesson, per-user recording folder. Lesson id and user number are joined with no
        // separator, e.g. lesson "L5" and user "42" give "userReadAfterDub/L542".
        dubDirPath = FileStorage.getAppChildDir(
            this,
            "userReadAfterDub/" + lessonId + UserSession.userNo
        )
        // A word tapped in a row arrives on this channel; its view is kept and its text sent for
        // translation. The answer comes back through wordsTranslateLiveData below, which opens a
        // bottom dialog for each emitted value.
        EventTracker.observe(this, "PROGRAM_READ_AFTER", false, Observer<ProgramReadWordInfo> { wordInfo ->
            selectedWordView = wordInfo.selectWordView
            requestWordTranslate(wordInfo.word)
        })
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = "语音跟读"
        setupRecycler()
        setupRefresh()
        viewModel.wordsTranslateLiveData.observe(this, {
            val bottomDialog = WordTranslateBottomFragmentDialog.newInstance(it)
            bottomDialog.show(supportFragmentManager, "wordBottomDialog")
        })
    }

    override fun loadData() {
        initpageDatas()
    }

    /**
     * Rebuilds the rows from the intent; it runs from loadData, including again after a user-info
     * refresh event. The params extra must hold an LrcEntity, since the cast throws otherwise. The
     * studyDate extra holds the audio path, and position picks the starting row for VIP users.
     */
    private fun initpageDatas() {
        isVip = UserSession.isVipFlag(true)
        val lrcEntity = intent.getSerializableExtra(IntentExtras.params) as LrcEntity
        audioResourcePath = intent.getStringExtra(IntentExtras.studyDate) ?: ""
        val presenterPos = intent.getIntExtra(IntentExtras.position, 0)
        MutedLog.debug("mAudioResourcePath:$audioResourcePath \n presenterPos:$presenterPos")
        val messageList = lrcEntity.list_message
        practiceList?.clear()
        // Without a network the player is not built here; startPlayback builds it on first use.
        if (NetworkState.isNetworkAvailable(this)) {
            initPlayer()
        }
        messageList?.forEachIndexed { index, messageListBean ->
            run {
                val bean = SysPracticeBean()
                bean.wordEn = messageListBean.english
                bean.wordCn = messageListBean.chinese
                bean.time_start = messageListBean.time_start
                bean.time_end = messageListBean.time_end
                // VIP users start on the row given by presenterPos. Others keep the current
                // selectedIndex, which is 0 on first load and the last selection on a reload.
                if (isVip) {
                    if (presenterPos == index) {
                        bean.isSelecte = true
                        selectedIndex = presenterPos
                    } else {
                        bean.isSelecte = false
                    }
                } else {
                    if (selectedIndex == index) {
                        bean.isSelecte = true
                    } else {
                        bean.isSelecte = false
                    }
                }
                // Every row after the first is locked for non-VIP users, e.g. with four rows and
                // isVip false, rows 1 to 3 are locked before the loop below.
                bean.showVipLock = (index > 0) && !isVip
                practiceList?.add(bean)
                // The !! relies on isSelecte having just been set above; currentBean ends as the
                // last selected row.
                if (bean.isSelecte!!) {
                    currentBean = bean
                }
            }
        }
        // Non-VIP users also get row 1 unlocked and marked selected, so rows 0 and 1 are open; in
        // the example above, rows 2 and 3 stay locked.
        if (!isVip) {
            practiceList?.forEachIndexed { index, sysPracticeBean ->
                run {
                    if (index == 1) {
                        sysPracticeBean.isSelecte = true
                        sysPracticeBean.showVipLock = false
                    }
                }
            }
        }
        // Loads any stored recording for the selected row off the main thread, refreshes the whole
        // list on Main, and then queues resume to start playback.
        lifecycleScope.launch(CoroutineDispatchers.getIO()) {
            XDatabase.getDao()
                .findByUserFileText(PreferenceHelper.getString("user_no"), lessonId, CryptoUtil.encrypt(recyclerAdapter?.data!![selectedIndex].wordEn ?: "", true))
                ?.apply {
                    // A record with an empty result leaves the row without a dub result.
                    if (recordResult.isNotEmpty()) {
                        val bean = recyclerAdapter?.data?.get(selectedIndex)
                        val sentenceResult = JsonConverter().fromJson(recordResult, SentenceResult::class.java)
                        bean?.dubResult = sentenceResult
                        bean?.dubFile = File(dubDirPath + "/" + recordFileName)
                    }
                }
            withContext(Dispatchers.Main) { recyclerAdapter?.notifyDataSetChanged() }
            runDelayed({ postDelayed(resume, 0L) }, 150L)
        }
    }

    /**
     * With start true, the action_down cue plays first, and recording begins only when it
     * completes. At that point dubIndex and dubFileName are fixed from selectedIndex, e.g. row 3
     * records to "dum_fragment_3.mp3" in dubDirPath. MediaPlayer.create returns null when the cue
     * cannot be created, and then no recording starts. With start false, recorder playback and
     * recording stop and the row's idle views and prompt come back. Row views are looked up at
     * call time and may be null, in which case only the recorder calls take effect.
     */
    private fun handleDubRecord(start: Boolean, text: String? = "") {
        val ivDubGif = recyclerAdapter?.getViewByPosition(selectedIndex, R.id.iv_dub_gif)
        val llSelected = recyclerAdapter?.getViewByPosition(selectedIndex, R.id.ll_selected)
        val ivDub = recyclerAdapter?.getViewByPosition(selectedIndex, R.id.iv_dub)
        val tvDubDesc = recyclerAdapter?.getViewByPosition(selectedIndex, R.id.tv_dub_desc)
        if (start) {
            MediaPlayer.create(this, R.raw.action_down).apply {
                if (this != null) {
                    setOnCompletionListener {
                        runOnUiThread {
                            ivDubGif?.visibility = View.VISIBLE
                            llSelected?.visibility = View.INVISIBLE
                            (tvDubDesc as TextView?)?.text = "点击水波纹，结束录音"
                            dubIndex = selectedIndex
                            dubFileName = "dum_fragment_$selectedIndex.mp3"
                            TencentRecordInstance.attach(lifecycle)
                                .startRecord(text ?: "", dubFileName, dubDirPath)
                        }
                        it.stop()
                        it.release()
                    }
                }
                this?.start()
            }
        } else {
            TencentRecordInstance.attach(lifecycle).stopPlay()
            NullLogger.tag("TAG_DEV_").debug("stop!")
            TencentRecordInstance.attach(lifecycle).stopRecord()
            ivDubGif?.visibility = View.INVISIBLE
            llSelected?.visibility = View.VISIBLE
            (tvDubDesc as TextView?)?.text = "点击话筒，开始跟读练习"
        }
    }

    /**
     * Plays the current row's saved recording with dubPlayer, hiding the result label while it
     * plays and showing it again on completion. A row without dubFile plays nothing. If the label
     * view is not available, the non-null cast throws and the catch only prints it.
     */
    private fun playDubFile() {
        try {
            val tv_result_source =
                recyclerAdapter?.getViewByPosition(selectedIndex, R.id.tv_result_source)
            tv_result_source as TextView
            recyclerAdapter?.data?.get(selectedIndex)?.dubFile?.apply {
                dubPlayer?.reset()
                dubPlayer?.setDataSource(this.path)
                dubPlayer?.prepareAsync()
                dubPlayer?.setOnPreparedListener {
                    dubPlayer?.start()
                    tv_result_source.visibility = View.INVISIBLE
                }
                dubPlayer?.setOnCompletionListener {
                    tv_result_source.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestWordTranslate(word: String) {
        viewModel.translateWord(word)
    }

    /**
     * Runs after ijkPlayer is created and before its data source is set, as initPlayer does;
     * start-on-prepared at 0 leaves starting to the prepared listener in initPlayer.
     */
    private fun configurePlayer() {
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32.toLong())
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "http-detect-range-support", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "min-frames", 100)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1) // 开启精准seek

        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
        ijkPlayer?.setOption(1, "analyzemaxduration", 100L)
        ijkPlayer?.setOption(1, "probesize", 10240L)

        ijkPlayer?.setOption(4, "framedrop", 5L)
        ijkPlayer?.setOption(4, "reconnect", 5L)
        ijkPlayer?.setOption(1, "analyzeduration", 1L)

        // 硬解码
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1)
        ijkPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1)
    }

    @SuppressLint("WrongConstant")
    private fun setupRecycler() {
        // practiceList is created here; until this runs it is null, and initpageDatas adds nothing
        // to it.
        layoutManager = LinearLayoutManager(this)
        practiceList = ArrayList()
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        recyclerAdapter = ProgramReadAfterRcyAdapter(practiceList!!)
        recyclerAdapter?.bindToRecyclerView(findViewById(R.id.rcvList))
        recyclerAdapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(this)
        recyclerAdapter?.setEmptyView(emptyView)
        recyclerAdapter?.setEnableLoadMore(false)
        // Item clicks change the selection: fast repeat clicks are ignored, and locked rows open
        // the VIP dialog instead.
        recyclerAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) return@setOnItemClickListener
            val currentBean = recyclerAdapter?.data?.get(position)
            // The !! relies on showVipLock being set for every row in initpageDatas.
            if (currentBean?.showVipLock!!) {
                showVipDialog()
                return@setOnItemClickListener
            }
            // Moving to another row clears the resume point, stops the lesson audio and any
            // running recording, then moves the selected flag. Rows that were selected are redrawn
            // so that only the new one shows as selected.
            if (selectedIndex != position) {
                playTimestamp = 0
                pausePlayback()
                if (TencentRecordInstance.attach(lifecycle).isStarted) {
                    restartRecord = true
                    handleDubRecord(start = false)
                }
                selectedIndex = position
                recyclerAdapter?.data?.forEachIndexed { index, it ->
                    if (it.isSelecte == true) recyclerAdapter?.notifyItemChanged(index)
                    it.isSelecte = false
                }
                recyclerAdapter?.data!![position].isSelecte = true
                // The new row's stored recording, if any, is loaded off the main thread; the row
                // is redrawn on Main even when nothing was found, which shows its new selected
                // state.
                lifecycleScope.launch(CoroutineDispatchers.getIO()) {
                    val bean = recyclerAdapter?.data?.get(position)
                    val record = XDatabase.getDao().findByUserFileText(
                        PreferenceHelper.getString("user_no"),
                        lessonId,
                        CryptoUtil.encrypt(bean?.wordEn ?: "", true)
                    )
                    if (record != null && record.recordResult.isNotEmpty()) {
                        bean?.dubResult = JsonConverter().fromJson(record.recordResult, SentenceResult::class.java)
                        bean?.dubFile = File(dubDirPath + "/" + record.recordFileName)
                    }
                    withContext(Dispatchers.Main) { recyclerAdapter?.notifyItemChanged(position) }
                }
            }
        }
        // Child clicks set selectedIndex straight to the clicked row without touching the selected
        // flags, so play and record act on that row.
        recyclerAdapter?.setOnItemChildClickListener { _, it, position ->
            if (ClickUtils.isFastClick(it)) return@setOnItemChildClickListener
            selectedIndex = position
            when (it.id) {
                // The user's recording playback is stopped first so the two players do not
                // overlap.
                R.id.iv_play -> {
                    pauseDubPlayer()
                    startPlayback()
                }
                // The lesson audio is paused before the user's recording plays.
                R.id.tv_result_source -> {
                    pausePlayback()
                    playDubFile()
                }
                // Recording starts only after the audio-record permission is granted, with
                // registerLifecycle binding the recorder to this activity first; a denial does
                // nothing.
                R.id.iv_dub -> {
                    PermissionUtils.requestPermission(this@ProgramReadAfterActivity, {
                        registerLifecycle()
                        handleDubRecord(start = true, text = recyclerAdapter?.data?.get(position)?.wordEn)
                    }, {
                    }, PermissionUtils.getAudioRecordPermissions())
                }
                R.id.iv_dub_gif -> {
                    handleDubRecord(start = false)
                }
            }
        }
    }

    /**
     * Pull-to-refresh is disabled, and onRefresh only clears the indicator.
     */
    private fun setupRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isEnabled = false
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
    }

    /**
     * Releases any previous player and builds a new one for audioResourcePath, preparing it
     * asynchronously; any exception leaves ijkPlayer null.
     */
    private fun initPlayer() {
        try {
            if (ijkPlayer != null) {
                ijkPlayer?.stop()
                ijkPlayer?.release()
                ijkPlayer = null
            }
            ijkPlayer = IjkMediaPlayer()
            configurePlayer()
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG)
            // Only shows a message for an empty path; setup continues with it.
            checkAudioResource()
            ijkPlayer!!.dataSource = audioResourcePath
            // Once the player is prepared, and if the activity is still alive, playback starts and
            // seeks to 500 ms, and the row is marked playing 500 ms later.
            ijkPlayer!!.setOnPreparedListener {
                MutedLog.debug("音频已准备就绪")
                try {
                    if (!isActivityDestroyed()) {
                        runOnUiThread {
                            ijkPlayer?.start()
                            ijkPlayer?.seekTo(500L)
                            runDelayed({ setPlayStatus(statusPlaying) }, 500L)
                        }
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            ijkPlayer!!.prepareAsync()
            ijkPlayer!!.setOnCompletionListener {
                MutedLog.debug("音频播放完成")
            }
            // Returning true reports the error as handled; the pause runnable is queued and a
            // message shown.
            ijkPlayer!!.setOnErrorListener { _, _, _ ->
                postDelayed(pause, 0L)
                ToastUtils.showMessage(this@ProgramReadAfterActivity, "音频播放失败，请重试")
                true
            }
            ijkPlayer!!.setOnBufferingUpdateListener { _, percent ->
                if (percent == 100) {
                    MutedLog.debug("首次缓冲结束")
                }
            }
            ijkPlayer!!.setOnInfoListener { _, what, _ ->
                MutedLog.debug("setOnInfoListener：$what")
                // Buffering start and end change the row status only after the first buffering
                // end, which just sets bufferStarted. The listener returns true for every code.
                when (what) {
                    MediaPlayer.MEDIA_ERROR_IO, MediaPlayer.MEDIA_ERROR_MALFORMED, MediaPlayer.MEDIA_ERROR_UNSUPPORTED,
                    MediaPlayer.MEDIA_ERROR_TIMED_OUT, MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> {
                        MutedLog.error("加载错误:$what")
                        postDelayed(pause, 0L)
                        ToastUtils.showMessage(this@ProgramReadAfterActivity, "音频播放失败，请重试($what)")
                    }
                    MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                        MutedLog.debug("开始缓冲")
                        if (bufferStarted) {
                            setPlayStatus(statusPaused)
                        }
                    }
                    MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                        MutedLog.debug("缓冲结束")
                        if (bufferStarted) {
                            setPlayStatus(statusPlaying)
                            // In this class, the sentence-end pause is posted only through
                            // scheduleSeekUpdate, reached here.
                            scheduleSeekUpdate()
                        } else {
                            bufferStarted = true
                        }
                    }
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ijkPlayer = null
        }
    }

    /**
     * Releases the shared recorder, attaches it to this lifecycle, adds this activity as listener
     * and enables recording; onScore and the other callbacks reach this activity only after it has
     * run.
     */
    private fun registerLifecycle() {
        TencentRecordInstance.release()
        TencentRecordInstance.attach(lifecycle).addListener(this)
        TencentRecordInstance.attach(lifecycle).setCanRecord(true)
    }

    /**
     * Stops the user's recording playback; through refreshPlayStatus it also queues the pause
     * runnable for the lesson audio when the current row is not idle.
     */
    private fun pausePlayback() {
        pauseDubPlayer()
        refreshPlayStatus()
    }

    /**
     * Acts as a play/pause toggle for the current sentence. If the lesson audio is playing and the
     * selected row is not idle, it posts pause and, 100 ms later, stores the current position plus
     * 5 to 10 ms as the resume point. If the current row is the one last played and a resume point
     * exists, it resumes there; otherwise it seeks to the sentence start. E.g. pausing at 4200 ms
     * lets the next tap resume between 4205 and 4210 ms.
     */
    private fun startPlayback() {
        if (ijkPlayer == null) {
            initPlayer()
        }
        checkAudioResource()
        val recyclerView = findViewById<RecyclerView>(R.id.rcvList)
        recyclerView.removeCallbacks(pause)
        val sysPracticeBean = practiceList?.get(selectedIndex)
        val start = TimeUtils.toMillis(sysPracticeBean?.time_start).toLong()
        val end = TimeUtils.toMillis(sysPracticeBean?.time_end).toLong()
        MutedLog.error("time_start:$start  time_end:$end  timestamp:$playTimestamp")
        MutedLog.error("time_start:$start  time_end:$end  timestamp:$playTimestamp")
        if (ijkPlayer?.isPlaying == true && playStatus != selectedBean?.status?.value) {
            refreshPlayStatus()
            runDelayed({
                playTimestamp = ijkPlayer!!.currentPosition + (5..10).random()
            }, 100L)
            return
        } else if (sysPracticeBean == selectedBean && playTimestamp != 0L) {
            ijkPlayer!!.start()
            ijkPlayer!!.seekTo(playTimestamp)
        } else {
            ijkPlayer!!.start()
            ijkPlayer!!.seekTo(start)
        }
    }

    /**
     * Posts pause for the rest of the current sentence: from the resume point when resuming the
     * same row, otherwise from its start. E.g. start 3000 and end 7000 give a pause after 4000 ms,
     * and resuming at 5000 gives one after 2000 ms.
     */
    private fun scheduleSeekUpdate() {
        val recyclerView = findViewById<RecyclerView>(R.id.rcvList)
        recyclerView.removeCallbacks(pause)
        val sysPracticeBean = practiceList?.get(selectedIndex)
        val start = TimeUtils.toMillis(sysPracticeBean?.time_start).toLong()
        val end = TimeUtils.toMillis(sysPracticeBean?.time_end).toLong()
        MutedLog.error("time_start:$start === time_end:$end === timestamp:$playTimestamp")
        if (sysPracticeBean == selectedBean && playTimestamp != 0L) {
            postDelayed(pause, end - playTimestamp)
        } else {
            postDelayed(pause, end - start)
        }

    }

    /**
     * Does nothing without a selected row or when its status already equals playStatus, the idle
     * value; otherwise it queues the pause runnable at once.
     */
    private fun refreshPlayStatus() {
        val sysPracticeBean = selectedBean ?: return
        if (playStatus == sysPracticeBean.status?.value) {
            return
        }
        postDelayed(pause, 0L)
    }

    /**
     * When the current row differs from selectedBean, the old row is reset to playStatus and the
     * current row becomes selectedBean before taking the new status. E.g. with row 2 playing and
     * selectedIndex 4, setPlayStatus(1) leaves row 2 at 0 and row 4 at 1.
     */
    private fun setPlayStatus(status: Int) {
        MutedLog.error("setReoucePlayerBtnStatus======1")
        val sysPracticeBean = recyclerAdapter?.data?.get(selectedIndex)
        if (selectedBean != sysPracticeBean) {
            selectedBean?.status?.value = playStatus
            selectedBean = sysPracticeBean
        }
        sysPracticeBean?.status?.value = status
    }

    /**
     * Warns only and does not stop callers.
     */
    private fun checkAudioResource() {
        if (audioResourcePath.isEmpty()) {
            ToastUtils.showMessage(this, "音频资源有误")
        }
    }

    /**
     * The confirm button opens the VIP page with a source tag when the user is logged in, or the
     * login screen otherwise; cancel only dismisses.
     */
    private fun showVipDialog() {
        TitledConfirmDialog.Builder(this).run {
            setTitle("跟读学习")
            setTitleColor(ContextCompat.getColor(this@ProgramReadAfterActivity, R.color.base_text_color_black_111))
            setMessage("体验更多跟读功能需要去开通VIP哦～").setMessageGravity(Gravity.CENTER)
            setPositiveButton("去开通") { dialog, _ ->
                dialog.dismiss()
                val intent = Intent()
                if (UserSession.isLogin) {
                    val url = ApiConfig.UserInfoHolder.getInstance().vipUrl
                    RouteNavigator.openWebWithTitleAndTag(
                        "$url?sourceAd=renrabex_app_vip_media_record",
                        "",
                        TalkingDataTracker.vipPayedDubRecord
                    )
                } else {
                    intent.setClass(this@ProgramReadAfterActivity, RenrabexLoginActivity::class.java)
                    this@ProgramReadAfterActivity.startActivity(intent)
                }
            }
            setNegativeButton("  取消  ") { dialog, _ ->
                dialog.dismiss()
            }
            create().show()
        }
    }

    private fun pauseDubPlayer() {
        if (dubPlayer?.isPlaying == true) {
            recyclerAdapter?.getViewByPosition(selectedIndex, R.id.tv_result_source)?.let {
                (it as TextView).visibility = View.VISIBLE
            }
            dubPlayer?.pause()
        }

    }

    /**
     * Cancels any queued resume and pause runnables before both players are released, then
     * detaches this listener and stops the recorder.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeCallbacks(resume)
        removeCallbacks(pause)
        ijkPlayer?.stop()
        ijkPlayer?.release()
        dubPlayer?.stop()
        dubPlayer?.release()
        TencentRecordInstance.attach(lifecycle).removeListener(this)
        TencentRecordInstance.attach(lifecycle).stopRecord()
    }

    /**
     * Runs on the posting thread. The current row is saved as the position extra before the list
     * is rebuilt, so VIP users stay on that row.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(eventBus: EventRefreshUserInfo) {
        intent.putExtra(IntentExtras.position, selectedIndex)
        loadData()
    }

    /**
     * Leaving the screen pauses both players and stops a running recording, setting restartRecord
     * so the start cue is skipped later.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
        if (TencentRecordInstance.attach(lifecycle).isStarted) {
            restartRecord = true
            handleDubRecord(start = false)
        }
    }

    override fun onRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
    }

    /**
     * Clears the saved state when PermissionUtils.bundleSize reports more than 2 × 200 × 1024 =
     * 409,600, in which case nothing is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val maxSize = 2 * 200 * 1024L
        val size = PermissionUtils.bundleSize(outState)
        if (size > maxSize) {
            // 数据过大时清空
            outState.clear()
        }
    }

    /**
     * 从数据库恢复已保存的配音结果并刷新列表
     */
    private suspend fun saveDubbing(position: Int) {
        // 按用户、课程和加密后的句子查找配音记录
        val dao = XDatabase.getDao()
        // Runs the DAO lookup in the caller's coroutine; the adapter refresh at the end touches
        // views, so it belongs on the main thread.
        dao.findByUserFileText(
            PreferenceHelper.getString("user_no"),
            lessonId,
            CryptoUtil.encrypt(
                recyclerAdapter?.data!![position].wordEn ?: "",
                true
            )
        )?.let {
            // Records with a null or empty result leave the row unchanged.
            if (it.recordResult.isNullOrEmpty().not()) {
                val selectedWordData = recyclerAdapter?.data?.get(selectedIndex)
                val dubResult = JsonParser().fromJson(
                    it.recordResult,
                    SentenceResult::class.java
                )
                selectedWordData?.dubResult = dubResult
                selectedWordData?.dubFile = File("$dubDirPath/${(it.recordFileName)}")
            }
        }

        recyclerAdapter?.notifyDataSetChanged()
        postDelayed(resume, 150)
    }

    private fun scrollToPosition(selectedIndex: Int, rcvList: RecyclerView) {
        rcvList.scrollToPosition(selectedIndex)
    }

    /**
     * Function0 that returns the activity's default ViewModel factory.
     */
    private inner class DefaultViewModelFactoryProvider(private val thisViewModels: ComponentActivity) :
        Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
            return thisViewModels.defaultViewModelProviderFactory
        }
    }

    /**
     * Function0 that returns the activity's ViewModelStore.
     */
    private inner class ViewModelStoreProvider(private val thisViewModels: ComponentActivity) :
        Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return thisViewModels.viewModelStore
        }
    }

    /**
     * Registers the recorder listener on the first run only, then pauses playback and starts
     * recording the current row's sentence.
     */
    private inner class ShowWordAction : () -> Unit {
        override fun invoke() {
            if (isReady) {
                registerLifecycle()
                isReady = false
            }

            val selectedWordData =
                recyclerAdapter?.data?.get(selectedIndex)
            pausePlayback()
            handleDubRecord(true, selectedWordData?.wordEn)
        }
    }

    /**
     * Shows the given word as a toast.
     */
    private inner class PlayWordAction : (String) -> Unit {
        override fun invoke(word: String) {
            ToastUtils.show(this@ProgramReadAfterActivity, word)
        }
    }

    /**
     * Pauses the lesson audio, printing an IllegalStateException instead of throwing it.
     */
    private inner class PausePlayerAction : () -> Unit {
        override fun invoke() {
            try {
                ijkPlayer?.pause()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Scrolls the list to the current row.
     */
    private inner class ScrollToCurrentAction : () -> Unit {
        override fun invoke() {
            val selectedIndex = selectedIndex
            val rcvList: RecyclerView = findViewById(R.id.rcvList)
            scrollToPosition(selectedIndex, rcvList)
        }
    }
}
