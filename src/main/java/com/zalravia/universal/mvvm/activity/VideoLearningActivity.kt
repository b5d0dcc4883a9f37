/*
 * Drives one round of a video listening quiz: it plays a clip, then shows two candidate sentences
 * and a countdown, records which one the user picks and lets them tap words for translation.
 * initData fills the screen either from a serialized VideoStudyModel passed in the intent or from
 * the first fetch result, and every later fetch result is kept as the prefetched next video.
 * LiveData observers route view-model results back into private handlers, while flags such as
 * waitingForNext, isReviewing and userInfoRefreshed decide whether a response should restart the
 * screen. Moving on is done by openNextVideo, which starts a fresh instance carrying the
 * prefetched model and finishes this one.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.common.widget.flowlayout.TagFlowLayout
import com.zalravia.common.widget.progress.NumberProgressBar
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.SubmitAnswerResult
import com.zalravia.library_model.bean.VideoStudyModel
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.dialog.BottomAnalysisDialog
import com.zalravia.universal.mvvm.viewmodel.VideoLearningViewModel
import com.zalravia.universal.pop.ShareDialog
import com.zalravia.common.widget.video.EmptyControlVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import unnamed.AnalyticsTracker
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.AppInfo
import unnamed.TitledConfirmDialog
import unnamed.EventStatistics
import org.greenrobot.eventbus.Subscribe
import unnamed.DecryptUtil
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.BaseConfig
import unnamed.ShareUtil
import unnamed.RouteNavigator
import unnamed.EventBus
import unnamed.Rx1SchedulerProvider
import rx.Subscription
import unnamed.ShareCallback
import unnamed.ShareEvent
import unnamed.StatusBarUtil
import unnamed.SubscriptionManager
import unnamed.ToastHelper
import unnamed.ViewUtils
import unnamed.UserSession
import unnamed.VideoPlayerManager
import unnamed.VideoStudyFeedbackDialog
import unnamed.clicks

/**
 * Reached through the router path; openNextVideo also starts this class directly with "vid" and
 * "videoInfo" extras.
 */
@Route(path = "/go/videoNext")
class VideoLearningActivity : CommonVMActivity<VideoLearningViewModel>() {

    /**
     * Remaining count for the day, shown in the counter. It comes from the applied model, then
     * from each submit result, and is written back into the model handed to the next screen. A
     * value of zero or less makes the next button open the limit dialog.
     */
    private var todayCountValue = 0

    // 0: not collected, 1: collected
    private var collectState = 0
    /**
     * Shared debounce stamp for all three tag layouts, so a tap in any of them blocks taps in the
     * others for 500 ms.
     */
    private var lastAnswerClickTime = 0L
    /**
     * Last word tag that was tapped and painted with the highlight background.
     */
    var selectedAnswerView: View? = null
    /**
     * RxJava subscription to ShareEvent, registered with SubscriptionManager in observeViewModel
     * and removed again in onDestroy.
     */
    private var shareSubscription: Subscription? = null
    /**
     * Read from the stored user info in initView and forced to true when a refreshed user-info
     * response arrives; it decides which limit dialog is shown.
     */
    private var isVipUser = false
    private var feedbackDialog: VideoStudyFeedbackDialog? = null
    private var videoModel: VideoStudyModel? = null
    lateinit var answerFont: Typeface
    lateinit var subtitleFont: Typeface
    var isPlaying = false
    var countdownMax = 0
    var countdownDoubleStep = 0
        private set
    var countdownStep = 0
        private set
    private var analysisDialog: BottomAnalysisDialog? = null
    private var settingPopup: PopupWindow? = null
    /**
     * Set by onMessageEvent; from then on each fetch response also marks the stored user as VIP
     * and updates the counter. Nothing in this class clears it again.
     */
    private var userInfoRefreshed = false
    private var albumFinishedShown = false
    /**
     * Set by the review button of the album dialog so that the next fetch response restarts the
     * screen; cleared when a response is applied as the current video.
     */
    private var isReviewing = false
    /**
     * Set when the next button is pressed before both the load and the submit have reached state
     * 2; the fetch and submit handlers then advance on their own.
     */
    private var waitingForNext = false
    /**
     * Only holds the "vid" extra read through IntentExtras, and selects a fetch for that specific
     * video in requestNextVideo.
     */
    private var vidArg = ""
    /**
     * Id of the video on screen; used for submitting, collecting, feedback, analysis and the share
     * link.
     */
    private var vidValue = ""
    private var coverUrl = ""
    /**
     * Kept so onDestroy can release the player cache entry for the video that was set up.
     */
    private var currentVideoUrl: String? = null
    /**
     * Decrypted English subtitle, reused as the share subtitle.
     */
    private var englishText = ""

    // true when answer A holds the correct sentence
    private var randomFlag = true
    /**
     * Only the first auto-completion starts the countdown and reveals the controls; later
     * completions come from replays.
     */
    var isFirstPlay = true
    /**
     * Created with the activity; cancelled and set to null once an answer is shown or the screen
     * is left, so no later schedule call can reach it.
     */
    var timer: Timer? = Timer()

    /**
     * One task instance, scheduled once on the first auto-completion. Example: a duration of 5
     * gives countdownMax 500, which needs 250 ticks of 2, that is 250 × 20 ms = 5 s.
     */
    private val countdownTask = object : TimerTask() {
        override fun run() {
            // The Timer thread may not touch views, so each tick hops to the main thread through
            // the lifecycle scope, whose coroutines are cancelled when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                // Ticks every 20 ms; the answer times out once the countdown is used up
                countdownMax -= 2
                findViewById<NumberProgressBar>(R.id.countdown_progress).setProgress(countdownMax)
                // showAnswerResult(3) cancels the timer, so the bar stops at or just below zero.
                if (countdownMax <= 0) {
                    showAnswerResult(3)
                }
            }
        }
    }

    /**
     * This class only reads these lists; highlightAnswerViews recolours whatever text views they
     * hold.
     */
    val answerAViews = ArrayList<TextView>()
    val answerBViews = ArrayList<TextView>()

    // Result of the chosen answer: 1 correct, 0 wrong, -1 nothing chosen yet
    private var answerCount = -1
    /**
     * Passed to ShareUtil for the two share types that go through it.
     */
    private var shareListener: ShareCallback = ShareListener()

    /**
     * Returns resources with the default configuration whenever the system font scale differs from
     * 1, so text keeps its designed size. Example: with fontScale 1.3 the configuration is
     * replaced by defaults before the resources are handed out.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    /**
     * Runs before the first fetch: it sets the video id, picks the answer order, loads fonts and,
     * when a model was passed in, shows it at once; the fetch that follows then serves as the
     * prefetch of the next video.
     */
    override fun initData() {
        // Ids coming through IntentExtras also set vidArg so that the first fetch asks for that
        // video; otherwise the plain extra only sets vidValue.
        val vid = IntentExtras.getString(intent, "vid")
        if (vid.isNotEmpty()) {
            vidArg = vid
            vidValue = vid
        } else {
            vidValue = intent.getStringExtra("vid") ?: ""
        }

        // Decides once per screen whether the correct sentence is shown in row A or row B.
        randomFlag = Random().nextBoolean()

        answerFont = Typeface.createFromAsset(resources.assets, "inter_medium.otf")
        subtitleFont = Typeface.createFromAsset(resources.assets, "inter_semibold.otf")

        GSYVideoManager.instance().setNeedMute(false)

        // Present when this screen was started by openNextVideo; applying it here skips the wait
        // for a network response.
        val jsonStr = intent.getStringExtra("videoInfo")
        if (jsonStr != null && jsonStr.isNotEmpty()) {
            val model = JsonUtils.fromJson(jsonStr, VideoStudyModel::class.java)
            videoModel = model
            if (model != null) {
                applyVideoModel(model)
            }
        }

        // With a model already applied, the response to this fetch is stored as the next video
        // rather than shown.
        requestNextVideo()
    }

    /**
     * Each LiveData result is routed to a private handler; observers bound to this activity stop
     * when it is destroyed.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.studyModelResult.observe(this) { response -> handleVideoResponse(response) }
        viewModel.answerResult.observe(this) { result -> result?.let { handleSaveResult(it) } }
        viewModel.saveResult.observe(this) { response -> handleCollectSuccess(response) }
        viewModel.updateResult.observe(this) { response -> handleCancelCollectSuccess(response) }
        viewModel.loadState.observe(this) { state -> handleLoadState(state) }
        viewModel.submitState.observe(this) { state -> handleSubmitState(state) }
        viewModel.getEmptyPageLiveData().observe(this) { emptyPage -> handleEmptyPage(emptyPage) }
        // Share choices from ShareDialog arrive as ShareEvent on the bus and are handled on the
        // main thread.
        shareSubscription = EventBus.getDefault()
            .toObservable(ShareEvent::class.java)
            .observeOn(Rx1SchedulerProvider.mainThread())
            .subscribe { event -> handleShareEvent(event) }
        SubscriptionManager.add(shareSubscription)
        viewModel.getWordsTranslateLiveData().observe(this) { wordsTranslate -> handleWordsTranslate(wordsTranslate) }
    }

    /**
     * Wires every button with a throttled click handler, then disables next, analysis and settings
     * until the first play has finished.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setImmersive(this)
        StatusBarUtil.setPaddingTop(findViewById<LinearLayoutCompat>(R.id.ll_video_answer_title))

        window.navigationBarColor = Color.parseColor("#333333")

        // The first argument of clicks is the minimum gap in ms between handled taps: 2000 for
        // back and next, 1000 for the rest.
        findViewById<AppCompatImageView>(R.id.iv_video_study_back).clicks(2000, false) { handleBackClick(it) }
        findViewById<TextView>(R.id.iv_speed_low).clicks(1000, false) { handleSpeedLowClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_retry).clicks(1000, false) { handleRetryClick(it) }
        findViewById<TextView>(R.id.iv_speed_quick).clicks(1000, false) { handleSpeedQuickClick(it) }
        findViewById<TextView>(R.id.iv_speed_1_5).clicks(1000, false) { handleSpeed15Click(it) }
        findViewById<TextView>(R.id.iv_speed_2_0).clicks(1000, false) { handleSpeed20Click(it) }
        findViewById<AppCompatImageView>(R.id.iv_video_study_next).clicks(2000, false) { handleNextClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_video_study_analysis).clicks(1000, false) { handleAnalysisClick(it) }
        findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).clicks(1000, false) { handleAnswerAClick(it) }
        findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).clicks(1000, false) { handleAnswerBClick(it) }
        findViewById<LinearLayoutCompat>(R.id.ll_video_study_count).clicks(1000, false) { handleOpenVipClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_feedback).clicks(1000, false) { handleFeedbackClick(it) }
        findViewById<AppCompatImageView>(R.id.iv_video_study_setting).clicks(1000, false) { handleSettingMoreClick(it) }

        // Kept unclickable until onAutoComplete of the first play turns them on, so the user
        // cannot move on or open analysis before the clip has played through.
        findViewById<AppCompatImageView>(R.id.iv_video_study_next).isClickable = false
        findViewById<AppCompatImageView>(R.id.iv_video_study_analysis).isClickable = false
        findViewById<AppCompatImageView>(R.id.iv_video_study_setting).isClickable = false

        // VIP users get no purchase entry: the counter row is unclickable and the add icon is
        // hidden.
        isVipUser = UserSession.getUserInfo()?.vipFlag == 1
        if (isVipUser) {
            findViewById<LinearLayoutCompat>(R.id.ll_video_study_count).isClickable = false
            findViewById<AppCompatImageView>(R.id.iv_video_study_add).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.ll_video_study_count).isClickable = true
            findViewById<AppCompatImageView>(R.id.iv_video_study_add).visibility = View.VISIBLE
        }
    }

    /**
     * Puts one video on screen: fills the counter, answers, analysis button and countdown, then
     * starts playback and installs the completion callback that unlocks the quiz. Both initData
     * and the first fetch response call it.
     */
    fun applyVideoModel(model: VideoStudyModel) {
        AnalyticsTracker.trackModuleEvent("1000", "SPX", model.vid ?: "")
        // Show type is a global GSYVideoType setting, so it is only written when it differs from
        // 4.
        if (GSYVideoType.getShowType() != 4) {
            GSYVideoType.setShowType(4)
        }

        vidValue = model.vid
        coverUrl = model.cover
        currentVideoUrl = model.videoUrl
        todayCountValue = model.todayCount

        // Users for whom isPermanent(true) holds see a fixed label instead of the number.
        if (UserSession.isPermanent(true)) {
            findViewById<AppCompatTextView>(R.id.tv_video_study_count).text = "无限次"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_video_study_count).text = model.todayCount.toString()
        }

        applyAnswers(model)

        if (model.hasAnalysis == 1) {
            findViewById<AppCompatImageView>(R.id.iv_video_study_analysis).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_video_study_analysis).visibility = View.GONE
        }

        applyCountdown(model)

        val player = findViewById<EmptyControlVideo>(R.id.video_player)
        // The player is given the URL returned by getProxyUrl for the model's video, not the raw
        // URL.
        player.setUp(VideoPlayerManager.getInstance(this).getProxyUrl(model.videoUrl), false, "视频学")
        player.setNeedOrientationUtils(false)
        player.startPlayLogic()
        // Installed after startPlayLogic; onAutoComplete handles both the first play and any
        // replay started by a speed button.
        player.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                isPlaying = false
                // First end of the clip: start the 20 ms countdown, make next, analysis and
                // settings visible and usable, and reveal the playback controls and answer rows.
                if (isFirstPlay) {
                    isFirstPlay = false
                    timer?.schedule(countdownTask, 0L, 20L)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_next).alpha = 1f
                    findViewById<AppCompatImageView>(R.id.iv_video_study_analysis).alpha = 1f
                    findViewById<AppCompatImageView>(R.id.iv_video_study_setting).alpha = 1f
                    findViewById<AppCompatImageView>(R.id.iv_video_study_next).isClickable = true
                    findViewById<AppCompatImageView>(R.id.iv_video_study_analysis).isClickable = true
                    findViewById<AppCompatImageView>(R.id.iv_video_study_setting).isClickable = true
                    findViewById<RelativeLayout>(R.id.rl_video_control).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.ll_video_study_answer).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.ll_speed_control).visibility = View.VISIBLE
                }
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                isPlaying = false
                super.onComplete(url, *objects)
            }
        })
    }

    /**
     * Decrypts the six text fields, puts cntext into the subtitle text view and builds the three
     * tag layouts; randomFlag decides which row receives enanswer and which enanswerBlur.
     */
    fun applyAnswers(model: VideoStudyModel) {
        // The fields are decrypted in place, so the model keeps the plain text afterwards.
        model.cnanswer = DecryptUtil.decrypt(model.cnanswer).orEmpty()
        model.enanswer = DecryptUtil.decrypt(model.enanswer).orEmpty()
        model.cnanswerBlur = DecryptUtil.decrypt(model.cnanswerBlur).orEmpty()
        model.enanswerBlur = DecryptUtil.decrypt(model.enanswerBlur).orEmpty()
        model.cntext = DecryptUtil.decrypt(model.cntext).orEmpty()
        model.entext = DecryptUtil.decrypt(model.entext).orEmpty()
        englishText = model.entext

        findViewById<AppCompatTextView>(R.id.tv_video_study_subtitle_chines).text = model.cntext
        // The English subtitle is split into tappable words; its container only becomes visible
        // after an answer is shown.
        setSubtitleTags(model.entext)

        // Example: randomFlag true puts enanswer in row A and enanswerBlur in row B, so choosing A
        // counts as correct in showAnswerResult.
        if (randomFlag) {
            setAnswerATags(model.enanswer)
            setAnswerBTags(model.enanswerBlur)
        } else {
            setAnswerATags(model.enanswerBlur)
            setAnswerBTags(model.enanswer)
        }
    }

    /**
     * Scales the model duration by 100 into progress units; the timer takes 2 units every 20 ms,
     * so one duration unit lasts one second.
     */
    fun applyCountdown(model: VideoStudyModel) {
        countdownMax = model.duration * 100
        findViewById<NumberProgressBar>(R.id.countdown_progress).setProgress(countdownMax)
        findViewById<NumberProgressBar>(R.id.countdown_progress).setMax(countdownMax)
        // Example: countdownMax 500 gives countdownStep 166 and countdownDoubleStep 332, about one
        // and two thirds of the full bar; integer division drops the remainder.
        countdownStep = countdownMax / 3
        countdownDoubleStep = countdownStep * 2
    }

    /**
     * Splits the sentence on single spaces, so two spaces in a row give an empty tag, and makes
     * each word a tag in row A.
     */
    fun setAnswerATags(answer: String) {
        val splitList = answer.split(" ".toRegex()).toTypedArray()
        findViewById<TagFlowLayout>(R.id.tf_answer_a).setAdapter(AnswerAAdapter(splitList, this, 12f))
        // A tap does one of two things, chosen by the answer rows' clickable state: before an
        // answer both rows are clickable and the tap picks answer A; after showAnswerResult both
        // are unclickable and the tap looks up the word instead.
        findViewById<TagFlowLayout>(R.id.tf_answer_a).setOnTagClickListener { tagView, position, _ ->
            if (System.currentTimeMillis() - lastAnswerClickTime > 500) {
                lastAnswerClickTime = System.currentTimeMillis()
                // Both rows are turned off together only in showAnswerResult, so this branch runs
                // only after an answer is shown.
                if (!findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable &&
                    !findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable
                ) {
                    selectedAnswerView = tagView
                    tagView?.setBackgroundResource(R.drawable.yellow_bg)
                    val value = splitList[position]
                    submitSelectedAnswer(value, tagView)
                }
                // Checked after the first branch; since that branch leaves the clickable state
                // unchanged, at most one of the two branches runs per tap.
                if (findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable &&
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable
                ) {
                    showAnswerResult(1)
                }
            }
            false
        }
    }

    /**
     * Same as setAnswerATags but for row B; a tap before any answer counts as choosing B.
     */
    fun setAnswerBTags(answer: String) {
        val splitList = answer.split(" ".toRegex()).toTypedArray()
        findViewById<TagFlowLayout>(R.id.tf_answer_b).setAdapter(AnswerBAdapter(splitList, this, 12f))
        findViewById<TagFlowLayout>(R.id.tf_answer_b).setOnTagClickListener { tagView, position, _ ->
            if (System.currentTimeMillis() - lastAnswerClickTime > 500) {
                lastAnswerClickTime = System.currentTimeMillis()
                if (!findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable &&
                    !findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable
                ) {
                    selectedAnswerView = tagView
                    tagView?.setBackgroundResource(R.drawable.yellow_bg)
                    val value = splitList[position]
                    submitSelectedAnswer(value, tagView)
                }
                if (findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable &&
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable
                ) {
                    showAnswerResult(2)
                }
            }
            false
        }
    }

    /**
     * Subtitle words always go to translation, with the shared 500 ms debounce, because the
     * subtitle is only visible once an answer is shown.
     */
    fun setSubtitleTags(answer: String) {
        val splitList = answer.split(" ".toRegex()).toTypedArray()
        findViewById<TagFlowLayout>(R.id.tf_subtitle).setAdapter(AnswerCAdapter(splitList, 14f, this))
        findViewById<TagFlowLayout>(R.id.tf_subtitle).setOnTagClickListener { tagView, position, _ ->
            if (System.currentTimeMillis() - lastAnswerClickTime > 500) {
                lastAnswerClickTime = System.currentTimeMillis()
                selectedAnswerView = tagView
                tagView?.setBackgroundResource(R.drawable.yellow_bg)
                val value = splitList[position]
                submitSelectedAnswer(value, tagView)
            }
            false
        }
    }

    /**
     * Mode 1 recolours row A's views, 2 row B's, 3 both; any other value changes nothing.
     */
    fun highlightAnswerViews(mode: Int) {
        when (mode) {
            1 -> {
                answerAViews.forEach { tv ->
                    tv.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
            }

            2 -> {
                answerBViews.forEach { tv ->
                    tv.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
            }

            3 -> {
                answerAViews.forEach { tv ->
                    tv.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
                answerBViews.forEach { tv ->
                    tv.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
            }
        }
    }

    /**
     * Words made only of ASCII letters are sent as they are; any other token keeps just its
     * letters and apostrophes. Examples: "don't," becomes "don't", "Hi!" becomes "Hi", "2nd"
     * becomes "nd" and "..." becomes an empty string that is still sent.
     */
    fun submitSelectedAnswer(answer: String, view: View) {
        EventStatistics.onEvent(this, EventStatistics.wordClick)
        if (answer.matches(Regex("[a-zA-Z]+"))) {
            submitAnswerText(answer)
        } else {
            var extracted = ""
            answer.toCharArray().forEach { ch ->
                val str = ch.toString()
                if (str.matches(Regex("[a-zA-Z]+"))) {
                    extracted += ch
                } else if (ch.toString() == "'") {
                    extracted += ch
                }
            }
            submitAnswerText(extracted)
        }
    }

    /**
     * 1: answer A chosen, 2: answer B chosen, 3: time is up.
     */
    fun showAnswerResult(index: Int) {
        // Cancelling and nulling the timer ends the countdown, so no further ticks are scheduled.
        timer?.cancel()
        timer = null
        // Turning both rows off blocks a second choice and switches word taps in both rows over to
        // translation.
        findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable = false
        findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable = false
        // Revealing the English subtitle is part of showing the result.
        findViewById<RelativeLayout>(R.id.rl_video_study_subtitle).visibility = View.VISIBLE

        // Correctness comes from randomFlag: with true, row A is correct, so index 1 submits 1 and
        // index 2 submits 0; with false it is the other way round. Only the chosen row gets a
        // colour.
        when (index) {
            1 -> {
                highlightAnswerViews(1)
                if (randomFlag) {
                    submitCurrentAnswer(1)
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_a)
                        .setBackgroundResource(R.drawable.green12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_a)
                        .setBackgroundResource(R.drawable.icon_answer_correct)
                } else {
                    submitCurrentAnswer(0)
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_a)
                        .setBackgroundResource(R.drawable.red12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_a)
                        .setBackgroundResource(R.drawable.icon_answer_mistake)
                }
            }

            2 -> {
                highlightAnswerViews(2)
                if (randomFlag) {
                    submitCurrentAnswer(0)
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_b)
                        .setBackgroundResource(R.drawable.red12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_b)
                        .setBackgroundResource(R.drawable.icon_answer_mistake)
                } else {
                    submitCurrentAnswer(1)
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_b)
                        .setBackgroundResource(R.drawable.green12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_b)
                        .setBackgroundResource(R.drawable.icon_answer_correct)
                }
            }

            // A timeout is always submitted as wrong, and both rows are coloured to show which one
            // was correct.
            3 -> {
                highlightAnswerViews(3)
                submitCurrentAnswer(0)
                if (randomFlag) {
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_a)
                        .setBackgroundResource(R.drawable.green12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_a)
                        .setBackgroundResource(R.drawable.icon_answer_correct)
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_b)
                        .setBackgroundResource(R.drawable.red12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_b)
                        .setBackgroundResource(R.drawable.icon_answer_mistake)
                } else {
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_a)
                        .setBackgroundResource(R.drawable.red12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_a)
                        .setBackgroundResource(R.drawable.icon_answer_mistake)
                    findViewById<RelativeLayout>(R.id.rl_video_study_answer_b)
                        .setBackgroundResource(R.drawable.green12_round_bg)
                    findViewById<AppCompatImageView>(R.id.iv_video_study_answer_b)
                        .setBackgroundResource(R.drawable.icon_answer_correct)
                }
            }
        }
    }

    /**
     * Word taps only lead to a translation request; its result opens the word dialog in
     * handleWordsTranslate.
     */
    fun submitAnswerText(answer: String) {
        translateWord(answer)
    }

    fun translateWord(word: String) {
        viewModel.translateWord(word)
    }

    /**
     * Stores the result for the next button, which needs it to be other than -1 and may resend it
     * if the submit failed.
     */
    fun submitCurrentAnswer(index: Int) {
        answerCount = index
        viewModel.submitAnswer(vidValue, index)
    }

    /**
     * Builds the share link from the environment, the video id, the user number and the app id,
     * and falls back to a fixed image when there is no cover. event.type picks the target: 0 and 1
     * go through ShareUtil, 3 and 4 through WechatUtil, and any other value shares nothing.
     */
    fun shareVideo(event: ShareEvent) {
        val shareUrl = if (ApiServiceProvider.currentEnv == ApiServiceProvider.ENV_TEST) {
            "http://s4.share.example/web/#/one/share/video?vid=" + vidValue + "&userNo=" +
                UserSession.getUserNo() + "&appId=" + AppInfo.getAppId(this)
        } else {
            "https://one.share.example/web/#/one/share/video?vid=" + vidValue + "&userNo=" +
                UserSession.getUserNo() + "&appId=" + AppInfo.getAppId(this)
        }
        val subTitle = englishText
        val imageUrl = if (TextUtils.isEmpty(coverUrl)) "https://image.share.example/app/renrabex/180.png" else coverUrl
        val params = ShareParams()
        params.title = "发现一个有趣的英语视频，你能看懂嘛？"
        params.subTitle = subTitle
        params.url = shareUrl
        params.url_img = imageUrl
        when (event.type) {
            0 -> {
                EventStatistics.onEvent(applicationContext, EventStatistics.shareQq)
                ShareUtil.shareToQq(
                    this,
                    "发现一个有趣的英语视频，你能看懂嘛？",
                    subTitle, shareUrl, imageUrl, "other", shareListener
                )
            }

            // Logs the same statistic as type 0 and passes the image as a one-item list.
            1 -> {
                EventStatistics.onEvent(applicationContext, EventStatistics.shareQq)
                val imageList = ArrayList<String>()
                imageList.add(imageUrl)
                ShareUtil.shareToQzone(
                    this,
                    "发现一个有趣的英语视频，你能看懂嘛？",
                    subTitle, shareUrl, imageList, shareListener
                )
            }

            3 -> {
                EventStatistics.onEvent(applicationContext, EventStatistics.shareWechat)
                // Types 3 and 4 first check that the app needed by WechatUtil is installed, and
                // only show a toast if it is not.
                if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    ViewUtils.showSystemToast("没有安装微信")
                } else {
                    WechatUtil.shareWebToSession(params)
                }
            }

            4 -> {
                EventStatistics.onEvent(applicationContext, EventStatistics.shareMoments)
                if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    ViewUtils.showSystemToast("没有安装微信")
                } else {
                    WechatUtil.shareWebToTimeline(params)
                }
            }
        }
    }

    /**
     * Creates a new focusable popup on each call and shows it centred above the settings icon; its
     * collect button toggles the saved state and its share button opens ShareDialog.
     */
    fun showSettingPopup() {
        val popView = LayoutInflater.from(this).inflate(R.layout.pop_video_study_setting_more, null)
        settingPopup = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
        }
        // Measuring with 0, 0 (unspecified) gives the popup's natural size before it is shown,
        // which the position below needs.
        popView.measure(0, 0)
        val width = popView.measuredWidth
        val height = popView.measuredHeight
        val pos = IntArray(2)
        val settingView = findViewById<AppCompatImageView>(R.id.iv_video_study_setting)
        settingView.getLocationOnScreen(pos)
        // Example: an icon at x 900 with width 60 and a popup 200 wide gives x = 900 + 30 − 100 =
        // 830; y is the icon's top minus the popup height, so the popup sits right above it.
        settingPopup?.showAtLocation(
            settingView,
            Gravity.NO_GRAVITY,
            pos[0] + settingView.width / 2 - width / 2,
            pos[1] - height
        )

        val collectBtn = popView.findViewById<AppCompatImageView>(R.id.iv_video_study_collect)
        if (collectState == 0) {
            collectBtn.setBackgroundResource(R.drawable.icon_video_study_collect_default)
        } else {
            collectBtn.setBackgroundResource(R.drawable.icon_video_study_collected)
        }

        // The click only sends the request; collectState and the icon change in the result
        // handlers, and only after success.
        collectBtn.setOnClickListener {
            EventStatistics.onEvent(this, EventStatistics.videoCollect)
            if (collectState == 0) {
                viewModel.fetchVideoSave(vidValue)
            } else {
                viewModel.fetchVideoUpdate(vidValue)
            }
        }

        popView.findViewById<AppCompatImageView>(R.id.iv_video_study_share).setOnClickListener {
            settingPopup?.dismiss()
            EventStatistics.onEvent(this, EventStatistics.videoShare)
            ShareDialog().show(supportFragmentManager)
        }

        // Restores the normal settings icon that handleSettingMoreClick switched to the selected
        // one.
        settingPopup?.setOnDismissListener {
            findViewById<AppCompatImageView>(R.id.iv_video_study_setting)
                .setBackgroundResource(R.drawable.icon_more_setting_default)
        }
    }

    /**
     * Restarts this screen with the current video info so the next video is played.
     */
    fun openNextVideo() {
        val intent = Intent(this, VideoLearningActivity::class.java)
        intent.putExtra("vid", vidValue)
        val model = videoModel
        if (model != null) {
            // Carries the counter, as updated by submits, into the model so the next screen shows
            // the current value.
            model.todayCount = todayCountValue
        }
        intent.putExtra("videoInfo", JsonUtils.toJson(model))
        // The new instance applies the model from the extras at once; finishing this one stops it
        // from staying below the new screen.
        startActivity(intent)
        finish()
    }

    /**
     * Used before leaving the screen: stops the countdown, puts the current frame into a still
     * image view so the screen does not turn blank, then releases the player and drops its
     * callback so no completion handler runs afterwards.
     */
    fun stopVideoAndClear() {
        timer?.cancel()
        timer = null
        try {
            findViewById<EmptyControlVideo>(R.id.video_player).taskShotPic { bitmap ->
                findViewById<AppCompatImageView>(R.id.iv_shot_video_complete).setImageBitmap(bitmap)
                findViewById<AppCompatImageView>(R.id.iv_shot_video_complete).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            // the last frame is only a placeholder, a failed capture is ignored
        }
        findViewById<EmptyControlVideo>(R.id.video_player).release()
        findViewById<EmptyControlVideo>(R.id.video_player).setVideoAllCallBack(null)
    }

    /**
     * Speed buttons mark playback as running, so onPause and onResume pause and resume the player;
     * the completion callbacks set isPlaying back to false.
     */
    fun setPlaybackSpeed(rate: Float) {
        isPlaying = true
        findViewById<EmptyControlVideo>(R.id.video_player).setSpeed(rate, false)
        findViewById<LinearLayoutCompat>(R.id.ll_speed_control).visibility = View.INVISIBLE
    }

    /**
     * With a vid argument and no model yet, the named video is fetched; in every other case the
     * no-argument fetch is used. handleVideoResponse shows the first result and keeps later ones
     * as the next video.
     */
    fun requestNextVideo() {
        if (vidArg.isNotEmpty()) {
            if (videoModel == null) {
                viewModel.fetchStudyModel(vidArg)
            } else {
                viewModel.fetchStudyModel()
            }
        } else {
            viewModel.fetchStudyModel()
        }
    }

    /**
     * The dialog gets the id of the video on screen.
     */
    fun requestAnalysisFlow() {
        analysisDialog = BottomAnalysisDialog(this, vidValue)
        analysisDialog?.show()
    }

    /**
     * Shown for status 611005. The review button refetches with isReviewing set, so the response
     * restarts the screen; cancelling finishes the screen only when finishOnCancel is true.
     */
    fun showEmptyAlert(finishOnCancel: Boolean) {
        val dialog = TitledConfirmDialog.Builder(this)
            .setTitle("超赞，您已刷完本专辑")
            .setMessage("您可选择其他专辑或复习本专辑")
            .setPositiveButton("复习") { _, _ ->
                isReviewing = true
                // With a model present, the response is stored and, since isReviewing is set,
                // openNextVideo runs.
                requestNextVideo()
            }
            .setNegativeButton("取消") { dialogInterface, _ ->
                dialogInterface.dismiss()
                if (finishOnCancel) {
                    finish()
                }
            }
            .create()
        dialog?.setCancelable(false)
        dialog?.show()
        albumFinishedShown = true
    }

    /**
     * VIP users get a dialog whose confirm button finishes the screen; others get one whose
     * confirm button navigates to the route built from aliTokenLoginUrl. Neither dialog is
     * cancelable.
     */
    fun showLimitDialog() {
        EventStatistics.onEvent(this, EventStatistics.countUsedUp)
        if (isVipUser) {
            val dialog = TitledConfirmDialog.Builder(this)
                .setTitle("次数用完")
                .setMessage("您今日的次数已用完，请明天再来！")
                .setPositiveButton("确定") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    finish()
                }
                .setNegativeButton("取消") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .create()
            dialog?.setCancelable(false)
            dialog?.show()
        } else {
            val dialog = TitledConfirmDialog.Builder(this)
                .setTitle("开通会员")
                .setMessage("今天的免费次数已用完！\n明天再来或开通VIP获取更多视频上限。")
                .setPositiveButton("开通") { dialogInterface, _ ->
                    EventStatistics.onEvent(this, EventStatistics.openVip)
                    RouteNavigator.navigate(
                        ApiConfig.getInstance().aliTokenLoginUrl + "?sourceAd=renrabex_app_vip_video_study"
                    )
                    dialogInterface.dismiss()
                }
                .setNegativeButton("取消") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .create()
            dialog?.setCancelable(false)
            dialog?.show()
        }
    }

    /**
     * Two roles decided by videoModel: if nothing is on screen yet, the data is shown and another
     * fetch starts for the next video; otherwise the data is stored as the next video and
     * preloaded, and the screen advances only if a review or a pending next tap is waiting.
     */
    private fun handleVideoResponse(response: CommonResponse<*>) {
        if (response.isSuccess) {
            // The cast assumes the fetch result carries a VideoStudyModel.
            val data = response.datas as VideoStudyModel?
            if (data != null) {
                if (findViewById<QMUIEmptyViewCustom>(R.id.empty_video_answer).visibility == View.VISIBLE) {
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_video_answer).visibility = View.GONE
                }
                // isReviewing is cleared here so the follow-up prefetch does not restart the
                // screen at once.
                if (videoModel == null) {
                    isReviewing = false
                    videoModel = data
                    applyVideoModel(data)
                    requestNextVideo()
                } else {
                    videoModel = data
                    // Each preload gets the next global index from BaseConfig.preloadIndex.
                    BaseConfig.preloadIndex = BaseConfig.preloadIndex + 1
                    VideoPlayerManager.getInstance(this).preload(data.videoUrl, BaseConfig.preloadIndex)
                    // After an EventRefreshUserInfo the user is treated as VIP: the stored user
                    // info is updated, the counter is refreshed from the new data and the VIP
                    // entry is disabled.
                    if (userInfoRefreshed) {
                        isVipUser = true
                        val info = UserSession.getUserInfo()
                        if (info != null) {
                            info.vipFlag = 1
                            UserSession.saveUserInfo(info)
                        }
                        todayCountValue = data.todayCount
                        if (UserSession.isPermanent(true)) {
                            findViewById<AppCompatTextView>(R.id.tv_video_study_count).text = "无限次"
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_video_study_count).text = todayCountValue.toString()
                        }
                        findViewById<LinearLayoutCompat>(R.id.ll_video_study_count).isClickable = false
                        findViewById<AppCompatImageView>(R.id.iv_video_study_add).visibility = View.GONE
                    }
                    // A review restarts the screen with the new model without waiting for an
                    // answer.
                    if (isReviewing) {
                        stopVideoAndClear()
                        openNextVideo()
                    }
                    // A next tap that was waiting advances only if the answer submit has already
                    // reached state 2; otherwise handleSaveResult advances later.
                    if (waitingForNext && viewModel.submitState.value == 2) {
                        stopVideoAndClear()
                        openNextVideo()
                    }
                }
            }
        } else if (response.status == "611001") {
            dismissLoading()
            showLimitDialog()
        } else if (response.status == "611005") {
            dismissLoading()
            showEmptyAlert(false)
        }
    }

    /**
     * Every submit result refreshes the day count; users for whom isPermanent(true) holds keep the
     * fixed label.
     */
    private fun handleSaveResult(result: SubmitAnswerResult) {
        todayCountValue = result.todayFreeCount
        if (!UserSession.isPermanent(true)) {
            findViewById<AppCompatTextView>(R.id.tv_video_study_count).text = todayCountValue.toString()
        }
        // Counterpart of the check in handleVideoResponse: whichever of the submit and the fetch
        // finishes last moves the screen on.
        if (waitingForNext && viewModel.submitState.value == 2 && viewModel.loadState.value == 2) {
            stopVideoAndClear()
            openNextVideo()
        }
    }

    /**
     * Only a successful save flips collectState and updates the icon, and the icon only if the
     * popup is still open.
     */
    private fun handleCollectSuccess(response: CommonResponse<*>) {
        if (response.isSuccess) {
            collectState = 1
            ViewUtils.showSystemToast("视频收藏成功")
            val popup = settingPopup
            if (popup != null && popup.isShowing) {
                popup.contentView.findViewById<AppCompatImageView>(R.id.iv_video_study_collect)
                    .setBackgroundResource(R.drawable.icon_video_study_collected)
            }
        }
    }

    private fun handleCancelCollectSuccess(response: CommonResponse<*>) {
        if (response.isSuccess) {
            collectState = 0
            ViewUtils.showSystemToast("取消收藏视频成功")
            val popup = settingPopup
            if (popup != null && popup.isShowing) {
                popup.contentView.findViewById<AppCompatImageView>(R.id.iv_video_study_collect)
                    .setBackgroundResource(R.drawable.icon_video_study_collect_default)
            }
        }
    }

    /**
     * Any state except 1, including null, closes the loading view; handleLoadState does the same
     * for loads.
     */
    private fun handleSubmitState(state: Int?) {
        if (state == null || state != 1) {
            dismissLoading()
        }
    }

    private fun handleLoadState(state: Int?) {
        if (state == null || state != 1) {
            dismissLoading()
        }
    }

    /**
     * Shows the empty view with an action that retries through requestNextVideo.
     */
    private fun handleEmptyPage(emptyPage: EmptyPageBean) {
        findViewById<QMUIEmptyViewCustom>(R.id.empty_video_answer).visibility = View.VISIBLE
        findViewById<QMUIEmptyViewCustom>(R.id.empty_video_answer).showEmptyWithActionAndText(
            emptyPage.pageType,
            emptyPage.errorStr
        ) {
            requestNextVideo()
        }
    }

    private fun handleShareEvent(event: ShareEvent) {
        shareVideo(event)
    }

    private fun handleWordsTranslate(data: WordsTranslateData) {
        val dialog = WordTranslateBottomFragmentDialog.newInstance(data)
        dialog.show(supportFragmentManager, "wordBottomWordInfoDialog")
    }

    /**
     * Same steps as onBackPressed, with a 2 s click throttle.
     */
    private fun handleBackClick(view: View) {
        AnalyticsTracker.trackModuleEvent("1001", "SPX", videoModel?.vid ?: "")
        stopVideoAndClear()
        finish()
    }

    /**
     * The five speed buttons differ only in the statistic logged and the rate: 0.8, 1.0, 1.3, 1.5
     * and 2.0.
     */
    private fun handleSpeedLowClick(view: View) {
        EventStatistics.onEvent(this, EventStatistics.speedSlow)
        setPlaybackSpeed(0.8f)
    }

    private fun handleRetryClick(view: View) {
        EventStatistics.onEvent(this, EventStatistics.speedNormal)
        setPlaybackSpeed(1.0f)
    }

    private fun handleSpeedQuickClick(view: View) {
        EventStatistics.onEvent(this, EventStatistics.speedQuick)
        setPlaybackSpeed(1.3f)
    }

    private fun handleSpeed15Click(view: View) {
        EventStatistics.onEvent(this, EventStatistics.speed15)
        setPlaybackSpeed(1.5f)
    }

    private fun handleSpeed20Click(view: View) {
        EventStatistics.onEvent(this, EventStatistics.speed20)
        setPlaybackSpeed(2.0f)
    }

    /**
     * Moves on only when the day count is above zero and an answer has been recorded. If the load
     * and the submit are both at state 2 it moves on at once; otherwise it shows loading, sets
     * waitingForNext and retries whichever request sits at state 3.
     */
    private fun handleNextClick(view: View) {
        EventStatistics.onEvent(this, EventStatistics.videoNext)
        if (todayCountValue <= 0) {
            showLimitDialog()
        } else if (answerCount != -1) {
            if (viewModel.loadState.value == 2 && viewModel.submitState.value == 2) {
                stopVideoAndClear()
                openNextVideo()
                return
            }
            showLoading(false)
            waitingForNext = true
            if (viewModel.loadState.value == 3) {
                requestNextVideo()
            }
            if (viewModel.submitState.value == 3) {
                // Resends the stored result; the response then reaches handleSaveResult, which
                // checks waitingForNext.
                submitCurrentAnswer(answerCount)
            }
        } else {
            ToastHelper.showToast("请选择答案")
        }
    }

    private fun handleAnalysisClick(view: View) {
        requestAnalysisFlow()
    }

    /**
     * Same path as tapping a word in row A before any answer.
     */
    private fun handleAnswerAClick(view: View) {
        EventStatistics.onEvent(this, EventStatistics.answerChoose)
        showAnswerResult(1)
    }

    private fun handleAnswerBClick(view: View) {
        EventStatistics.onEvent(this, EventStatistics.answerChoose)
        showAnswerResult(2)
    }

    /**
     * Shares its route with the confirm button of the non-VIP limit dialog.
     */
    private fun handleOpenVipClick(view: View) {
        RouteNavigator.navigate(
            ApiConfig.getInstance().aliTokenLoginUrl + "?sourceAd=renrabex_app_vip_video_study"
        )
    }

    /**
     * Kept in a field; the dialog gets the id of the video on screen.
     */
    private fun handleFeedbackClick(view: View) {
        feedbackDialog = VideoStudyFeedbackDialog(this, vidValue).apply { show() }
    }

    /**
     * The icon switches to its selected look here and back in the popup's dismiss listener.
     */
    private fun handleSettingMoreClick(view: View) {
        findViewById<AppCompatImageView>(R.id.iv_video_study_setting)
            .setBackgroundResource(R.drawable.icon_more_setting_selected)
        showSettingPopup()
    }

    /**
     * Logs the exit event and releases the player before the normal back handling.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackModuleEvent("1001", "SPX", videoModel?.vid ?: "")
        stopVideoAndClear()
        super.onBackPressed()
    }

    /**
     * Repeats the timer cancel for exits that skip stopVideoAndClear, drops the share subscription
     * and releases the player cache entry for the video set up on this screen.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        SubscriptionManager.remove(shareSubscription)
        VideoPlayerManager.getInstance(this).release(currentVideoUrl)
        super.onDestroy()
    }

    /**
     * On each delivered EventRefreshUserInfo the flag is set and a fetch starts;
     * handleVideoResponse then applies the VIP changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventRefreshUserInfo) {
        userInfoRefreshed = true
        requestNextVideo()
    }

    /**
     * Only a replay started from a speed button is paused here, because isPlaying is set to true
     * nowhere else.
     */
    override fun onPause() {
        super.onPause()
        if (isPlaying) {
            findViewById<EmptyControlVideo>(R.id.video_player).onVideoPause()
        }
    }

    /**
     * Resumes only what onPause paused, under the same isPlaying check.
     */
    override fun onResume() {
        super.onResume()
        if (isPlaying) {
            findViewById<EmptyControlVideo>(R.id.video_player).onVideoResume(false)
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_answer
    }

    override fun getTitleText(): String {
        return "视频学学习界面"
    }
}
