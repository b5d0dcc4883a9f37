/*
 * Runs one synonym quiz page. It plays the video given by a VideoInfo JSON extra, shows two answer
 * choices with or without captions, submits the chosen answer through SynonymVM and then moves on
 * to the next item. initData parses the extra, builds the player, decrypts the text fields on
 * Dispatchers.IO and only then fills the UI on the main thread, while asking SynonymVM for the
 * next video at the same time. Observers turn the view model's loadState, submitState and result
 * LiveData into fields such as playingVideoInfo and isLastAnswer. The ivNext tap, processVideoInfo
 * and playNextVideo share isPendingPlay, so a tap made before both requests end can still take
 * effect when the next video arrives.
 */
package com.zalravia.longvideo.ui.collection.synonym

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.databinding.LayoutLearningVideoBinding
import com.zalravia.library_model.bean.ReportTimesInfo
import com.zalravia.library_model.bean.SubmitAnswerResult
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.databinding.ActivitySynonymBinding
import com.zalravia.longvideo.dialog.AnalysisDialog
import com.zalravia.longvideo.dialog.CollectionFinishDialog
import com.zalravia.longvideo.dialog.CollectionQuitDialog
import com.zalravia.longvideo.dialog.FeedbackDialog
import com.zalravia.longvideo.dialog.LearningSettingDialog
import com.zalravia.longvideo.dialog.PracticeDialog
import com.zalravia.longvideo.dialog.ShareInformationDialog
import com.zalravia.longvideo.dialog.VideoSettingDialog
import com.zalravia.longvideo.ui.collection.learning.CollectionLearningActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnalyticsTracker
import unnamed.DecryptUtil
import unnamed.EventTracker
import unnamed.JsonUtils
import unnamed.VideoSettings
import unnamed.LearningViewUtil
import unnamed.LoadingHelper
import unnamed.AppInfo
import unnamed.VideoLoopTask
import unnamed.JsonConverter
import unnamed.VideoShareHelper
import unnamed.PreferenceHelper
import unnamed.StatusBarUtil
import unnamed.TaskQueue
import unnamed.ToastUtils
import unnamed.VideoPlayerManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import unnamed.ViewClickHelper
import unnamed.WordPopWindowManager
import java.util.Random

/**
 * 近义词学习页：播放视频、处理收藏与答题交互。
 */
class SynonymActivity : BaseActivity<ActivitySynonymBinding, SynonymVM>() {

    /** 学习视频布局的绑定对象 */
    lateinit var learningBinding: LayoutLearningVideoBinding

    /** 当前视频信息 */
    private var videoInfo: VideoInfo? = null

    /** 下一个视频的信息 */
    private var playingVideoInfo: VideoInfo? = null

    /**
     * Set when a request to move on cannot finish yet. processVideoInfo reads it to open the next
     * page as soon as the next video arrives and the answer submit is in state 2.
     */
    var isPendingPlay = false

    /** 视频已循环播放的次数 */
    internal var loopCount = 0

    /** 重试播放的次数 */
    private var retryCount = 0

    /** 提交答案后是否已是最后一题 */
    private var isLastAnswer = false

    /** 是否点击过播放按钮 */
    private var isPlayClicked = false

    /** 学习设置弹窗 */
    private var learningSettingDialog: LearningSettingDialog? = null

    /** Inter 中等字重字体 */
    lateinit var typefaceMedium: Typeface

    /** Inter 半粗体字体 */
    lateinit var typefaceSemibold: Typeface

    private var isTipsShow = false
    /**
     * toggleSubtitle flips isSubtitleShown on each call. It uses isSubtitleLoaded so the English
     * subtitle is passed to showSubtitle once, and isCnRevealed so the Chinese text and its 15sp
     * size are set only the first time.
     */
    private var isSubtitleShown = false
    private var isSubtitleLoaded = false
    private var isCnRevealed = false

    /** 答案选项是否交换左右位置 */
    private var isAnswerSwapped = false

    /** 是否开启字幕答题，1 为开启 */
    private var captionsFlag = 0

    /** 循环任务的序号 */
    private var questionIndex = 0

    /** 首次准备完成时是否需要展示答题选项 */
    var isVideoPlayNeedShow = true
    /**
     * Lets the "app_unanswered_replay" event fire at most once per page, on the first play tap
     * while the caption choice layout is visible.
     */
    private var isFirstVideoLoad = true

    /**
     * Drawn once per page in initViewData to decide whether the two answer choices swap sides.
     */
    private val random = Random()
    private val taskQueue = TaskQueue()
    /**
     * Not bound to the activity lifecycle, so onDestroy cancels it by hand. Launches here run on
     * Dispatchers.Default because no dispatcher is given.
     */
    private val loopScope = CoroutineScope(SupervisorJob())

    private var isAnswerSubmitted: Boolean = true
    private var loopTimes = 2


    /**
     * Fills state from the launching intent and starts three things: the player for the current
     * video, background decryption followed by initViewData, and the request for the next video.
     */
    override fun initData() {
        isTipsShow = PreferenceHelper.getBoolean("is_tips_show", false)

        // A missing or unparsable extra, or an empty videoUrl, finishes the page before the player
        // or the next-video request is set up.
        videoInfo = JsonUtils.fromJson(intent.getStringExtra("videoInfo"), VideoInfo::class.java)

        if (videoInfo?.videoUrl.isNullOrEmpty()) {
            ToastUtils.show("视频信息异常")
            finish()
            return
        }

        setupVideoPlayer()

        typefaceMedium = Typeface.createFromAsset(resources.assets, "inter_medium.otf")
        typefaceSemibold = Typeface.createFromAsset(resources.assets, "inter_semibold.otf")

        // 在后台解密答案与字幕，完成后回到主线程刷新界面
        lifecycleScope.launch(Dispatchers.IO) {
            // decryptVideoInfo rewrites the fields in place. initViewData reads them through
            // setupAnswers and toggleSubtitle, so it must run afterwards; withContext keeps that
            // order and moves the UI work to the main thread.
            decryptVideoInfo(videoInfo)

            withContext(Dispatchers.Main) { initViewData() }
        }
        // The load state of this next-video request gates playNextVideo, both on the ivNext tap and
        // in processVideoInfo.
        startFavoriteTimer()
    }

    /**
     * Sets up the status bar, binds the shared learning layout onto this page's root and wires the
     * click handlers.
     */
    override fun initView() {
        StatusBarUtil.setStatusBar(this)
        StatusBarUtil.setLightStatusBar(this, false)
        StatusBarUtil.setFullScreen(this, true)

        LearningViewUtil.reset()

        // The learning binding is bound to the same root view as viewBinding, so both bindings
        // reach views of one hierarchy.
        learningBinding = LayoutLearningVideoBinding.bind(viewBinding.root)
        learningBinding.rlLearningDetailControl.visibility = View.GONE

        bindClickListeners()

        // Each page open raises the shared play position, which setupVideoPlayer and
        // processVideoInfo then pass to the player and to VideoPlayerManager.
        AppInfo.playPosition += 1
        // This page runs with learningLanguage 4; the setting is overwritten whenever it differs.
        if (VideoSettings.learningLanguage != 4) {
            VideoSettings.learningLanguage = 4
        }

    }

    override fun initObserver() {
        super.initObserver()

        // Each emitted next video goes to processVideoInfo, which stores it as playingVideoInfo
        // or, for an empty URL, sets loadState to 3.
        viewModel.videoInfoLiveData.observe(this) { videoInfo -> processVideoInfo(videoInfo) }

        // Caches the remaining caption times in the "times" preference that the caption buttons
        // and initViewData read. For example, a remainTime of 0 makes the next caption tap show
        // the buy dialog for a non-VIP user.
        viewModel.reportTimes.observe(this) { cacheRemainTimes(it) }

        // A successful submit whose data has isLast turns the next ivNext tap into the finish
        // dialog. Failures and non-last results leave isLastAnswer as it was.
        viewModel.submitResult.observe(this) {
            if (it.isSuccess) {
                val data = it.datas as SubmitAnswerResult?
                if (data != null && data.isLast) {
                    isLastAnswer = true
                }
            }
        }
        // stored mirrors the server result, so the collect button's next tap sends the opposite
        // request: "1" leads to cancelCollectVideo, anything else to collectVideo.
        viewModel.collectResult.observe(this) {
            if (it.isSuccess) {
                videoInfo?.stored = "1"
                ToastUtils.show("收藏成功")
                learningBinding.ivLearningCollect.setImageResource(com.zalravia.library_res.R.drawable.icon_favorite_success)
            }
        }
        viewModel.cancelCollectResult.observe(this) {
            if (it.isSuccess) {
                videoInfo?.stored = "0"
                ToastUtils.show("取消收藏成功")
                learningBinding.ivLearningCollect.setImageResource(com.zalravia.library_res.R.drawable.icon_favorite)
            }
        }

        // States 2 and 3 both end the loading overlay started by ivNext, toNextVideo or
        // playNextVideo; state 1 leaves it on.
        viewModel.loadState.observe(this) { state ->
            if (state == 2 || state == 3) {
                setLoading(false)
            }
        }

        viewModel.submitState.observe(this) { state ->
            if (state == 2 || state == 3) {
                setLoading(false)
            }
        }


        // Any change event resets the loop counter to zero; the payload is ignored.
        EventTracker.observe<Int>(this, "video_change_loop_count") { _ ->
            if (this.loopCount != 0) {
                this.loopCount = 0
            }
        }

        // Speed is applied only while the player is in CURRENT_STATE_PLAYING. The string is parsed
        // with toFloat, which throws on non-numeric text.
        EventTracker.observe<String>(this, "video_change_speed") { speed ->
            if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                viewBinding.videoPlayer.setSpeedPlaying(speed.toFloat(), true)
            }
        }

        // Marks the user as VIP locally, so the caption buttons stop checking and refreshing the
        // remaining times.
        EventTracker.observe<String>(this, "buy_vip_success") {
            PreferenceHelper.putBoolean("is_vip", true)
        }

    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoading()
        } else {
            dismissLoading()
        }
    }

    /**
     * Records the caption choice as captionsFlag, which submitAnswer sends as isCaptions. It then
     * switches the top bar to feedback and share and lets LearningViewUtil show the answer choices
     * for that mode.
     */
    fun setPlayingState(isPlaying: Boolean) {
        captionsFlag = if (isPlaying) 1 else 0

        learningBinding.ivFeedback.visibility = View.VISIBLE
        learningBinding.ivShare.visibility = View.VISIBLE
        learningBinding.ivLearningSetting.visibility = View.GONE

        learningBinding.tbSubtitle.visibility = View.VISIBLE

        LearningViewUtil.showAnswerChoices(learningBinding, isPlaying)
    }

    /**
     * A null info makes every line a no-op. Each field is replaced by its decrypted value in
     * place, so the same VideoInfo object holds plain text afterwards; initData runs this on
     * Dispatchers.IO.
     */
    fun decryptVideoInfo(info: VideoInfo?) {
        info?.cnanswer = DecryptUtil.decrypt(info?.cnanswer)
        info?.enanswer = DecryptUtil.decrypt(info?.enanswer)
        info?.cnanswerBlur = DecryptUtil.decrypt(info?.cnanswerBlur)
        info?.enanswerBlur = DecryptUtil.decrypt(info?.enanswerBlur)
        info?.cntext = DecryptUtil.decrypt(info?.cntext)
        info?.entext = DecryptUtil.decrypt(info?.entext)
        info?.enAnswerTran = DecryptUtil.decrypt(info?.enAnswerTran)
        info?.enAnswerBlurTran = DecryptUtil.decrypt(info?.enAnswerBlurTran)
    }

    /**
     * Wires the buttons of the learning layout. Most handlers open a dialog or call one method
     * below, while the play, caption, answer-language, retry and next buttons also change page
     * state.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        // The player is released and the page finished only inside the callback passed to the quit
        // dialog.
        ViewClickHelper.setupClick(learningBinding.ivLearningBack, 2000, false) {
            CollectionQuitDialog(this, {
                releaseVideo()
                finish()
            }, com.zalravia.common.R.style.FullScreenDialogStyle).show()
        }
        ViewClickHelper.setupClick(learningBinding.ivFeedback, 500, false) {
            FeedbackDialog(this, videoInfo?.vid ?: "", com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
        }
        ViewClickHelper.setupClick(learningBinding.ivLearningSetting, 500, false) {
            learningSettingDialog = LearningSettingDialog(this, videoInfo,
                com.zalravia.common.R.style.FullScreenTransparentDialogStyle)
            learningSettingDialog?.show()
        }
        // The share title joins the app name, a fixed phrase and the long video title, which falls
        // back to an empty string.
        ViewClickHelper.setupClick(learningBinding.ivShare, 1000, false) {
            val shareUrl = VideoShareHelper.buildLvideoUrl(videoInfo?.lid.toString())
            val cover = videoInfo?.cover ?: ""
            val title = AppInfo.appName + " · 沉浸式看剧学英语：" + (videoInfo?.longVideoTitle ?: "")
            val description = AppInfo.appName + " - 海量视频轻松学"
            ShareInformationDialog(this, shareUrl, cover, title, description, 98,
                com.zalravia.common.R.style.FullScreenDialogStyle).show()
        }
        ViewClickHelper.setupClick(learningBinding.ivLearningCollect, 500, false) {
            if (videoInfo?.stored == "1") {
                cancelCollectVideo()
            } else {
                collectVideo()
            }
        }
        ViewClickHelper.setupClick(learningBinding.ivPractice, 1000, false) {
            val json = JsonUtils.toJson(videoInfo)
            PracticeDialog(this, json).show()
        }
        ViewClickHelper.setupClick(learningBinding.ivAnalysis, 500, false) {
            AnalysisDialog(this, videoInfo?.vid ?: "", com.zalravia.common.R.style.FullScreenDialogStyle).show()
        }
        // A tap while playing pauses. Any other state counts as a play request, which also arms
        // the replay loop in startVideoLoop through isPlayClicked.
        ViewClickHelper.setupClick(learningBinding.ivVideoPlay, 1000, false) {
            if (isFirstVideoLoad && learningBinding.llChoiceSubtitle.visibility == View.VISIBLE) {
                isFirstVideoLoad = false
                AnalyticsTracker.trackEventWithName("app_unanswered_replay", "未开始答题重播视频")
            }
            if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                pauseVideoAndUpdate()
            } else {
                isPlayClicked = true
                // 播放完成后再次播放时累加循环次数，达到上限后归零
                if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                    val maxLoopCount = VideoSettings.videoLoopCount
                    // With videoLoopCount 2, replays after completion move loopCount through 0, 1
                    // and 2, and the next one resets it to 0. The count is handed to each
                    // VideoLoopTask in addTask.
                    if (loopCount >= maxLoopCount) {
                        loopCount = 0
                    } else {
                        loopCount += 1
                    }
                }
                startVideo()
            }
        }
        ViewClickHelper.setupClick(learningBinding.ivVideoSetting, 500, false) {
            VideoSettingDialog(this, com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
        }

        // Starting captioned answering needs VIP or at least one remaining time. For example, a
        // non-VIP user with times 0 sees the buy dialog and captions stay off.
        ViewClickHelper.setupClick(learningBinding.clOpenSubtitle, 1000, false) {
            AnalyticsTracker.trackEventWithName("APP_VIDEO_STUDY_SELECT_CAPTION", "开启字幕答题")
            if (!PreferenceHelper.getBoolean("is_vip") && PreferenceHelper.getInt("times") <= 0) {
                LearningViewUtil.showBuyVipDialog(this)
            } else {
                setPlayingState(true)
                startCountdown()
                // Non-VIP users refresh their remaining times after each captioned start, and the
                // reportTimes observer writes the result to the "times" preference.
                if (!PreferenceHelper.getBoolean("is_vip")) {
                    viewModel.fetchReportTimes()
                }
            }
        }
        ViewClickHelper.setupClick(learningBinding.tvNotOpenSubtitle, 1000, false) {
            AnalyticsTracker.trackEventWithName("APP_VIDEO_STUDY_SELECT_NO_CAPTION", "不开启字幕答题")
            // The uncaptioned path skips the VIP and times check and sends isCaptions 0 on submit.
            setPlayingState(false)
            startCountdown()
        }
        // Turns captions on during a question with the same VIP and times gate as clOpenSubtitle,
        // but without starting the countdown.
        ViewClickHelper.setupClick(learningBinding.ivShowSubtitle, 1000, false) {
            if (!PreferenceHelper.getBoolean("is_vip") && PreferenceHelper.getInt("times") <= 0) {
                LearningViewUtil.showBuyVipDialog(this)
            } else {
                setPlayingState(true)
                if (!PreferenceHelper.getBoolean("is_vip")) {
                    viewModel.fetchReportTimes()
                }
            }
        }

        ViewClickHelper.setupClick(learningBinding.tvRemainingTimes, 500, false) {
            LearningViewUtil.showTimesPop(learningBinding.tvRemainingTimes, this)
        }
        ViewClickHelper.setupClick(learningBinding.tvRemainingTime, 500, false) {
            LearningViewUtil.showTimesPop(learningBinding.tvRemainingTime, this)
        }

        // Flips answerLanguage between 0 and 1, updates the label and rebuilds both choices.
        // submitAnswer then sends the new value as lang.
        ViewClickHelper.setupClick(learningBinding.ivAnswerType, 1000, false) {
            if (VideoSettings.answerLanguage == 0) {
                learningBinding.ivAnswerType.setImageResource(com.zalravia.library_res.R.drawable.label_answer_english)
                VideoSettings.answerLanguage = 1
                setupAnswers()
            } else {
                learningBinding.ivAnswerType.setImageResource(com.zalravia.library_res.R.drawable.label_answer_chinese)
                VideoSettings.answerLanguage = 0
                setupAnswers()
            }
        }

        // Left is slot 1 and right is slot 2; selectAnswer passes the slot together with
        // isAnswerSwapped to LearningViewUtil.
        ViewClickHelper.setupClick(learningBinding.rlLeftAnswer, 500, false) { selectAnswer(1) }
        ViewClickHelper.setupClick(learningBinding.rlRightAnswer, 500, false) { selectAnswer(2) }

        // Dims the view to 0.6 alpha on press and restores it on release. Returning false leaves
        // the event to the view's normal click handling.
        learningBinding.rlEnterCollection.setOnTouchListener { view, event ->
            val action = event?.action
            if (action == MotionEvent.ACTION_DOWN) {
                lifecycleScope.launch(Dispatchers.Main) { view.alpha = 0.6f }
            } else if (action == MotionEvent.ACTION_UP) {
                lifecycleScope.launch(Dispatchers.Main) { view.alpha = 1f }
            }
            false
        }

        // The first two taps rebuild the player for the same video, taking retryCount from 0 to 1
        // and then from 1 to 2. The third tap, with retryCount 2, moves on through toNextVideo.
        // The button hides either way until onPlayError shows it again.
        ViewClickHelper.setupClick(learningBinding.ivRetry, 800, false) {
            if (retryCount == 2) {
                toNextVideo()
            } else {
                retryCount++
                setupVideoPlayer()
            }
            learningBinding.ivRetry.visibility = View.GONE
        }
        // With isLastAnswer set, the finish dialog replaces navigation. Otherwise the page moves
        // on at once only when both the next-video load and the answer submit are in state 2. Any
        // other mix parks the tap in isPendingPlay, shows loading and repeats whichever request
        // ended in state 3.
        ViewClickHelper.setupClick(learningBinding.ivNext, 800, false) {
            if (isLastAnswer) {
                CollectionFinishDialog(this, videoInfo?.lid.toString(), videoInfo?.longVideoCover ?: "",
                    videoInfo?.longVideoTitle ?: "", { finish() },
                    com.zalravia.common.R.style.FullScreenDialogStyle).show()
            } else {
                if (viewModel.loadState.value == 2 && viewModel.submitState.value == 2) {
                    playNextVideo()
                    return@setupClick
                }
                isPendingPlay = true
                setLoading(true)
                if (viewModel.loadState.value == 3) {
                    startFavoriteTimer()
                }
                // 答案提交失败时按选项顺序重新提交
                if (viewModel.submitState.value == 3) {
                    // Example: in answer mode with isAnswerSwapped true the resubmission sends 1,
                    // and outside answer mode with isAnswerSwapped false it also sends 1; the two
                    // other cases send 0.
                    if (LearningViewUtil.isAnswerMode()) {
                        if (isAnswerSwapped) {
                            submitAnswer(1)
                        } else {
                            submitAnswer(0)
                        }
                    } else if (isAnswerSwapped) {
                        submitAnswer(0)
                    } else {
                        submitAnswer(1)
                    }
                }
            }
        }

    }

    /**
     * Stores the server's remaining caption times for the gates in bindClickListeners and the
     * counters in initViewData.
     */
    private fun cacheRemainTimes(data: ReportTimesInfo) {
        PreferenceHelper.putInt("times", data.remainTime)
    }

    fun bindLeftAnswer(text: String) {
        LearningViewUtil.showLeftAnswer(this, learningBinding, text) { selectAnswer(1) }
    }

    fun bindRightAnswer(text: String) {
        LearningViewUtil.showRightAnswer(this, learningBinding, text) { selectAnswer(2) }
    }

    fun showSubtitle(text: String) {
        isSubtitleLoaded = true
        LearningViewUtil.showSubtitle(this, learningBinding, text)
    }

    /**
     * Sends the video id as a JSON object; without videoInfo the vid is empty. The
     * cancelCollectResult observer then sets stored to "0" and swaps the icon.
     */
    fun cancelCollectVideo() {
        val map = HashMap<String, String>()
        map["vid"] = videoInfo?.vid ?: ""
        viewModel.cancelCollect(JsonConverter.toJson(map))
    }

    fun showAnswerResult(answer: Int) {
        LearningViewUtil.highlightWords(this, answer, learningBinding)
    }

    /**
     * Same request shape as cancelCollectVideo. On success the collectResult observer sets stored
     * to "1".
     */
    fun collectVideo() {
        val map = HashMap<String, String>()
        map["vid"] = videoInfo?.vid ?: ""
        viewModel.collect(JsonConverter.toJson(map))
    }

    /**
     * Slots 1 and 2 come from the left and right choices, and slot 3 from the countdown callback.
     * LearningViewUtil also receives isAnswerSwapped and callbacks to highlight the result and to
     * submit.
     */
    fun selectAnswer(answer: Int) {
        LearningViewUtil.controlAnswerShow(this, learningBinding, videoInfo, answer, isAnswerSwapped,
            { showAnswerResult(it) }, { submitAnswer(it) })
    }

    /**
     * Called after decryption and whenever answerLanguage flips. It passes isAnswerSwapped so the
     * side order chosen in initViewData holds for the whole page.
     */
    fun setupAnswers() {
        LearningViewUtil.refreshCnAnswer(learningBinding, isAnswerSwapped, videoInfo,
            { bindLeftAnswer(it) }, { bindRightAnswer(it) })
    }

    /**
     * Same left and right routing as setupAnswers, with a type argument passed on to
     * LearningViewUtil.
     */
    fun refreshAnswers(type: Int) {
        LearningViewUtil.refreshEnAnswer(learningBinding, isAnswerSwapped, type, videoInfo,
            { bindLeftAnswer(it) }, { bindRightAnswer(it) })
    }

    /**
     * With no next video cached, the tap is parked and the next video is requested again. With one
     * cached, the player is released first, then videoType 0 reopens this page and any other type
     * opens CollectionLearningActivity. Both paths finish the current page.
     */
    fun playNextVideo() {
        if (playingVideoInfo != null) {
            releaseVideo()
            if (playingVideoInfo?.videoType == 0) {
                val intent = Intent(this, SynonymActivity::class.java)
                intent.putExtra("videoInfo", JsonUtils.toJson(playingVideoInfo))
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, CollectionLearningActivity::class.java)
                intent.putExtra("videoInfo", JsonUtils.toJson(playingVideoInfo))
                startActivity(intent)
                finish()
            }
        } else {
            isPendingPlay = true
            setLoading(true)
            startFavoriteTimer()
        }
    }

    /**
     * Pairs the player pause with the play icon, so the ivVideoPlay button shows the action a tap
     * will take.
     */
    internal fun pauseVideoAndUpdate() {
        viewBinding.videoPlayer.onVideoPause()
        learningBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_video_play)
    }

    private fun resumeVideo() {
        viewBinding.videoPlayer.onVideoResume()
        learningBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_course_video_pause)
    }

    /**
     * Called before navigating to the next page and from the quit dialogs.
     */
    fun releaseVideo() {
        LearningViewUtil.releaseVideo(viewBinding.videoPlayer, learningBinding.ivShotVideoComplete)
    }

    /**
     * Used for play taps, replays after completion and each loop restart in startVideoLoop.
     */
    fun startVideo() {
        viewBinding.videoPlayer.startPlayLogic()
        learningBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_course_video_pause)
    }

    /**
     * Requests the next video, sending the current lid and vid as JSON. The reply arrives through
     * videoInfoLiveData and loadState.
     */
    private fun startFavoriteTimer() {
        val params = hashMapOf("lid" to "${videoInfo?.lid}", "vid" to (videoInfo?.vid ?: ""))

        viewModel.loadVideoInfo(JsonConverter.toJson(params))
    }

    /**
     * State 2 plays the next video now. State 1 only shows loading and waits for the running
     * request. Any other state shows loading and requests the next video again.
     */
    fun toNextVideo() {
        // Set first, so a later processVideoInfo call can still open the next page when the
        // request is still running.
        isPendingPlay = true
        if (viewModel.loadState.value == 2) {
            playNextVideo()
        } else if (viewModel.loadState.value == 1) {
            setLoading(true)
        } else {
            setLoading(true)
            startFavoriteTimer()
        }
    }

    /**
     * Runs once decryption is done. The side swap is drawn here, so it stays fixed for later
     * setupAnswers, selectAnswer and resubmission calls on this page.
     */
    fun initViewData() {
        isAnswerSwapped = random.nextBoolean()
        if (PreferenceHelper.getBoolean("is_vip")) {
            learningBinding.tvRemainingTimes.visibility = View.GONE
            learningBinding.tvRemainingTime.visibility = View.GONE
        } else {
            learningBinding.tvRemainingTimes.text = PreferenceHelper.getInt("times").toString()
            learningBinding.tvRemainingTime.text = PreferenceHelper.getInt("times").toString()
        }
        if (VideoSettings.answerLanguage == 0) {
            learningBinding.ivAnswerType.setImageResource(com.zalravia.library_res.R.drawable.label_answer_chinese)
        } else {
            learningBinding.ivAnswerType.setImageResource(com.zalravia.library_res.R.drawable.label_answer_english)
        }
        // Shows the position within the series; for example, lIndex 3 and lTotal 10 give "3/10".
        learningBinding.tvTopicProgress.text = "${videoInfo?.lIndex}/${videoInfo?.lTotal}"
        if (videoInfo?.stored == "1") {
            learningBinding.ivLearningCollect.setImageResource(com.zalravia.library_res.R.drawable.icon_favorite_success)
        } else {
            learningBinding.ivLearningCollect.setImageResource(com.zalravia.library_res.R.drawable.icon_favorite)
        }
        // The first toggleSubtitle call starts from isSubtitleShown false, so it loads the English
        // subtitle and shows the subtitle bar rather than the Chinese line.
        toggleSubtitle()
        setupAnswers()
    }

    /**
     * The countdown length is the video duration, or 15 when it is absent; LoadingHelper's
     * callback selects slot 3.
     */
    private fun startCountdown() {
        val seconds = videoInfo?.duration ?: 15
        LoadingHelper.show(this, learningBinding, seconds) { selectAnswer(3) }
    }

    /**
     * Values go out mixed: answer as a string, lang and isCaptions as numbers, and lid or
     * videoType as an empty string when missing. The submitState observer then ends loading, and
     * submitResult may mark the last answer.
     */
    fun submitAnswer(answer: Int) {
        val map = HashMap<String, Any>()
        map["vid"] = videoInfo?.vid ?: ""
        map["lid"] = videoInfo?.lid ?: ""
        map["videoType"] = videoInfo?.videoType ?: ""
        map["answer"] = answer.toString()
        map["lang"] = VideoSettings.answerLanguage
        map["isCaptions"] = captionsFlag
        viewModel.submitAnswer(JsonConverter.toJson(map))
    }

    /**
     * Each call swaps between the English subtitle bar and the Chinese line. From the start state,
     * call one shows tbSubtitle, call two shows tvChineseSubtitle with cntext at 15sp, and call
     * three shows tbSubtitle again without reloading text. Exceptions inside are caught and
     * dropped.
     */
    fun toggleSubtitle() {
        try {
            if (isSubtitleShown) {
                isSubtitleShown = false
                if (!isSubtitleLoaded) {
                    showSubtitle(videoInfo?.entext ?: "")
                }
                if (!isCnRevealed) {
                    isCnRevealed = true
                    learningBinding.tvChineseSubtitle.textSize = 15f
                    learningBinding.tvChineseSubtitle.text = videoInfo?.cntext
                }
                learningBinding.tvChineseSubtitle.visibility = View.VISIBLE
                learningBinding.tbSubtitle.visibility = View.GONE
            } else {
                isSubtitleShown = true
                if (!isSubtitleLoaded) {
                    showSubtitle(videoInfo?.entext ?: "")
                }
                learningBinding.tbSubtitle.visibility = View.VISIBLE
                learningBinding.tvChineseSubtitle.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    override fun setViewModelClass(): Class<SynonymVM> = SynonymVM::class.java
    override fun createViewBinding(): ActivitySynonymBinding {
        return ActivitySynonymBinding.inflate(layoutInflater)
    }


    /**
     * Numbers tasks 1, 2, 3 and so on by pre-incrementing questionIndex. Each task is stamped with
     * the current loopCount and the video duration (0 when absent) before it is queued.
     */
    suspend fun addTask(): VideoLoopTask {
        val task = VideoLoopTask((++questionIndex).toString(), loopCount, videoInfo?.duration ?: 0)
        taskQueue.enqueue(task)
        return task
    }

    /**
     * Acts only after the user has tapped play. Each prepare after the first queues a task, waits
     * off the main thread for its result and restarts playback on the main thread when that result
     * is above 0.
     */
    private fun startVideoLoop() {
        if (isPlayClicked) {
            loopScope.launch {
                val task = addTask()
                val count = task.awaitResult()
                withContext(Dispatchers.Main) {
                    if (count > 0) {
                        startVideo()
                    }
                }
            }
        }
    }

    /** 播放视频 */
    internal fun setupVideoPlayer() {
        // playPosition comes from the counter raised in initView.
        viewBinding.videoPlayer.playTag = "synonym"
        viewBinding.videoPlayer.playPosition = AppInfo.playPosition

        // The URL is routed through VideoPlayerManager before setUp, and false turns off caching
        // while playing in GSYVideoPlayer's setUp.
        viewBinding.videoPlayer.setUp(
            VideoPlayerManager.getInstance(this).getVideoUrl(videoInfo?.videoUrl),
            false,
            "学习"
        )

        viewBinding.videoPlayer.isNeedOrientationUtils = false
        viewBinding.videoPlayer.setReleaseWhenLossAudio(false)

        viewBinding.videoPlayer.startPlayLogic()
        viewBinding.videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            // The first prepare only reveals the score area and caption choice and clears
            // isVideoPlayNeedShow. Later prepares, such as after a replay, go to startVideoLoop.
            // In both cases the icon shows play.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                learningBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_video_play)
                if (isVideoPlayNeedShow) {
                    learningBinding.rlLearningScore.visibility = View.VISIBLE
                    learningBinding.llChoiceSubtitle.visibility = View.VISIBLE
                    isVideoPlayNeedShow = false
                } else {
                    startVideoLoop()
                }
            }

            // The retry button is shown here; its handler rebuilds the player up to two times
            // before moving on.
            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                ToastUtils.show(getString(com.zalravia.longvideo.R.string.video_play_error))
                learningBinding.ivRetry.visibility = View.VISIBLE
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
            }
        })
    }

    /**
     * With a non-empty URL, the video is handed to VideoPlayerManager and kept as playingVideoInfo
     * for playNextVideo.
     */
    private fun processVideoInfo(videoInfo: VideoInfo) {
        if (!TextUtils.isEmpty(videoInfo.videoUrl)) {
            VideoPlayerManager.getInstance(this).play(videoInfo.videoUrl, AppInfo.playPosition)
            playingVideoInfo = videoInfo

            // A parked "next" tap goes ahead only once submitState is 2. Otherwise
            // playingVideoInfo is stored and the page waits for another trigger.
            if (isPendingPlay) {
                val value = viewModel.submitState.value
                if (value == 2) {
                    playNextVideo()
                }
            }
        } else {
            ToastUtils.show(getString(com.zalravia.longvideo.R.string.data_mistake))
            // Setting 3 ends the loading overlay through the loadState observer. The next tap on
            // ivNext then requests the next video again.
            viewModel.loadState.value = 3
        }
    }

    /**
     * Back goes through the quit dialog; release and the default back handling run only from its
     * confirm callback.
     */
    override fun onBackPressed() {
        val quitDialog = CollectionQuitDialog(this, {
            releaseVideo()
            super.onBackPressed()
        }, com.zalravia.common.R.style.FullScreenDialogStyle)

        quitDialog.show()
    }

    /**
     * loopScope is cancelled so a pending VideoLoopTask wait cannot call startVideo after the page
     * is gone. The manager releases only this page's URL.
     */
    override fun onDestroy() {
        LoadingHelper.release()
        loopScope.cancel()
        VideoPlayerManager.getInstance(this).release(videoInfo?.videoUrl)
        WordPopWindowManager.dismissPopup()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses only a playing video, switching the icon to play; other states are left alone.
        if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
            pauseVideoAndUpdate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only while isVideoPlayNeedShow is still true, which in this class only the first
        // onPrepared clears, and only from the paused state.
        if (isVideoPlayNeedShow && viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
            resumeVideo()
        }
    }
}
