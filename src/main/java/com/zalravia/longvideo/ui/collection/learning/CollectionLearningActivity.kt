/*
 * Plays one clip of a collection and, unless the clip is videoType 1 or has no question, slides in
 * a timed choice or fill-in question over it. initData parses the intent's VideoInfo JSON,
 * decrypts the subtitles, starts the player and asks the view model for the next clip at once.
 * Answers, timeouts and type-1 clips all end in showTopicTextNext, which submits through the view
 * model. ivNext then reads loadState and submitState: 2 on both moves on to the next activity, and
 * 3 on either retries that request. isFirstPlay splits the first onPrepared, which shows the
 * question, from later ones, which go through videoLoop and the TaskQueue.
 */
package com.zalravia.longvideo.ui.collection.learning

import android.content.Intent
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalravia.common.base.BaseActivity
import com.zalravia.library_model.bean.CollectionTopicOption
import com.zalravia.library_model.bean.ReportTimesInfo
import com.zalravia.library_model.bean.TopicAnswerInfo
import com.zalravia.library_model.bean.TopicTextInfo
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.ChoiceAnswerAdapter
import com.zalravia.longvideo.databinding.ActivityCollectionLearningBinding
import com.zalravia.longvideo.dialog.AnalysisDialog
import com.zalravia.longvideo.dialog.CollectionFinishDialog
import com.zalravia.longvideo.dialog.CollectionQuitDialog
import com.zalravia.longvideo.dialog.FeedbackDialog
import com.zalravia.longvideo.dialog.LearningSettingDialog
import com.zalravia.longvideo.dialog.PracticeDialog
import com.zalravia.longvideo.dialog.ShareInformationDialog
import com.zalravia.longvideo.dialog.VideoSettingDialog
import com.zalravia.longvideo.ui.collection.synonym.SynonymActivity
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.SoundEffectUtil
import unnamed.AppInfo
import unnamed.EventTracker
import unnamed.JsonUtils
import unnamed.JsonConverter
import unnamed.VideoSettings
import unnamed.DecryptUtil
import unnamed.VideoLoopTask
import unnamed.VideoShareHelper
import unnamed.PreferenceHelper
import unnamed.TaskQueue
import unnamed.ToastUtils
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import unnamed.VideoPlayerManager
import unnamed.LearningViewUtil
import unnamed.WordPopWindowManager
import unnamed.clicks
import unnamed.setFullScreenMode
import unnamed.setStatusBarLightMode
import unnamed.transparentStatusBar

class CollectionLearningActivity : BaseActivity<ActivityCollectionLearningBinding, CollectionLearningVM>() {

    /**
     * Decrypted in place by updateSubtitleText, so every later JSON copy of it, such as the one
     * PracticeDialog gets, carries the plain subtitle text.
     */
    internal var videoInfo: VideoInfo? = null
    /**
     * Filled by reStructVideoInfo once the next clip has a non-empty URL. While it is null,
     * showTopicClose waits and re-requests instead of navigating.
     */
    private var nextVideoInfo: VideoInfo? = null

    /**
     * Set on the first play tap and never cleared, so every later onPrepared runs a loop task
     * after that.
     */
    private var isPendingPlay: Boolean = false
    /**
     * Set once a successful submit result reports isLast. After that ivNext shows the finish
     * dialog instead of moving to another clip.
     */
    private var isLastAnswer: Boolean = false
    /**
     * Passed into each VideoLoopTask. The video_change_loop_count event resets it to 0.
     */
    internal var loopIndex = 0
    internal var choiceAdapter: ChoiceAnswerAdapter? = null
    /**
     * Infinite shake on ivNext, started by showTopicStatus and stopped in releasePlayer and
     * onDestroy.
     */
    private var shakeAnimator: YoYo.YoYoString? = null
    /**
     * True while ivNext has been tapped but the next clip or the submission is not ready, so
     * reStructVideoInfo can finish the move when data arrives.
     */
    private var isWaitingNext = false
    /**
     * Sent as the answer field and used to pick the sound: 0 plays the mistake effect, any other
     * value the correct one.
     */
    var answerState = 0
    /**
     * Loaded in initData after the URL check, so it stays uninitialised when the activity finishes
     * early.
     */
    lateinit var subtitleFont: Typeface

    /**
     * Debounce stamp for answer-tag taps, 500 ms apart.
     */
    private var lastTopicTapTime = 0L

    /**
     * Lets setupChoiceView or showTopicInput build the question only once. It is set only after a
     * build succeeds, so a thrown exception leaves it false.
     */
    private var isTopicInit = false

    /**
     * Becomes true when the last fill-in answer is placed.
     */
    internal var isTopicFinish = false

    /**
     * 当前的进度值
     */
    var progressValue = 0

    /**
     * 进度条三分之二处的值
     */
    var progressHalf = 0
        private set

    /**
     * 进度条每阶段的值
     */
    var progressStep = 0
        private set

    /**
     * Debounce stamp for subtitle word taps, 500 ms apart.
     */
    private var lastTapTime = 0L

    /**
     * Gives each VideoLoopTask an id: 1, 2, 3 and so on for this activity instance.
     */
    private var taskId = 0

    /**
     * True until the first onPrepared. tvListenAgain sets it back so the next preparation takes
     * the question branch again. onResume resumes only while it holds.
     */
    private var isFirstPlay = true

    /**
     * The question split into words, with blanks marked; the ids in the answer list point at these
     * indices.
     */
    private val topicTextList = ArrayList<TopicTextInfo>()
    private val topicAnswerList = ArrayList<TopicAnswerInfo>()

    /**
     * 进度刷新间隔（毫秒）
     */
    private val progressInterval = 20L
    /**
     * Replaced on every setupProgressBar and set to null by stopCountdown. A cancelled
     * java.util.Timer cannot take new tasks, so it is never reused.
     */
    private var countdownTimer: Timer? = Timer()
    private val taskQueue = TaskQueue()
    /**
     * No dispatcher is given, so launches here run on Dispatchers.Default. videoLoop switches to
     * Main before touching the player.
     */
    private val loopScope = CoroutineScope(Job())
    private var autoNext = true
    override var pageState = 2


    /**
     * Bumps the shared position so this instance's player and the preload of the next clip use a
     * new number.
     */
    override fun initData() {
        AppInfo.playPosition = AppInfo.playPosition + 1
        videoInfo = JsonUtils.fromJson(intent.getStringExtra("videoInfo"), VideoInfo::class.java)

        // Returns before any font, subtitle or player setup, so a missing or empty URL only shows
        // a toast and closes.
        if (videoInfo?.videoUrl.isNullOrEmpty()) {
            ToastUtils.show("视频信息异常")
            finish()
            return
        }

        subtitleFont = Typeface.createFromAsset(resources.assets, "inter_semibold.otf")
        // Shows the clip's place in the collection, e.g. lIndex 3 and lTotal 10 give "3/10".
        viewBinding.tvTopicProgress.text = "${videoInfo?.lIndex}/${videoInfo?.lTotal}"
        if (videoInfo?.hasAnalysis == 1) {
            viewBinding.ivAnalysis.visibility = View.VISIBLE
        } else {
            viewBinding.ivAnalysis.visibility = View.INVISIBLE
        }
        // Must run before setupVideoPlayer and the subtitle tags, because it decrypts cntext and
        // entext first.
        updateSubtitleText()
        setupVideoPlayer()
        // Prefetches the next clip right away so ivNext can usually navigate without a wait.
        requestNextVideo()

        // Type-1 clips have no question. They submit at once, and showTopicTextNext leaves out the
        // answer field and the sound for them.
        if (videoInfo?.videoType == 1) {
            answerState = 0
            showTopicTextNext()
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Every loaded next-clip record is checked and stored by reStructVideoInfo.
        viewModel.videoInfo.observe(this) { reStructVideoInfo(it) }
        // Only a successful result with isLast true flips isLastAnswer. Nothing here clears it
        // again.
        viewModel.submitResult.observe(this) { result ->
            if (result.isSuccess && result.datas?.isLast == true) {
                isLastAnswer = true
            }
        }
        // Either end state of a submission dismisses the loading that ivNext may have shown.
        viewModel.submitState.observe(this) { state ->
            if (state == 2 || state == 3) {
                showLoading(false)
            }
        }

        // The remaining-times reply is cached under "times" for the subtitle gate.
        viewModel.reportTimes.observe(this) { cacheRemainTimes(it) }

        EventTracker.observe(this, "video_change_loop_count", false, Observer<Int> { clearLoopCount(it) })
        EventTracker.observe(this, "video_change_speed", false, Observer<String> { updateVideoSpeed(it) })
        EventTracker.observe(this, "buy_vip_success", false, Observer<String> { onBuyVipSuccess(it) })
    }

    override fun initView() {
        val preferenceHelper = PreferenceHelper
        // Applies the stored subtitle mode, which is 0, 1 or 2 (see setSubtitleLanguage).
        setSubtitleLanguage(preferenceHelper.getInt("long_video_subtitle_language"))
        if (VideoSettings.learningLanguage != 4) VideoSettings.learningLanguage = 4

        refreshCaptionView()

        // VIP users never see the counter. Others see the cached count as it was when the view was
        // built.
        if (preferenceHelper.getBoolean("is_vip")) {
            viewBinding.tvRemainingTime.visibility = View.GONE
        } else {
            viewBinding.tvRemainingTime.text = preferenceHelper.getInt("times").toString()
        }
    }

    override fun init() {
        transparentStatusBar()
        setStatusBarLightMode(false)
        setFullScreenMode(true)
        super.init()
    }

    private fun setupVideoPlayer() {
        viewBinding.videoPlayer.setPlayPosition(AppInfo.playPosition)
        viewBinding.videoPlayer.setPlayTag("collectionLearning")
        // The URL goes through the player manager's proxy, the same proxy that preloads the next
        // clip and is cleared in onDestroy.
        viewBinding.videoPlayer.setUp(
            VideoPlayerManager.getProxy(this).getProxyUrl(videoInfo?.videoUrl ?: ""), false, "长视频"
        )
        viewBinding.videoPlayer.setNeedOrientationUtils(false)
        viewBinding.videoPlayer.setReleaseWhenLossAudio(false)
        viewBinding.videoPlayer.startPlayLogic()

        viewBinding.videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            // Fires on the first start and again after a replay. The first time it shows the
            // question; after that it hands off to videoLoop.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_video_play)
                if (isFirstPlay) {
                    isFirstPlay = false
                    when {
                        // No question panel for type-1 clips or clips without a question: only the
                        // frame image and the shaking next button.
                        videoInfo?.videoType == 1 || videoInfo?.question == null -> {
                            showTopicStatus()
                        }

                        else -> {
                            viewBinding.tvTopicTitle.text = videoInfo?.question?.title
                                ?: ""
                            // Question type 1 builds the shuffled choice list. Any other type
                            // builds the fill-in blanks.
                            if (videoInfo?.question?.type == 1) {
                                setupChoiceView()
                            } else {
                                showTopicInput()
                            }
                            // Slides the panel in from one panel-width to the right (fromX 1 to 0)
                            // over 500 ms.
                            val animation = TranslateAnimation(
                                Animation.RELATIVE_TO_SELF,
                                1f,
                                Animation.RELATIVE_TO_SELF,
                                0f,
                                Animation.RELATIVE_TO_SELF,
                                0f,
                                Animation.RELATIVE_TO_SELF,
                                0f
                            )
                            animation.duration = 500
                            viewBinding.rlCollectionTopic.startAnimation(animation)
                            viewBinding.rlCollectionTopic.visibility = View.VISIBLE
                            // The countdown starts only when a question is actually shown.
                            setupProgressBar()
                        }
                    }
                } else {
                    // Later preparations loop the clip only after the user has tapped play (see
                    // videoLoop).
                    videoLoop()
                }
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
            }

            // Hides the cover once playback reaches its natural end.
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                viewBinding.videoCover.visibility = View.GONE
            }
        })
    }


    /**
     * Turns the English subtitle into tappable word tags. An empty string leaves the tags as they
     * are.
     */
    fun submitFeedback(entext: String) {
        if (!TextUtils.isEmpty(entext)) {
            // Splits on single spaces only, so two spaces in a row produce an empty tag.
            val split: Array<String> = entext.split(" ".toRegex()).toTypedArray()
            viewBinding.tbSubtitleEnglish.adapter = SubtitleWordAdapter(split, this)
            viewBinding.tbSubtitleEnglish.setOnTagClickListener { viewWord, position, parent ->
                if ((System.currentTimeMillis() - lastTapTime) > 500) {
                    // 防止下面的代码在一瞬间执行了两次才对 lastTapTime 进行修改
                    lastTapTime = System.currentTimeMillis()
                    // Highlights the tapped word, then opens its popup with the same token.
                    viewWord.setBackgroundResource(R.drawable.yellow_bg)
                    /*** 判断单词点开弹窗弹 ***/
                    showWordPopup(split[position], viewWord)
                }
                false
            }
        }
    }


    /**
     * 0 shows English only, 1 both languages, 2 Chinese only. Any other value leaves the views
     * unchanged.
     */
    private fun setSubtitleLanguage(type: Int) {
        when (type) {
            0 -> {
                viewBinding.tvSubtitleChinese.visibility = View.GONE
                viewBinding.tbSubtitleEnglish.visibility = View.VISIBLE
                viewBinding.spaceSubtitle.visibility = View.GONE
                viewBinding.ivCollectionSubtitleState.setImageResource(R.drawable.icon_english)
            }

            1 -> {
                viewBinding.tvSubtitleChinese.visibility = View.VISIBLE
                viewBinding.tbSubtitleEnglish.visibility = View.VISIBLE
                viewBinding.spaceSubtitle.visibility = View.VISIBLE
                viewBinding.ivCollectionSubtitleState.setImageResource(R.drawable.icon_bilingual)
            }

            2 -> {
                viewBinding.tvSubtitleChinese.visibility = View.VISIBLE
                viewBinding.tbSubtitleEnglish.visibility = View.GONE
                viewBinding.spaceSubtitle.visibility = View.GONE
                viewBinding.ivCollectionSubtitleState.setImageResource(R.drawable.icon_chinese)
            }
        }
    }


    /**
     * Overwrites the encrypted fields with their decrypted text, so it must run only once per
     * VideoInfo. initData calls it once.
     */
    private fun updateSubtitleText() {
        videoInfo?.cntext = DecryptUtil.decrypt(videoInfo?.cntext)
        videoInfo?.entext = DecryptUtil.decrypt(videoInfo?.entext)
        val entext = videoInfo?.entext ?: ""
        submitFeedback(entext)

        viewBinding.tvSubtitleChinese.text = videoInfo?.cntext ?: ""
    }


    /**
     * Wires every click on the page. Most handlers open dialogs that get the current videoInfo or
     * its ids.
     */
    private fun refreshCaptionView() {

        // Quitting releases the player before finishing, the same as onBackPressed.
        viewBinding.ivBack.clicks(2000, false) {
            CollectionQuitDialog(this, {
                releasePlayer()
                finish()
            }, com.zalravia.common.R.style.FullScreenDialogStyle).show()
        }

        viewBinding.ivFeedback.clicks(500, false) {
            FeedbackDialog(this, videoInfo?.vid ?: "", com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
        }

        viewBinding.ivLearningSetting.clicks(500, false) {
            LearningSettingDialog(this, videoInfo, com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
        }

        viewBinding.ivShare.clicks(1000, false) {
            val url = VideoShareHelper.buildLvideoUrl("${videoInfo?.lid}")
            val cover = videoInfo?.longVideoCover ?: ""
            val text = videoInfo?.longVideoTitle ?: ""
            ShareInformationDialog(
                this,
                url,
                cover,
                "${AppInfo.appName} · 沉浸式看剧学英语：$text",
                "${AppInfo.appName} - 海量视频轻松学",
                98,
                com.zalravia.common.R.style.FullScreenDialogStyle
            ).show()
        }

        viewBinding.ivPractice.clicks(1000, false) {
            PracticeDialog(this, JsonUtils.toJson(videoInfo)).show()
        }

        viewBinding.ivAnalysis.clicks(500, false) {
            AnalysisDialog(this, videoInfo?.vid ?: "", com.zalravia.common.R.style.FullScreenDialogStyle).show()
        }

        // Non-VIP users with 0 or fewer cached uses get the buy dialog. Otherwise the subtitles
        // are revealed, and non-VIP users report the use, whose reply refreshes "times".
        viewBinding.ivShowSubtitle.clicks(1000, false) {
            // 剩余次数为0 开启VIP
            val preferenceHelper = PreferenceHelper
            if (!preferenceHelper.getBoolean("is_vip") && preferenceHelper.getInt("times") <= 0) {
                //开通VIP
                LearningViewUtil.showBuyVipDialog(this)
            } else {
                viewBinding.rlShowSubtitle.visibility = View.GONE
                viewBinding.rlCollectionSubtitle.visibility = View.VISIBLE
                if (!preferenceHelper.getBoolean("is_vip")) {
                    viewModel.requestReportTimes()
                }
            }
        }

        viewBinding.tvRemainingTime.clicks(500, false) {
            LearningViewUtil.showTimesPop(viewBinding.tvRemainingTime, this)
        }

        // Cycles the stored mode 0 → 1 → 2 → 0 and applies it. A stored value outside 0..2 is not
        // advanced.
        viewBinding.ivCollectionSubtitleState.clicks(500, false) {
            val preferenceHelper = PreferenceHelper
            when (preferenceHelper.getInt("long_video_subtitle_language")) {
                0 -> preferenceHelper.putInt("long_video_subtitle_language", 1)
                1 -> preferenceHelper.putInt("long_video_subtitle_language", 2)
                2 -> preferenceHelper.putInt("long_video_subtitle_language", 0)
            }
            setSubtitleLanguage(preferenceHelper.getInt("long_video_subtitle_language"))
        }

        // A tap while playing pauses. Any other state marks play as pending, advances the loop
        // counter after a finished run and resumes.
        viewBinding.ivVideoPlay.clicks(1000, false) {
            if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                pauseVideo()
            } else {
                isPendingPlay = true
                if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                    // loopIndex wraps to 0 once it reaches VideoSettings.videoLoopCount. With a count of 3
                    // it runs 0, 1, 2, 3, 0.
                    loopIndex = if (loopIndex >= VideoSettings.videoLoopCount) 0 else loopIndex + 1
                }
                playVideo()
            }
        }

        // 仅消费点击事件
        viewBinding.rlCollectionTopic.clicks(1000, false) {
        }

        viewBinding.ivVideoSetting.clicks(1000, false) {
            VideoSettingDialog(this, com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
        }

        // Slides the panel out to the right and freezes the countdown. progressValue is kept, so
        // the next setupProgressBar continues from the remaining value instead of restarting.
        viewBinding.tvListenAgain.clicks(500, false) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
            animation.duration = 500
            viewBinding.rlCollectionTopic.startAnimation(animation)
            viewBinding.rlCollectionTopic.visibility = View.GONE
            stopCountdown()
            // Makes the next onPrepared take the question branch again. isTopicInit is already
            // true, so the existing question is shown as it is.
            isFirstPlay = true
            playVideo()
        }

        // Hides the panel for good and starts the shake on ivNext.
        viewBinding.tvTopicClose.clicks(500, false) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
            animation.duration = 500
            viewBinding.rlCollectionTopic.startAnimation(animation)
            viewBinding.rlCollectionTopic.visibility = View.GONE
            showTopicStatus()
        }

        // Three outcomes: the finish dialog after the last answer, navigation when both the load
        // and the submission are in state 2, and otherwise a wait with a retry of whichever is in
        // state 3.
        viewBinding.ivNext.clicks(2000, false) {
            if (isLastAnswer) {
                CollectionFinishDialog(
                    this,
                    "${videoInfo?.lid}", videoInfo?.longVideoCover ?: "", videoInfo?.longVideoTitle ?: "",
                    {
                        releasePlayer()
                        finish()
                    },
                    com.zalravia.common.R.style.FullScreenDialogStyle
                ).show()
            } else {
                // Example: loadState 2 with submitState null leaves the user waiting, and the move
                // completes only through a later reStructVideoInfo.
                if (viewModel.loadState.value == 2 && viewModel.submitState.value == 2) {
                    showTopicClose()
                } else {
                    isWaitingNext = true
                    showLoading(true)
                    if (viewModel.loadState.value == 3) {
                        requestNextVideo()
                    }
                    if (viewModel.submitState.value == 3) {
                        showTopicTextNext()
                    }
                }
            }
        }
    }

    /**
     * Handles each next-clip response. A usable one is preloaded and kept; an empty URL marks the
     * load as state 3 so the next tap on ivNext requests it again.
     */
    private fun reStructVideoInfo(info: VideoInfo) {
        if (!TextUtils.isEmpty(info.videoUrl)) {
            // Preloads with the current playPosition, the same number this activity's own player
            // uses.
            VideoPlayerManager.getProxy(this).preload(info.videoUrl, AppInfo.playPosition)
            this.nextVideoInfo = info
            // Completes a move the user already asked for, but only once the answer submission has
            // reached state 2.
            if (isWaitingNext && viewModel.submitState.value == 2) {
                isWaitingNext = false
                showLoading(false)
                showTopicClose()
            }
        } else {
            ToastUtils.show(getString(R.string.data_mistake))
            if (isWaitingNext) {
                isWaitingNext = false
                showLoading(false)
            }
            // State 3 is what ivNext checks before calling requestNextVideo again.
            viewModel.loadState.value = 3
        }
    }

    /**
     * Stores remainTime under "times", the key read by initView and the subtitle gate.
     */
    private fun cacheRemainTimes(reportTimes: ReportTimesInfo) {
        PreferenceHelper.putInt("times", reportTimes.remainTime)
    }

    /**
     * Ignores the event value and always returns the counter to 0.
     */
    private fun clearLoopCount(it: Int) {
        if (loopIndex != 0) {
            loopIndex = 0
        }
    }

    private fun updateVideoSpeed(speed: String) {
        // Speed is applied only when currentState is CURRENT_STATE_PLAYING.
        if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
            viewBinding.videoPlayer.setSpeed(speed.toFloat(), true)
        }
    }

    /**
     * Later checks of is_vip, such as the subtitle gate, see the new value right away.
     */
    private fun onBuyVipSuccess(it: String) {
        PreferenceHelper.putBoolean("is_vip", true)
    }

    override fun createViewBinding(): ActivityCollectionLearningBinding {
        return ActivityCollectionLearningBinding.inflate(layoutInflater)
    }

    override fun setViewModelClass(): Class<CollectionLearningVM> {
        return CollectionLearningVM::class.java
    }

    /**
     * Parses the options JSON, shuffles it and shows it as a list. A question containing <u> goes
     * through Html.fromHtml so the underline renders. Any exception, such as malformed or missing
     * options, is swallowed and leaves isTopicInit false.
     */
    private fun setupChoiceView() {
        try {
            if (!isTopicInit) {
                val topicOptionList: ArrayList<CollectionTopicOption> = Gson().fromJson(
                    videoInfo?.question?.options, object : TypeToken<ArrayList<CollectionTopicOption?>?>() {}.type
                )
                val question = videoInfo?.question?.question
                if (!question.isNullOrEmpty() && question.contains("<u>")) {
                    viewBinding.tvChoiceTopicText.text = Html.fromHtml(videoInfo?.question?.question.orEmpty())
                } else {
                    viewBinding.tvChoiceTopicText.text = videoInfo?.question?.question
                }

                Collections.shuffle(topicOptionList)
                val layoutManager = LinearLayoutManager(this)
                viewBinding.rvChoiceAnswer.layoutManager = layoutManager
                choiceAdapter = ChoiceAnswerAdapter(this, topicOptionList)
                viewBinding.rvChoiceAnswer.adapter = choiceAdapter
                isTopicInit = true
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Builds a fill-in question: each non-blank word of the question becomes a tag, and each word
     * containing "_" becomes a blank filled from the options in order.
     */
    private fun showTopicInput() {
        try {
            if (!isTopicInit) {
                topicTextList.clear()
                topicAnswerList.clear()
                val question = videoInfo?.question?.question
                val options = videoInfo?.question?.options
                // Both the question and the options must be non-empty, or nothing is built and
                // isTopicInit stays false.
                if (!question.isNullOrEmpty() && options.isNullOrEmpty().not()) {
                    val text = question.split(" ".toRegex()).toTypedArray()
                    text.forEach {
                        // 去掉首尾空白后为空的片段不作为题目文字
                        if (!TextUtils.isEmpty(it.trim { c -> c <= ' ' })) {
                            val info = TopicTextInfo(it, false, true)
                            topicTextList.add(info)
                        }
                    }
                    val topicOptionList: ArrayList<CollectionTopicOption> = Gson().fromJson(
                        options, object : TypeToken<ArrayList<CollectionTopicOption?>?>() {}.type
                    )
                    var index = 0
                    // Example: "I _ to _ school" with options [go, the] gives answers (go, 1) and
                    // (the, 3). The indices count every kept word, so they match positions in
                    // topicTextList.
                    topicTextList.forEach {
                        if (it.content.contains("_")) {
                            // Takes the next unused option for each blank. If there are fewer
                            // options than blanks, first() throws, and the catch leaves the
                            // question unbuilt.
                            val info = TopicAnswerInfo(topicOptionList.first().content, index)
                            topicOptionList.removeFirst()
                            topicAnswerList.add(info)
                            it.isShouldHide = true
                        }
                        index++
                    }
                    Collections.shuffle(topicAnswerList)
                    viewBinding.tflTopicText.adapter = TopicTextAdapter(this, topicTextList)
                    viewBinding.tflTopicAnswer.adapter = TopicAnswerAdapter(this, topicAnswerList)
                    // Each tapped answer fills the leftmost open blank, whichever answer was
                    // tapped. The answer is correct only when its stored index equals that blank's
                    // index.
                    viewBinding.tflTopicAnswer.setOnTagClickListener { taggedView, position, parent ->
                        // 防止快速点击
                        if ((System.currentTimeMillis() - lastTopicTapTime) > 500) {
                            lastTopicTapTime = System.currentTimeMillis()
                            // 根据position的值取出对应的答案
                            val topicAnswerItem = topicAnswerList[position]
                            // Counts every word, hidden or not, so it lines up with the
                            // textPosition values set above.
                            var postIndex = 0
                            topicTextList.forEach {
                                // Only the first word still hidden is handled. The return below
                                // stops the loop after it.
                                if (it.isShouldHide && it.isTrueHide) {
                                    // 正确答案的下标 等于 当前选中的答案下标
                                    it.isCorrect = topicAnswerItem.textPosition == postIndex
                                    // The first wrong placement submits a 0 at once, but only
                                    // while nothing has been submitted yet. Later placements still
                                    // fill in.
                                    if (!it.isCorrect && viewModel.submitState.value == null) {
                                        answerState = 0
                                        showTopicTextNext()
                                    }

                                    it.isTrueHide = false
                                    it.content = topicAnswerItem.content
                                    topicAnswerList.removeAt(position)
                                    viewBinding.tflTopicAnswer.adapter.notifyDataChanged()
                                    // Emptying the answer list finishes the question. It submits 1
                                    // only if no wrong answer was submitted before, then stops the
                                    // countdown.
                                    if (topicAnswerList.isEmpty()) {
                                        isTopicFinish = true
                                        // 选完之后的状态
                                        if (viewModel.submitState.value == null) {
                                            answerState = 1
                                            showTopicTextNext()
                                        }
                                        closeTopic()
                                    }
                                    viewBinding.tflTopicText.adapter.notifyDataChanged()
                                    return@setOnTagClickListener false
                                }

                                postIndex++
                            }
                        }
                        false
                    }
                    isTopicInit = true
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Shows the frame image and shakes ivNext for 5000 ms per cycle. A repeat count of -1 loops
     * without end until the animation is stopped.
     */
    private fun showTopicStatus() {
        viewBinding.ivShotVideoComplete.visibility = View.VISIBLE
        shakeAnimator = YoYo.with(Techniques.Shake).duration(5000L).repeat(-1).playOn(viewBinding.ivNext)
    }

    /**
     * With the next clip loaded, releases this player and replaces the activity. Without it, it
     * shows loading and requests the clip again.
     */
    private fun showTopicClose() {
        if (nextVideoInfo != null) {
            releasePlayer()
            // videoType 0 clips open SynonymActivity. Every other type opens this activity again,
            // with a new playPosition.
            if (nextVideoInfo?.videoType == 0) {
                val intent = Intent(this, SynonymActivity::class.java)
                intent.putExtra("videoInfo", JsonUtils.toJson(nextVideoInfo))
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, CollectionLearningActivity::class.java)
                intent.putExtra("videoInfo", JsonUtils.toJson(nextVideoInfo))
                startActivity(intent)
                finish()
            }
        } else {
            isWaitingNext = true
            showLoading(true)
            requestNextVideo()
        }
    }

    /**
     * Runs a countdown of 100 units per second of clip: 2 units every 20 ms. Example: duration 15
     * gives max 1500 and 750 ticks, about 15 s, with progressStep 500 and progressHalf 1000.
     */
    private fun setupProgressBar() {
        // A missing duration falls back to 15.
        val duration = videoInfo?.duration ?: 15
        val totalProgress = duration * 100

        // Only a fresh countdown starts full. A countdown that was stopped keeps its remaining
        // value.
        if (progressValue == 0) {
            progressValue = totalProgress
        }

        viewBinding.countdownProgress.progress = progressValue
        viewBinding.countdownProgress.max = totalProgress

        val step = totalProgress / 3
        progressHalf = step * 2
        progressStep = step

        val normalColor = ContextCompat.getColor(this, R.color.learning_progress_reached2)
        val progressColor = ContextCompat.getColor(this, R.color.learning_progress_reached3)

        // Cancels any running timer first, so two timers never tick down the same value.
        countdownTimer?.cancel()
        countdownTimer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // The timer thread posts each tick to Main, where the views and progressValue are
                // touched.
                lifecycleScope.launch(Dispatchers.Main) {
                    // 倒计时：每次刷新减少进度，剩余时间越少颜色越醒目，归零时按答错提交
                    if (progressValue <= 0) return@launch
                    progressValue -= 2
                    viewBinding.countdownProgress.progress = progressValue
                    if (progressValue <= progressStep) {
                        viewBinding.countdownProgress.setReachedBarColor(progressColor)
                    } else if (progressValue <= progressHalf) {
                        viewBinding.countdownProgress.setReachedBarColor(normalColor)
                    }
                    // At zero, a question with nothing submitted yet counts as wrong. If something
                    // was already submitted, the question just closes.
                    if (progressValue <= 0) {
                        if (viewModel.submitState.value == null) finishTopic(0) else closeTopic()
                    }
                }
            }
        }

        countdownTimer?.schedule(timerTask, 0L, progressInterval)
    }

    internal fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
    }

    /**
     * Queues a loop task carrying the current loopIndex and the clip duration, or 0 when the
     * duration is missing.
     */
    suspend fun addTask(): VideoLoopTask {
        val task = VideoLoopTask((++taskId).toString(), loopIndex, videoInfo?.duration ?: 0)
        taskQueue.enqueue(task)
        return task
    }

    /**
     * Stops the countdown before submitting, so a timeout cannot submit a second time afterwards.
     */
    fun finishTopic(state: Int) {
        closeTopic()
        answerState = state
        showTopicTextNext()
    }

    /**
     * Runs the view swap on Main because it is also called from the countdown's coroutine. It
     * replaces the listen-again button with the close button.
     */
    fun closeTopic() {
        stopCountdown()
        lifecycleScope.launch(Dispatchers.Main) {
            viewBinding.tvListenAgain.visibility = View.GONE
            viewBinding.tvTopicClose.visibility = View.VISIBLE
        }
    }

    /**
     * Same quit dialog as ivBack, but it finishes through the default back handling.
     */
    override fun onBackPressed() {
        CollectionQuitDialog(this, {
            releasePlayer()
            super.onBackPressed() // 调用父类的方法，以保持默认的行为
        }, com.zalravia.common.R.style.FullScreenDialogStyle).show()
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) showLoading() else dismissLoading()
    }

    /**
     * Stops the shake, captures the last frame, then releases the player.
     */
    internal fun releasePlayer() {
        try {
            val animator = shakeAnimator
            if (animator != null && animator.isRunning) {
                animator.stop()
            }
            // The last frame is copied into ivShotVideoComplete so the screen is not blank after release.
            // The catch makes sure release below still runs if this fails.
            viewBinding.videoPlayer.taskShotPic { bitmap ->
                viewBinding.ivShotVideoComplete.setImageBitmap(bitmap)
                viewBinding.ivShotVideoComplete.visibility = View.VISIBLE
            }
        } catch (_: Exception) {
        }
        viewBinding.videoPlayer.release()
        // Clearing the callback keeps a released player from calling onPrepared or the other
        // handlers.
        viewBinding.videoPlayer.setVideoAllCallBack(null)
    }

    /**
     * Sends the current lid and vid. The reply arrives through viewModel.videoInfo in
     * reStructVideoInfo.
     */
    private fun requestNextVideo() {
        val map = HashMap<String, String>()
        map["lid"] = videoInfo?.lid.toString()
        map["vid"] = videoInfo?.vid ?: ""
        viewModel.loadVideoInfo(JsonConverter.toJson(map))
    }

    /**
     * Submits the result for this clip. It is called from initData for type 1, from the fill-in
     * taps, from finishTopic, and from ivNext as a retry after state 3 with the current
     * answerState.
     */
    private fun showTopicTextNext() {
        val ansMap = HashMap<String, Any>()
        ansMap["vid"] = videoInfo?.vid ?: ""
        ansMap["lid"] = videoInfo?.lid ?: ""
        ansMap["videoType"] = videoInfo?.videoType ?: ""
        // Only clips that are not type 1 play a sound and send "answer", as the text "0" or "1".
        if (videoInfo?.videoType != 1) {

            if (answerState == 0) {
                //答案不正确
                SoundEffectUtil.playMistakeSoundEffect(this@CollectionLearningActivity, lifecycleScope)
            } else {
                // 答案正确
                SoundEffectUtil.playCorrectSoundEffect(this@CollectionLearningActivity, lifecycleScope)
            }

            ansMap["answer"] = "$answerState"
        }

        viewModel.submitAnswer(JsonConverter.toJson(ansMap))
    }

    /**
     * Frees the sound effects, the timer, the shake, the player, the proxy entry for this clip's
     * URL and any word popup.
     */
    override fun onDestroy() {
        SoundEffectUtil.release()
        stopCountdown()
        shakeAnimator?.stop()
        viewBinding.videoPlayer.release()
        VideoPlayerManager.getProxy(this).clearProxy(videoInfo?.videoUrl ?: "")
        WordPopWindowManager.dismissPopup()
        super.onDestroy()
    }

    /**
     * Pauses only a clip that is playing, so a paused or finished clip keeps its state.
     */
    override fun onPause() {
        super.onPause()
        if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
            pauseVideo()
        }
    }

    /**
     * Auto-resumes only before the first preparation, or after listen-again. Once the question
     * flow has started, the user resumes with the play button.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstPlay && viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
            resumeVideo()
        }
    }

    /**
     * Does nothing until the user has tapped play once. After that, each preparation queues a task
     * and replays the clip if the task reports a positive result.
     */
    private fun videoLoop() {
        if (isPendingPlay) {
            loopScope.launch {
                val task = addTask()
                val result = task.awaitResult()
                // Awaiting happens on Dispatchers.Default; the player call has to run on Main.
                withContext(Dispatchers.Main) {
                    if (result > 0) {
                        playVideo()
                    }
                }
            }
        }
    }

    private fun pauseVideo() {
        viewBinding.videoPlayer.onVideoPause()
        viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_video_play)
    }

    private fun resumeVideo() {
        viewBinding.videoPlayer.onVideoResume()
        viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_course_video_pause)
    }

    /**
     * Resumes through the player's resumeVideo, as opposed to onVideoResume in resumeVideo. Both
     * show the pause icon while playing.
     */
    internal fun playVideo() {
        viewBinding.videoPlayer.resumeVideo()
        viewBinding.ivVideoPlay.setBackgroundResource(com.zalravia.library_res.R.drawable.icon_course_video_pause)
    }

    /**
     * All-letter tokens are looked up as they are. Otherwise only letters and apostrophes are
     * kept, e.g. "don't," becomes "don't" and "(Hi!)" becomes "Hi".
     */
    private fun showWordPopup(textPop: String, viewWord: View) {
        /*** 判断点开的单词 ***/
        if (Regex("[a-zA-Z]+").matches(textPop)) {
            WordPopWindowManager.show(this, viewWord, textPop)
        } else {
            // 只保留字母和撇号
            var textWord = ""
            // Each character is tested on its own, so letters on both sides of punctuation are
            // joined, e.g. "well-known" becomes "wellknown".
            for (item in textPop.toCharArray()) {
                if (Regex("[a-zA-Z]+").matches(item.toString())) {
                    textWord += item
                } else if (item.toString() == "'") {
                    textWord += item
                }
            }
            WordPopWindowManager.show(this, viewWord, textWord)
        }
    }
}
