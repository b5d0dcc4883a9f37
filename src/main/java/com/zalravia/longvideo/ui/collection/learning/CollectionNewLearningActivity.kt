/*
 * Plays a collection video one subtitle line at a time. The player's progress callback compares
 * the position with the current line's end time, pauses there, fills in the Chinese text and the
 * tappable English words, and shakes a next button. The view model sends the video and its
 * subtitles through observed live data: the video observer sets currentSubtitleIndex and starts
 * the player, and the subtitle observer fills subtitleList and the matching subtitleTimes list.
 * Tapping play after a pause replays the line from its start and sets isLooping, so the next pause
 * queues a VideoLoopTask and replays again with the count that task returns. The next button
 * clears this loop state and moves to the next line, or opens the finish dialog on the last one;
 * onDestroy releases the player, dismisses the quit dialog and cancels the coroutine scope.
 */
package com.zalravia.longvideo.ui.collection.learning

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.service.VOStudyReportService
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.bean.CollectionNewVideoBean
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.databinding.ActivityCollectionLearningBinding
import com.zalravia.longvideo.dialog.CollectionFinishDialog
import com.zalravia.longvideo.dialog.CollectionQuitDialog
import com.zalravia.longvideo.dialog.FeedbackDialog
import com.zalravia.longvideo.dialog.LearningSettingDialog
import com.zalravia.longvideo.dialog.PracticeDialog
import com.zalravia.longvideo.dialog.ShareInformationDialog
import com.zalravia.longvideo.dialog.VideoSettingDialog
import com.zalravia.longvideo.ui.collection.CollectionNewVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppInfo
import unnamed.PreferenceHelper
import unnamed.JsonUtils
import unnamed.EventTracker
import unnamed.ErrorLogger
import unnamed.VideoSettings
import unnamed.PermissionUtils
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import unnamed.VideoLoopTask
import unnamed.TaskQueue
import unnamed.TimeFormatter
import unnamed.ToastUtils
import unnamed.VideoPlayerManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import unnamed.LearningViewUtil
import unnamed.WordPopWindowManager
import unnamed.getStringParam
import unnamed.setFullscreen
import unnamed.setLightMode
import unnamed.setOnIntervalClickListener
import unnamed.setStatusBar

@Route(path = "/longVideo/collectionVideoV2")
class CollectionNewLearningActivity : BaseActivity<ActivityCollectionLearningBinding, CollectionNewVm>() {

    /**
     * Job of the replay launched by startVideoLoop; nextSubtitle cancels it while active so a
     * pending replay cannot restart the line that was just left.
     */
    private var videoLoopJob: Job? = null

    /**
     * Kept so onDestroy can dismiss the quit confirmation if it is still showing.
     */
    private var quitDialog: CollectionQuitDialog? = null

    /**
     * A second binding bound to the same root as viewBinding in initView; checkSubtitlePosition
     * and nextSubtitle read views through it, so initView must run first.
     */
    private lateinit var binding: ActivityCollectionLearningBinding

    /**
     * Handle to the endless shake on the next button; hideShakeHint and releaseVideo stop it.
     */
    private var shakeAnimator: YoYo.YoYoString? = null

    /**
     * Collection id from the intent, converted with toInt for the study report and the practice
     * dialog.
     */
    private var lid: String? = null

    /**
     * Latest bean from collectionVideo; null until the first fetch arrives, so every read falls
     * back to an empty string or zero.
     */
    private var video: CollectionNewVideoBean? = null

    /**
     * Set when the user replays a paused line; while true, each stop at the line end queues
     * another replay instead of refreshing the subtitle texts.
     */
    private var isLooping = false

    /**
     * Replays done on the current line; reset by the loop-count event and by nextSubtitle, and
     * overwritten by each loop task's result.
     */
    internal var loopCount: Int = 0

    /**
     * Shared index into subtitleList and subtitleTimes for the line being played.
     */
    private var currentSubtitleIndex: Int = 0

    // 单词点击防抖
    private var lastClickTime: Long = 0

    //字幕字体样式
    lateinit var subtitleFont: Typeface

    /**
     * Source of VideoLoopTask ids; after a reset the first task gets id "1".
     */
    private var taskCounter = 0

    private var subtitleList: List<LrcBean.MessageBean> = emptyList()

    /**
     * End time of each line at the same index as subtitleList; playback pauses once it passes the
     * entry at currentSubtitleIndex.
     */
    private var subtitleTimes: List<Long> = emptyList()

    /**
     * checkSubtitlePosition only pauses while this is true; nextSubtitle clears it during
     * repositioning and sets it again at the end.
     */
    private var isPlaybackStarted = true

    private val taskQueue = TaskQueue()

    /**
     * SupervisorJob keeps one failed replay from cancelling the scope; onDestroy cancels the whole
     * scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    override fun createViewBinding() = ActivityCollectionLearningBinding.inflate(layoutInflater)

    override fun initView() {
        //设置沉浸式状态栏
        setStatusBar()
        setLightMode(false)

        setFullscreen(true)

        // Runs here, before the video observer reaches initPlayer, so the seek option is set
        // before playback starts.
        enableAccurateSeek()

        // Loaded once from assets; every English word view in lookupWordsInSubtitle uses it.
        subtitleFont = Typeface.createFromAsset(
            this.resources.assets, "inter_semibold.otf"
        )

        binding = ActivityCollectionLearningBinding.bind(viewBinding.root)

        // Applies the stored mode (0 English, 1 bilingual, 2 Chinese); any other stored value
        // leaves the inflated layout unchanged.
        updateSubtitleLanguage(PreferenceHelper.getInt("long_video_subtitle_language"))

        // Forces learningLanguage to 4; initData repeats the same check.
        if (VideoSettings.learningLanguage != 4) {
            VideoSettings.learningLanguage = 4
        }

        initListener()

        // VIP users never see the remaining-times counter; others see the stored count, which the
        // reportTimes observer refreshes.
        if (PreferenceHelper.getBoolean("is_vip")) {
            viewBinding.tvRemainingTime.visibility = View.GONE
        } else {
            viewBinding.tvRemainingTime.text = PreferenceHelper.getInt("times").toString()
        }
    }

    override fun initData() {
        lid = intent.getStringParam("lid")
        // A missing lid is sent as an empty string.
        viewModel.fetchCollectionVideo(lid ?: "")
        // The report gets the lid as an Int, or null when there is none.
        VOStudyReportService.start(this, true, lid?.toInt())
        // The view model loads the subtitles of each fetched video. Granting audio permission
        // requests them again only once the video is there. Denying it closes the screen.
        PermissionUtils.requestPermissions(this, {
            if (video != null) viewModel.loadLrc(video)
        }, {
            finishAfterTransition()
        }, PermissionUtils.audioPermissions)
        if (VideoSettings.learningLanguage != 4) {
            VideoSettings.learningLanguage = 4
        }
    }

    override fun initObserver() {
        super.initObserver()

        // Each new bean replaces video and restarts the player. An empty URL shows only a toast,
        // and initPlayer still runs.
        viewModel.collectionVideo.observe(this) { bean ->
            video = bean
            ErrorLogger.debug("vid::${bean?.vid}")
            if (!TextUtils.isEmpty(bean?.videoUrl)) {
                VideoPlayerManager.getInstance(this).preload(bean?.videoUrl, AppInfo.playPosition)
            } else {
                ToastUtils.show(getString(com.zalravia.longvideo.R.string.data_mistake))
            }
            currentSubtitleIndex = if (bean?.vid.isNullOrEmpty()) 0 else (bean?.vid ?: "0").toInt()
            initPlayer()
        }

        // Both lists are rebuilt together so their indexes stay aligned; each time_end is parsed
        // by TimeFormatter into a Long that is compared with player positions.
        viewModel.lrcData.observe(this) { src ->
            subtitleList = src.list_message
            subtitleTimes = src.list_message.map { TimeFormatter.parseTime(it.time_end).toLong() }
            ErrorLogger.debug(subtitleList)
        }

        // Stores and shows the count returned after reportPlayTimes, using 0 when the info is
        // null.
        viewModel.reportTimes.observe(this) { info ->
            PreferenceHelper.putInt("times", info?.remainTime ?: 0)
            viewBinding.tvRemainingTime.text = (info?.remainTime ?: 0).toString()
        }

        // Resets the replay count when the loop setting is changed elsewhere.
        EventTracker.observe(this, "video_change_loop_count", false, Observer<Int> {
            if (loopCount != 0) {
                loopCount = 0
            }
        })
        // The new speed string is parsed to a Float and applied only while the player is playing.
        EventTracker.observe(this, "video_change_speed", false, Observer<String> { speed ->
            // 2: 播放中
            if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                viewBinding.videoPlayer.setSpeedPlaying(speed.toFloat(), true)
            }
        })
        EventTracker.observe(this, "buy_vip_success", false, Observer<String> {
            PreferenceHelper.putBoolean("is_vip", true)
        })
    }

    /**
     * Builds the task on the main thread, where taskCounter, loopCount and video are read, then
     * enqueues it and returns it for awaitResult. With taskCounter 0, loopCount 2 and duration 90,
     * the task is built with ("1", 2, 90).
     */
    suspend fun addTask(): VideoLoopTask {
        val task = withContext(Dispatchers.Main) {
            VideoLoopTask(
                (++taskCounter).toString(), loopCount,
                video?.duration ?: 0
            )
        }
        taskQueue.enqueue(task)
        return task
    }

    //初始化播放器
    fun initPlayer() {
        // Playback starts from AppInfo.playPosition, the same position given to preload.
        viewBinding.videoPlayer.playPosition = AppInfo.playPosition
        viewBinding.videoPlayer.playTag = "collectionLearning"
        // Plays the URL that VideoPlayerManager returns for the video; a missing URL is passed as
        // an empty string.
        viewBinding.videoPlayer.setUp(
            VideoPlayerManager.getInstance(this).getProxyUrl(video?.videoUrl ?: ""),
            false, "长视频"
        )

        // 禁用屏幕方向自动处理
        viewBinding.videoPlayer.setNeedOrientationUtils(false)

        // 失去音频焦点时不释放播放器
        viewBinding.videoPlayer.setReleaseWhenLossAudio(false)

        viewBinding.videoPlayer.startPlayLogic()
        // This listener drives the per-line stop: every position update goes to
        // checkSubtitlePosition. It is attached to currentPlayer after startPlayLogic.
        viewBinding.videoPlayer.currentPlayer.setGSYVideoProgressListener { _, _, currentPosition, _ ->
            ErrorLogger.debug("currentPosition::$currentPosition")
            checkSubtitlePosition(currentPosition)
        }

        viewBinding.videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {

            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_video_play)
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                super.onClickStartIcon(url, *objects)
            }

            // At the end of the video, if a line other than the first is current and subtitles are
            // loaded, playback seeks back to that line's start.
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                viewBinding.learningLoading.visibility = View.GONE
                if (currentSubtitleIndex != 0 && subtitleTimes.isNotEmpty()) {
                    viewBinding.videoPlayer.seekTo(
                        TimeFormatter.parseTime(subtitleList[currentSubtitleIndex].time_start).toLong()
                    )
                }
            }

        })
    }

    // 英文字幕按空格拆分为可点击的单词
    fun lookupWordsInSubtitle(subtitle: String) {
        // Splits on single spaces, so two spaces in a row produce an empty tag. Each piece becomes
        // a TextView in the subtitle font.
        if (!TextUtils.isEmpty(subtitle)) {
            val words = subtitle.split(" ".toRegex()).toTypedArray()
            viewBinding.tbSubtitleEnglish.adapter = object : TagAdapter<String>(words) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    return TextView(this@CollectionNewLearningActivity).apply {
                        text = t
                        typeface = subtitleFont
                    }
                }
            }
            // Taps within 500 ms of the last accepted tap are ignored; an accepted tap highlights
            // the word and opens its lookup.
            viewBinding.tbSubtitleEnglish.setOnTagClickListener { view, position, _ ->
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    lastClickTime = System.currentTimeMillis()
                    view.setBackgroundResource(com.zalravia.longvideo.R.drawable.yellow_bg)
                    lookupWord(words[position], view)
                }
                false
            }
        }
    }

    //更新字幕语言显示
    fun updateSubtitleLanguage(language: Int) {
        // Values other than 0, 1 and 2 change nothing.
        when (language) {
            0 -> { // 英语
                viewBinding.tvSubtitleChinese.visibility = View.GONE
                viewBinding.tbSubtitleEnglish.visibility = View.VISIBLE
                viewBinding.spaceSubtitle.visibility = View.GONE
                viewBinding.ivCollectionSubtitleState.setImageResource(com.zalravia.longvideo.R.drawable.icon_english)
            }

            1 -> { // 双语
                viewBinding.tvSubtitleChinese.visibility = View.VISIBLE
                viewBinding.tbSubtitleEnglish.visibility = View.VISIBLE
                viewBinding.spaceSubtitle.visibility = View.VISIBLE
                viewBinding.ivCollectionSubtitleState.setImageResource(com.zalravia.longvideo.R.drawable.icon_bilingual)
            }

            2 -> { // 中文
                viewBinding.tvSubtitleChinese.visibility = View.VISIBLE
                viewBinding.tbSubtitleEnglish.visibility = View.GONE
                viewBinding.spaceSubtitle.visibility = View.GONE
                viewBinding.ivCollectionSubtitleState.setImageResource(com.zalravia.longvideo.R.drawable.icon_chinese)
            }
        }
    }

    //查询单词意思
    fun lookupWord(word: String, anchorView: View) {
        // A word made only of ASCII letters is shown as it is. Otherwise only letters and
        // apostrophes are kept: "don't," becomes "don't", "Hello!" becomes "Hello", and "—"
        // becomes an empty string.
        val wordsRegex = Regex("[a-zA-Z]+")
        if (wordsRegex.matches(word)) {
            WordPopWindowManager.show(
                this, anchorView, word
            )
        } else {
            var newWord: String = ""
            word.forEach {
                when {
                    wordsRegex.matches(it.toString()) -> newWord = "$newWord$it"
                    else -> {
                        when (it) {
                            '\'' -> newWord = "$newWord$it"
                        }
                    }
                }
            }
            WordPopWindowManager.show(
                this, anchorView, newWord
            )
        }
    }

    /**
     * 播放超过当前字幕结束时间时暂停
     */
    fun checkSubtitlePosition(currentPosition: Long) {
        // Returns early when the index is past subtitleTimes, including before subtitles load.
        // With an end time of 4200 it pauses at position 4250 but not at 4200, because the test is
        // strictly greater.
        val needPause = subtitleTimes.getOrNull(currentSubtitleIndex) ?: return
        if (currentPosition > needPause && isPlaybackStarted) {
            ErrorLogger.debug("needPause::$needPause   currentPosition::$currentPosition")
            pauseVideo()
            showShakeHint()
            // On the first stop at a line it fills in the texts and a progress such as "3/20" for
            // index 2 of 20 lines. During replays it leaves them as they are and queues the next
            // replay.
            if (!isLooping) {
                binding.tvSubtitleChinese.text = subtitleList[currentSubtitleIndex].chinese
                val english = subtitleList[currentSubtitleIndex].english
                lookupWordsInSubtitle(english)
                binding.tvTopicProgress.text = "${currentSubtitleIndex + 1}/${subtitleTimes.size}"
            }
            if (isLooping) {
                startVideoLoop()
            }
        }
    }

    //显示手摇提示
    fun showShakeHint() {
        viewBinding.ivShotVideoComplete.visibility = View.VISIBLE
        viewBinding.ivNext.visibility = View.VISIBLE
        // repeat(-1) repeats without end, so the shake lasts until hideShakeHint or releaseVideo
        // stops it.
        shakeAnimator = YoYo.with(Techniques.Shake)
            .duration(5000)
            .repeat(-1)
            .playOn(viewBinding.ivNext)
    }

    //隐藏手摇提示
    fun hideShakeHint() {
        // Also switches back to the show-subtitle button and hides the subtitle panel, so each new
        // line starts with subtitles hidden.
        viewBinding.ivShotVideoComplete.visibility = View.GONE
        viewBinding.rlShowSubtitle.visibility = View.VISIBLE
        viewBinding.rlCollectionSubtitle.visibility = View.GONE
        shakeAnimator?.stop()
    }

    override fun initListener() {
        viewBinding.ivBack.setOnIntervalClickListener(2000, false) {
            onBackPressed()
        }
        viewBinding.ivFeedback.setOnIntervalClickListener(500, false) {
            FeedbackDialog(
                this, video?.vid ?: "", com.zalravia.common.R.style.FullScreenTransparentDialogStyle
            ).show()
        }
        viewBinding.ivLearningSetting.setOnIntervalClickListener(500, false) {
            val info = VideoInfo(vid = video?.vid ?: "", cover = video?.cover ?: "")
            LearningSettingDialog(this, info, com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
        }
        viewBinding.ivShare.setOnIntervalClickListener(1000, false) {
            val videoUrl = video?.videoUrl ?: ""
            val cover = video?.cover ?: ""
            val title = "${AppInfo.appName} · 沉浸式看剧学英语：${video?.longVideoTitle ?: ""}"
            val desc = "${AppInfo.appName} - 海量视频轻松学"
            ShareInformationDialog(
                this, videoUrl, cover, title, desc, 98, com.zalravia.common.R.style.FullScreenDialogStyle
            ).show()
        }
        viewBinding.ivPractice.setOnIntervalClickListener(1000, false) {
            // Does nothing until subtitles load, because the dialog is given the current line.
            if (subtitleList.isEmpty()) {
                return@setOnIntervalClickListener
            }
            val lidValue = lid?.toInt()
            val json = JsonUtils.toJson(
                VideoInfo(
                    vid = video?.vid,
                    cover = video?.cover,
                    videoUrl = video?.videoUrl,
                    lid = lidValue
                )
            )
            PracticeDialog(this, json, subtitleList[currentSubtitleIndex]).show()
        }
        viewBinding.ivShowSubtitle.setOnIntervalClickListener(1000, false) {
            // Non-VIP users with no times left get the buy dialog. Otherwise the subtitle panel
            // opens, and for non-VIP users each opening is reported so that reportTimes returns
            // the new count.
            if (!PreferenceHelper.getBoolean("is_vip") && PreferenceHelper.getInt("times") <= 0) {
                LearningViewUtil.showBuyVipDialog(this)
            } else {
                viewBinding.rlShowSubtitle.visibility = View.GONE
                viewBinding.rlCollectionSubtitle.visibility = View.VISIBLE
                if (!PreferenceHelper.getBoolean("is_vip")) {
                    viewModel.reportPlayTimes()
                }
            }
        }
        viewBinding.tvRemainingTime.setOnIntervalClickListener(500, false) {
            LearningViewUtil.showTimesPop(viewBinding.tvRemainingTime, this)
        }
        viewBinding.ivCollectionSubtitleState.setOnIntervalClickListener(500, false) {
            // Cycles 0 → 1 → 2 → 0 in preferences, then applies the result. A stored value outside
            // 0–2 stays unchanged.
            when (PreferenceHelper.getInt("long_video_subtitle_language")) {
                0 -> PreferenceHelper.putInt("long_video_subtitle_language", 1)
                1 -> PreferenceHelper.putInt("long_video_subtitle_language", 2)
                2 -> PreferenceHelper.putInt("long_video_subtitle_language", 0)
            }
            updateSubtitleLanguage(PreferenceHelper.getInt("long_video_subtitle_language"))
        }
        viewBinding.ivVideoPlay.setOnIntervalClickListener(1000, false) {
            // 2: 播放中，5: 已暂停
            if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                pauseVideo()
            } else {
                isLooping = true
                // Each replay from the paused state raises loopCount until it reaches
                // VideoSettings.videoLoopCount, then wraps. With a limit of 3 it goes 0 → 1 → 2 → 3 →
                // 0.
                if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
                    val maxLoopCount = VideoSettings.videoLoopCount
                    if (loopCount >= maxLoopCount) {
                        loopCount = 0
                    } else {
                        loopCount += 1
                    }
                }
                // Every state other than playing replays the current line from its start;
                // loopCount changes only when coming from pause.
                playCurrentSubtitle()
            }
        }
        viewBinding.rlCollectionTopic.setOnIntervalClickListener(1000, false) { }
        viewBinding.ivVideoSetting.setOnIntervalClickListener(1000, false) {
            VideoSettingDialog(this, com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
        }
        viewBinding.tvTopicClose.setOnIntervalClickListener(500, false) {
            // Slides the topic panel right by its own width over 500 ms; visibility is set to GONE
            // right after the animation starts.
            val animation: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
            )
            animation.duration = 500
            viewBinding.rlCollectionTopic.startAnimation(animation)
            viewBinding.rlCollectionTopic.visibility = View.GONE
            showShakeHint()
        }
        viewBinding.ivNext.setOnIntervalClickListener(2000, false) {
            isLooping = false
            // On the last line the finish dialog opens, and its callback closes the screen; on any
            // other line the index advances.
            if (subtitleTimes.isNotEmpty() && subtitleTimes.lastIndex == currentSubtitleIndex) {
                CollectionFinishDialog(
                    this, lid ?: "", video?.cover ?: "", video?.longVideoTitle ?: "",
                    { finish() }, com.zalravia.common.R.style.FullScreenDialogStyle
                ).show()
            } else {
                nextSubtitle()
            }
        }
    }

    //从当前字幕开始播放
    fun playCurrentSubtitle() {
        // Without subtitles only the icon and next button change. With subtitles it seeks to the
        // line's start and resumes, and checkSubtitlePosition stops playback again at the line's
        // end.
        viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_course_video_pause)
        viewBinding.ivNext.visibility = View.GONE
        if (subtitleTimes.isNotEmpty()) {
            viewBinding.videoPlayer.seekTo(
                TimeFormatter.parseTime(subtitleList[currentSubtitleIndex].time_start).toLong()
            )
            resumePlayback()
        }
    }

    //暂停视频播放
    fun pauseVideo() {
        viewBinding.videoPlayer.onVideoPause()
        viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_video_play)
    }

    //恢复播放
    fun resumePlayback() {
        viewBinding.videoPlayer.onVideoResume()
        viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_course_video_pause)
    }

    //切换到下一条字幕
    fun nextSubtitle() {
        if (subtitleTimes.isEmpty()) return
        // The index stays at the last line instead of passing it.
        currentSubtitleIndex =
            if (currentSubtitleIndex == subtitleTimes.lastIndex) subtitleTimes.lastIndex else currentSubtitleIndex + 1
        // Refetches unless the new index is the last one; that fetch's observer sets the index
        // again from the bean's vid and calls initPlayer.
        if (currentSubtitleIndex != subtitleTimes.lastIndex) {
            viewModel.fetchCollectionVideo(lid ?: "")
        }
        isPlaybackStarted = false
        isLooping = false
        taskCounter = 0
        loopCount = 0
        // Cancels a pending replay so its result cannot restart the old line.
        if (videoLoopJob?.isActive == true) {
            videoLoopJob?.cancel()
        }
        val videoPlayer = binding.videoPlayer
        val gsyVideoPlayerView = videoPlayer.currentPlayer
        // The new line's start is set as the seek-on-start position before resuming.
        gsyVideoPlayerView.setSeekOnStart(TimeFormatter.parseTime(subtitleList[currentSubtitleIndex].time_start).toLong())
        videoPlayer.onVideoResume()
        hideShakeHint()
        isPlaybackStarted = true
    }

    fun startVideoLoop() {
        // Acts only while looping. The coroutine waits off the main thread for the task's result,
        // then stores it in loopCount and replays the line on the main thread.
        if (isLooping) {
            videoLoopJob = coroutineScope.launch {
                val task = addTask()
                val result = task.awaitResult()
                withContext(Dispatchers.Main) {
                    loopCount = result
                    playCurrentSubtitle()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back only opens the dialog; its confirm callback releases the player before the default
        // back handling runs.
        val dialog = CollectionQuitDialog(
            this@CollectionNewLearningActivity, {
                releaseVideo()
                super@CollectionNewLearningActivity.onBackPressed()
            }, com.zalravia.common.R.style.FullScreenDialogStyle
        )
        dialog.show()
        quitDialog = dialog
    }

    fun releaseVideo() {
        try {
            // Stops the shake and tries to capture a frame into ivShotVideoComplete. Exceptions
            // here are swallowed so the release below still runs.
            val animator = shakeAnimator
            if (animator != null && animator.isRunning) {
                animator.stop()
            }
            viewBinding.videoPlayer.taskShotPic { bitmap ->
                viewBinding.ivShotVideoComplete.setImageBitmap(bitmap)
                viewBinding.ivShotVideoComplete.visibility = View.VISIBLE
            }
        } catch (e: Exception) {

        }
        // 释放播放器
        viewBinding.videoPlayer.release()
        // onDestroy calls releaseVideo as well, so this runs a second time after confirming the
        // quit dialog.
        viewBinding.videoPlayer.setVideoAllCallBack(null)
    }


    override fun onDestroy() {
        releaseVideo()
        quitDialog?.dismiss()
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * 启用精确定位模式
     */
    fun enableAccurateSeek() {
        // GSYVideoManager's option list is replaced with just this one option.
        val seek = VideoOptionModel(
            4, "enable-accurate-seek", 1
        )
        val lists = mutableListOf<VideoOptionModel>()
        lists.add(seek)
        GSYVideoManager.instance().setOptionModelList(lists)
    }

    override fun onResume() {
        super.onResume()
        // 5: 已暂停
        if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
            if (isLooping) playCurrentSubtitle()
            else resumePlayback()
        }
    }

    override fun setViewModelClass(): Class<CollectionNewVm> {
        return CollectionNewVm::class.java
    }
}
