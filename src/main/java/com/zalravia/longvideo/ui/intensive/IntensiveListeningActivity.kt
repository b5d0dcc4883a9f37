/*
 * Plays a video and then slides in a fill-in-the-blank panel built from the English subtitle. The
 * panel opens when playback passes the end of the subtitle segment, or when the video completes.
 * initData reads the video and an optional subtitle segment from the intent and starts playback.
 * Progress callbacks compare the position with the segment end, and showTopicPanel builds the word
 * tags once, guarded by topicLoaded. topicTextList holds every word in order, topicAnswerList the
 * blanks still unfilled; tapping answers fills blanks, and filling the last one may send a
 * one-time report.
 */
package com.zalravia.longvideo.ui.intensive

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.bean.IntensiveTopicAnswerInfo
import com.zalravia.library_model.bean.IntensiveTopicTextInfo
import com.zalravia.library_model.bean.ReportIntensiveListeningInfo
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.ActivityIntensiveListeningBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.IndexSampler
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.JsonConverter
import unnamed.NullLogger
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.AppInfo
import unnamed.PlayerRegistry
import unnamed.PreferenceHelper
import unnamed.StatusBarUtil
import unnamed.TimeFormatter
import unnamed.ToastUtils
import unnamed.VideoPlayerManager
import unnamed.ViewClickHelper
import java.util.ArrayList

@Route(path = "/longVideo/intensiveListening")
class IntensiveListeningActivity :
    BaseActivity<ActivityIntensiveListeningBinding, IntensiveListeningViewModel>() {

    /**
     * Set true when the video completes and back to false when the learner replays.
     */
    private var videoFinished = false
    /**
     * Every non-empty token of the English text in sentence order; a position here is also the tag
     * position in tflTopicText.
     */
    private val topicTextList = ArrayList<IntensiveTopicTextInfo>()
    /**
     * Hidden words not yet placed, one per blank; a position here matches the child position in
     * tflTopicAnswer, so removing an entry shifts the later answer tags down by one.
     */
    private val topicAnswerList = ArrayList<IntensiveTopicAnswerInfo>()

    /**
     * Subtitle segment from the srtInfo extra; stays null when that extra is empty, in which case
     * the whole video plays, no segment end is checked and replay starts from the beginning.
     */
    var lrcMessage: LrcBean.MessageBean? = null
    private var videoInfo: VideoInfo? = null
    /**
     * Time of the last accepted answer tap, used for the 500 ms tap debounce in the answer
     * listener.
     */
    private var lastClickTime: Long = 0
    /**
     * Set before the background build starts, so repeated calls to showTopicPanel never start a
     * second build or clear the lists mid-game.
     */
    private var topicLoaded = false
    private var firstLoad = true
    private var playMode = 2


    private fun onBackClick(view: View) {
        this.finish()
    }

    private fun onEmptyClick(view: View) {
        //无效化
    }

    /**
     * Slides the panel out to the right, from 0 to one panel width over 500 ms, and hides it. Then
     * it replays from the segment start, or from the very beginning when there is no segment.
     */
    private fun onListenAgainClick(view: View) {
        val topicShowAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        topicShowAnim.duration = 500
        viewBinding.nslIntensiveListeningTopic.startAnimation(topicShowAnim)
        viewBinding.nslIntensiveListeningTopic.visibility = View.GONE
        videoFinished = false

        val info = lrcMessage
        if (info != null) {
            val timeStartStr = info.time_start ?: ""
            val timeStart = TimeFormatter.parseTime(timeStartStr)
            viewBinding.videoPlayer.seekTo(timeStart)
            viewBinding.videoPlayer.resumeVideo()
        } else {
            viewBinding.videoPlayer.restartFromOneMillisecond()
        }
    }

    /**
     * 答案提示
     * */
    private fun onTopicWarnClick(view: View) {
        // Hints only the first word that is still blank: it finds the first answer tag with the
        // same text, flashes it green, shakes it, and turns it white again after two seconds. The
        // return after that first blank ends the search even when no answer text matched.
        if (topicAnswerList.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.Main) {
                for (it in topicTextList) {
                    if (it.isShouldHide && it.isTrueHide) {
                        for ((index, value) in topicAnswerList.withIndex()) {
                            if (value.content == it.content) {
                                // The answer index doubles as the child index because
                                // tflTopicAnswer is filled from topicAnswerList in the same order.
                                val itemView = viewBinding.tflTopicAnswer[index]
                                val rlAnswer =
                                    itemView.findViewById<RelativeLayout>(R.id.rl_topic_answer)
                                withContext(Dispatchers.Main) {
                                    rlAnswer.setBackgroundResource(R.drawable.green_round4_bg)
                                    YoYo.with(Techniques.Swing).duration(1000).repeat(1)
                                        .playOn(itemView)
                                    delay(2000)
                                    rlAnswer.setBackgroundResource(R.drawable.white_round4_bg)
                                }
                                break
                            }
                        }
                        return@launch
                    }
                }
            }
        }
    }

    override fun setViewModelClass(): Class<IntensiveListeningViewModel> =
        IntensiveListeningViewModel::class.java

    override fun initData() {
        // When IntentExtras returns an empty string for videoInfo, the raw getStringExtra value is
        // parsed instead; both branches parse it as JSON into VideoInfo.
        val length = IntentExtras.getString(intent, "videoInfo").length
        videoInfo = if (length == 0) {
            JsonUtils.fromJson(getIntent().getStringExtra("videoInfo"), VideoInfo::class.java)
        } else {
            JsonUtils.fromJson(IntentExtras.getString(intent, "videoInfo"), VideoInfo::class.java)
        }

        val srtJson = IntentExtras.getString(intent, "srtInfo")
        // With a subtitle segment, its English and Chinese lines replace the video's texts, which
        // showTopicInfo later splits into blanks and shows as the translation.
        if (srtJson.isNotEmpty()) {
            lrcMessage = JsonUtils.fromJson(
                srtJson,
                LrcBean.MessageBean::class.java
            )
            videoInfo?.apply {
                entext = lrcMessage?.english
                cntext = lrcMessage?.chinese
            }
        }

        // Must come after videoInfo is parsed, because playVideo takes the URL from it.
        playVideo()
    }

    override fun initView() {
        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.setDarkText(this, false)
        StatusBarUtil.setFitsSystemWindows(this, true)

        // Every click goes through ViewClickHelper with a 500 ms setting. The panel's own handler
        // is empty, so giving the panel a listener makes it take taps without acting on them.
        ViewClickHelper.click(viewBinding.ivBack, 500, false) { onBackClick(it) }
        ViewClickHelper.click(viewBinding.nslIntensiveListeningTopic, 500, false) { onEmptyClick(it) }
        ViewClickHelper.click(viewBinding.ivListenAgain, 500, false) { onListenAgainClick(it) }
        ViewClickHelper.click(viewBinding.ivTopicWarn, 500, false) { onTopicWarnClick(it) }

    }

    override fun initObserver() {
        super.initObserver()
        // Report replies go to handleReportInfo, which records a confirmed report so completion
        // does not send it again.
        viewModel.reportInfo.observe(this, Observer { handleReportInfo(it) })
    }

    /**
     * 处理挖空数据
     * */
    private fun showTopicInfo() {
        // The word lists are built on Dispatchers.Default, and views are touched only inside
        // withContext(Dispatchers.Main). Both lists are cleared first, so the build always starts
        // from empty lists.
        try {
            val info = videoInfo
            if (info != null && !topicLoaded) {
                topicLoaded = true
                lifecycleScope.launch(Dispatchers.Default) {
                    topicTextList.clear()
                    topicAnswerList.clear()
                    //按照空格切割
                    val enStrArr =
                        info.entext?.split(" ".toRegex())?.toTypedArray() ?: arrayOf()

                    // Splitting on single spaces leaves empty tokens where spaces repeat; those
                    // are skipped here, while the remaining tokens are stored untrimmed.
                    for (item in enStrArr) {
                        val content = item.trim { it <= ' ' }
                        if (TextUtils.isEmpty(content)) {
                            continue
                        }
                        // The two flags passed here are the word's starting hide state.
                        // isShouldHide is switched on below only for sampled words, and isTrueHide
                        // is cleared later when the word is answered.
                        val topicInfo = IntensiveTopicTextInfo(item, false, true)
                        topicTextList.add(topicInfo)
                    }
                    if (topicTextList.isNotEmpty()) {
                        //生成需要挖空的数据
                        val needHideIndexArr: IntArray = if (topicTextList.size == 1)
                            intArrayOf(0)
                        else {
                            val needHideIndex =
                                (topicTextList.size * 0.6f).toInt()
                            if (needHideIndex == 1) {
                                intArrayOf(0)
                            } else {
                                IndexSampler.sample(
                                    0,
                                    topicTextList.size - 1,
                                    needHideIndex
                                )
                            }
                        }
                        // Each sampled position adds one answer that keeps the word's position,
                        // and the word is marked as a blank, so the answer tags follow the
                        // sampler's order.
                        for (it in needHideIndexArr) {
                            val topicTextInfo = IntensiveTopicAnswerInfo(
                                topicTextList[it].content,
                                it
                            )
                            topicAnswerList.add(topicTextInfo)
                            topicTextList[it].isShouldHide = true
                        }
                        withContext(Dispatchers.Main) {
                            viewBinding.apply {
                                tvTopicChinese.text = info.cntext
                                // The adapter reads topicTextList itself, so a cleared isTrueHide
                                // shows as a revealed word once notifyDataChanged runs.
                                tflTopicText.adapter = object :
                                    TagAdapter<IntensiveTopicTextInfo>(topicTextList) {
                                    @SuppressLint("MissingInflatedId")
                                    override fun getView(
                                        parent: FlowLayout, i: Int,
                                        topicTextInfo: IntensiveTopicTextInfo
                                    ): View {
                                        val view: View
                                        val tvContent: TextView
                                        // Hidden words use the select layout. The text stays
                                        // invisible while isTrueHide holds, but keeps its width so
                                        // the blank matches the word.
                                        if (topicTextInfo.isShouldHide) {
                                            view = LayoutInflater.from(this@IntensiveListeningActivity)
                                                .inflate(
                                                    R.layout.intensive_listening_tv_select,
                                                    viewBinding.tflTopicText,
                                                    false
                                                )
                                            tvContent = view.findViewById(R.id.tv_content)
                                            if (topicTextInfo.isTrueHide) {
                                                tvContent.visibility = View.INVISIBLE
                                            } else {
                                                tvContent.visibility = View.VISIBLE
                                            }
                                        } else {
                                            view =
                                                LayoutInflater.from(this@IntensiveListeningActivity)
                                                    .inflate(
                                                        R.layout.intensive_listening_tv_normal,
                                                        viewBinding.tflTopicText,
                                                        false
                                                    )
                                            tvContent = view.findViewById(R.id.tv_content)
                                            tvContent.visibility = View.VISIBLE
                                        }
                                        tvContent.text = topicTextInfo.content
                                        return view
                                    }
                                }

                                // Answer tags are inflated against tflTopicText without being
                                // attached; the flow layout adds each returned view itself.
                                tflTopicAnswer.adapter = object :
                                    TagAdapter<IntensiveTopicAnswerInfo>(topicAnswerList) {
                                    @SuppressLint("MissingInflatedId")
                                    override fun getView(
                                        parent: FlowLayout, i: Int,
                                        topicAnswerInfo: IntensiveTopicAnswerInfo
                                    ): View {
                                        val view =
                                            LayoutInflater.from(this@IntensiveListeningActivity)
                                                .inflate(
                                                    R.layout.intensive_listening_tv_answer,
                                                    viewBinding.tflTopicText,
                                                    false
                                                )
                                        val tvContent =
                                            view.findViewById<AppCompatTextView>(
                                                R.id.tv_topic_answer
                                            )
                                        tvContent.text = topicAnswerInfo.content
                                        return view
                                    }
                                }

                                // Taps within 500 ms of the last accepted one are ignored. A
                                // tapped answer is compared only with the first word still blank,
                                // so answers must be placed in sentence order. A match reveals
                                // that word and removes the answer; a mismatch turns the tag red
                                // and shakes it, then restores white after two seconds.
                                tflTopicAnswer.setOnTagClickListener { view, position, parent ->
                                    val time = System.currentTimeMillis()
                                    if (time - lastClickTime > 500) {
                                        lastClickTime = time
                                        val answerInfo = topicAnswerList[position]
                                        for (item in topicTextList) {
                                            if (item.isShouldHide && item.isTrueHide) {
                                                if (answerInfo.content == item.content) {
                                                    item.isTrueHide = false
                                                    tflTopicText.adapter.notifyDataChanged()
                                                    // The answer is removed only after the word is
                                                    // revealed, and the answer adapter is refreshed
                                                    // right away, so tag positions stay aligned with the
                                                    // list for the next tap.
                                                    topicAnswerList.removeAt(position)
                                                    tflTopicAnswer.adapter.notifyDataChanged()
                                                    // When the last blank is filled, a report is
                                                    // requested unless an earlier one was confirmed; the
                                                    // request body is built from an empty map.
                                                    if (topicAnswerList.isEmpty()) {
                                                        if (!PreferenceHelper.get(
                                                                "report_intensive_listening",
                                                                false
                                                            )
                                                        ) {
                                                            val params =
                                                                HashMap<String, String>()
                                                            viewModel.loadReport(
                                                                JsonConverter.toJson(params)
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    lifecycleScope.launch(Dispatchers.Main) {
                                                        val rlAnswer =
                                                            view.findViewById<RelativeLayout>(R.id.rl_topic_answer)
                                                        rlAnswer.setBackgroundResource(R.drawable.red_round10_bg)
                                                        YoYo.with(Techniques.Swing).duration(1000)
                                                            .repeat(1)
                                                            .playOn(view)
                                                        delay(2000)
                                                        rlAnswer.setBackgroundResource(R.drawable.white_round4_bg)
                                                    }
                                                }
                                                break
                                            }
                                        }
                                    }
                                    false
                                }
                                // Already set on the main thread before the build started, and
                                // stays set once both adapters and the tap listener are in place.
                                topicLoaded = true
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Starts the tag build, which does nothing after the first call, and slides the panel in from
     * the right over 500 ms. The tags appear once the background work returns to the main thread.
     */
    private fun showTopicPanel() {
        showTopicInfo()
        val topicShowAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        topicShowAnim.duration = 500
        viewBinding.nslIntensiveListeningTopic.startAnimation(topicShowAnim)
        viewBinding.nslIntensiveListeningTopic.visibility = View.VISIBLE
    }

    /**
     * The play tag must match the one released in onDestroy. Each call increments the shared
     * AppInfo.playPosition counter and hands the new value to the player.
     */
    private fun playVideo() {
        viewBinding.videoPlayer.apply {
            setPlayTag("intensive_listening")
            AppInfo.playPosition++
            setPlayPosition(AppInfo.playPosition)


            // The video URL is passed through the proxy from VideoPlayerManager before setUp; a
            // null videoInfo gives a null URL to getProxyUrl.
            setUp(
                VideoPlayerManager.getProxy(this@IntensiveListeningActivity)
                    .getProxyUrl(videoInfo?.videoUrl), true, "跟读"
            )
            //关闭摩擦重力旋转
            setNeedOrientationUtils(false)
            setReleaseWhenLossAudio(false)
            startPlayLogic()
            //播放进度监听
            currentPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                onProgressUpdate(progress, secProgress, currentPosition, duration)
            }
            setVideoAllCallBack(object : GSYSampleCallBack() {
                // Once the media is ready, playback jumps to the segment start so only the segment
                // plays; without a segment it starts at the beginning.
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    lrcMessage?.let {//可完成视频定位
                        viewBinding.videoPlayer.seekTo(
                            TimeFormatter.parseTime(
                                it.time_start
                            )
                        )
                    }
                }

                // The natural end of the video also opens the panel, and this is the only trigger
                // when there is no segment.
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    videoFinished = true
                    showTopicPanel()
                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    ToastUtils.show(getString(R.string.video_play_error))
                }
            })
        }
    }

    /**
     * Only the current position drives the logic; the two progress values are just logged.
     */
    private fun onProgressUpdate(
        progress: Long,
        secProgress: Long,
        currentPosition: Long,
        duration: Long
    ) {
        NullLogger.debug("progress::$progress" + "   currentPosition::$currentPosition")
        checkSegmentEnd(currentPosition)
    }

    /**
     * Runs on every progress callback. For example, if time_end parses to 12000 and the player
     * reports 12040, the video pauses and the panel opens; a report of 11990 does nothing.
     */
    private fun checkSegmentEnd(currentPosition: Long) {
        lrcMessage?.let {
            if (currentPosition > TimeFormatter.parseTime(it.time_end)) {
                viewBinding.videoPlayer.onVideoPause()
                //片段播放完成，显示跟读面板
                showTopicPanel()
            }
        }
    }

    /**
     * Only a flag of 1 stores the preference, which stops later completions from requesting the
     * report. Any other value leaves the preference unset, so the next full completion asks again.
     */
    private fun handleReportInfo(it: ReportIntensiveListeningInfo) {
        if (it.flag == 1) {
            PreferenceHelper.put("report_intensive_listening", true)
        }
    }

    override fun createViewBinding(): ActivityIntensiveListeningBinding =
        ActivityIntensiveListeningBinding.inflate(layoutInflater)

    override fun onDestroy() {
        // The player registered under the tag from playVideo is released first, then the view's
        // own player. The callback is cleared so no prepared, completion or error event reaches
        // the finished activity.
        PlayerRegistry.release("intensive_listening")
        viewBinding.videoPlayer.release()
        viewBinding.videoPlayer.setVideoAllCallBack(null)
        super.onDestroy()

    }

    /**
     * Pausing the activity also pauses the video. checkSegmentEnd pauses the video directly to
     * stop at the segment end.
     */
    override fun onPause() {
        super.onPause()
        viewBinding.videoPlayer.onVideoPause()
    }
}
