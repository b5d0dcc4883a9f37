/*
 * Runs one retell-the-sentence question inside CustomizationForTestActivity: it plays the
 * question's audio asset, counts down an answer window, records the learner through
 * TencentRecordInstance and turns the returned score into this question's share of 100 points.
 * When the topic audio finishes, the countdown starts. Either the record-stop button or the end of
 * the countdown stops recording. onScore then either sends the learner through one retry (a
 * try-again prompt, then the topic audio again) or reports the score through notifyActivityScore.
 * The player callbacks, the Timer thread and the recorder callbacks share the flags allowReplay,
 * canRetry, attemptCount, timerActive and isStoppedManually, and these flags decide which path
 * runs.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.activity.CustomizationForTestActivity
import com.zalravia.fanzhuan.util.PlayerInstance
import com.zalravia.fanzhuan.viewmodel.CustomizationForTestActViewModel
import com.zalravia.library_model.bean.RetellEvaluate
import com.zalravia.library_model.bean.SectionValue
import com.zalravia.library_model.bean.SentenceResult
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ClickUtils
import unnamed.IntentExtras
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.SpeechRecordListener
import unnamed.FileStorage
import unnamed.AudioPlayerUtil
import unnamed.showToast
import unnamed.toast

/**
 * 复述句子题
 */
class TestReadFragment : CommonFragment(), View.OnClickListener, SpeechRecordListener {
    /**
     * Scoped to the host activity through ViewModelProvider(mActivity), so it holds the whole
     * test's sections, not only this question's.
     */
    private lateinit var mViewModel: CustomizationForTestActViewModel

    private var section: SectionValue? = null

    // 播放器
    private var player: PlayerInstance? = null
    /**
     * Plays the raw try-again prompt between the first and second attempt; while it plays, taps on
     * the record button are ignored.
     */
    private var tryAgainPlayer: PlayerInstance? = null
    private var questionPlayer: PlayerInstance? = null
    /**
     * Set by onPause when it stops an active recording, so the resulting onScore is discarded
     * instead of graded; while it stays set, onRecordingFinished also skips its UI reset.
     */
    private var recordInterrupted: Boolean = false
    var retellEvaluate: RetellEvaluate? = null
        private set
    /**
     * Number of sections in the test; it divides totalScore in onScore so each question is worth
     * an equal integer share.
     */
    private var sectionCount: Int = 0
    private var totalScore = 100
    /**
     * attemptCount starts at 1 and rises once per retry, so isMaxRepeatReached becomes true on the
     * second attempt; startTimer also uses this cap to limit how many countdowns it creates.
     */
    private val maxRepeat = 2
    /**
     * Current attempt number, increased when the try-again prompt finishes playing.
     */
    var attemptCount = 1
    /**
     * True until the topic audio finishes once in the current attempt; that first completion
     * clears it and starts the countdown, so later manual replays do not restart the timer.
     */
    var allowReplay = true
    /**
     * Allows at most one retry: cleared just before retryPlayback runs and set again when the
     * prompt finishes.
     */
    var canRetry = true
    /**
     * Counts startTimer calls; a countdown is only created while this stays within maxRepeat.
     */
    private var repeatCount = 0
    /**
     * When false, timer ticks only redraw the remaining seconds, without counting down or acting
     * on expiry.
     */
    var timerActive = true
        private set

    // 是否手动停止录音
    var isStoppedManually = false
        /**
         * Set when handleDubRecord stops an active recording; it freezes the countdown until
         * onScore clears it.
         */
        private set

    // 题目序号
    private var questionNum = 0

    // 定时器
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Set by releaseTimers; onResume checks it to report a zero score if the page returns after
     * the question was finished or its view torn down.
     */
    private var isDestroyed = false

    companion object {

        val questionNumKey = "questionNum"
    }

    private val audioFileName by lazy {
        "dum_fragment_TestRead.mp3"
    }

    /**
     * Lazy and built from mActivity, so it must not be read before the fragment is attached; every
     * recording writes to this same path.
     */
    private val savePath by lazy { FileStorage.getRecordDir(mActivity) + "/$audioFileName" }

    // 倒计时时长（秒）
    private val countdownSeconds: Int = 10

    // 剩余秒数
    var remainingSeconds: Int = countdownSeconds

    /**
     * Shows the recorder's error, then resets the UI to the start-record state. It switches to the
     * main thread through lifecycleScope before touching views.
     */
    override fun onRecordError(error: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            toast(error)
            this@TestReadFragment.handleDubRecord(false)
        }
    }

    override fun initView(rootView: View) {
        mViewModel = ViewModelProvider(mActivity).get(
            CustomizationForTestActViewModel::class.java
        )
        // Without the argument the fragment shows section 0.
        questionNum = arguments?.getInt(questionNumKey) ?: 0

        player = PlayerInstance.create(this)
        tryAgainPlayer = PlayerInstance.create(this)
        questionPlayer = PlayerInstance.create(this)

        // 录音监听
        TencentRecordInstance.attach(lifecycle).addListener(this)
        // Registering this fragment routes onScore, onRecordError and the other recorder callbacks
        // here until releaseTimers removes it.
        TencentRecordInstance.attach(lifecycle).setCanRecord(true)

        requireView().findViewById<ImageView>(R.id.iv_play_yuanyin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_dub_start).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_dub_gif).setOnClickListener(this)

        Glide.with(this).load(R.drawable.gif_flip_recording_green)
            .into(
                requireView().findViewById<ImageView>(R.id.iv_dub_gif)
            )
    }

    override fun initData(bundle: Bundle?) {

        requireView().findViewById<TextView>(R.id.tv_top_desc).text = "请复述出录音中听到的句子"

        requireView().findViewById<TextView>(R.id.tv_top_skip).setOnClickListener {
            // Stops the countdown before leaving so no further tick acts on this question.
            timer?.cancel()
            timerTask?.cancel()

            val bundle = Bundle()
            bundle.putString(IntentExtras.levelKey(), "A1")
            // The current activity is finished only in onArrival, after the route to the loading
            // screen has been reached.
            RouteNavigator.navigateWithBundle("/flip/CustomizationForLoadingActivity", bundle, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    mActivity.finishAfterTransition()
                }
            })
        }

        this.section = mViewModel.customTestLiveData.value?.sectionValue?.get(
            questionNum
        )

        // Stays 0 when the section list is missing.
        sectionCount = mViewModel.customTestLiveData.value?.sectionValue?.size?:0

        // 打开页面 题型自动播放声音
        if (section?.questionType == mViewModel.retellEvaluateType) {
            retellEvaluate = section?.retell_evaluate
            // Goes through onClick, so the fast-click guard and the recording check apply just as
            // they do for a user tap.
            requireView().findViewById<ImageView>(R.id.iv_play_yuanyin).performClick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_test_read_blank_fragment
    }

    override fun onResultReceived() {
        lifecycleScope.launch(Dispatchers.Main) {
            this@TestReadFragment.handleDubRecord(false)
        }
    }


    fun notifyActivityScore(scoreValue: Int) {
        // Outside CustomizationForTestActivity nothing happens here, not even the timer and
        // recorder cleanup.
        if (mActivity is CustomizationForTestActivity) {
            // 销毁倒计时
            releaseTimers()

            // 通知activity,告知本段音频的得分情况
            (mActivity as CustomizationForTestActivity).finishWithResult(
                scoreValue,
                questionNum,
                sectionCount
            )
        }
    }

    /**
     * 开启/关闭录音
     */
    fun handleDubRecord(started: Boolean, englishStr: String? = "") {
        // Any exception is logged and swallowed, so a failed start or stop leaves the UI in
        // whatever state it had reached.
        try {
            if (isDetached) {
                return
            }
            if (mActivity.isActivityDestroyed()) {
                return
            }

            if (started) {
                // Views switch and recording begins only inside the callback given to
                // playStartSound, on the main thread.
                AudioPlayerUtil.playStartSound(mActivity) {
                    this@TestReadFragment.lifecycleScope.launch(Dispatchers.Main) {
                        view?.findViewById<LinearLayout>(R.id.ll_record)?.visibility =
                            View.VISIBLE
                        view?.findViewById<TextView>(R.id.tv_dub_start)?.visibility =
                            View.INVISIBLE

                        // englishStr is passed as the reference text; null becomes an empty
                        // string.
                        TencentRecordInstance.attach(lifecycle)
                            .startRecord(englishStr ?: "", audioFileName, savePath)
                    }
                }
            } else {
                // 正在录音则停止
                if (TencentRecordInstance.attach(lifecycle).isStarted) {
                    // Raised before stopRecord so the countdown freezes while this recording's
                    // score is pending; onScore lowers it again.
                    isStoppedManually = true
                    TencentRecordInstance.attach(lifecycle).stopRecord()
                }
                // 隐藏录音布局，显示开始录音按钮
                view?.findViewById<LinearLayout>(R.id.ll_record)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_dub_start)?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 播放题干音频
     */
    private fun playTopicAudio() {

        // With retellEvaluate null, the path becomes "topics/null".
        val fileName = "topics/" + this.retellEvaluate?.audio
        try {
            // 停止题干音频
            if (player?.isPlaying() == true) {
                // Stopping first makes a replay start from the beginning.
                player?.stop()
            }

            val afd = mActivity.assets.openFd(fileName)
            player?.playFd(afd, object : PlayerInstance.Listener() {
                override fun onCompletion() {
                    super.onCompletion()

                    // 更换播放按钮
                    this@TestReadFragment.updatePlayIcon()

                    // Only the first completion in each attempt starts the countdown. Attempt 1
                    // begins with allowReplay true, and retryPlayback sets it true again for
                    // attempt 2.
                    if (allowReplay) {
                        allowReplay = false
                        this@TestReadFragment.startTimer()
                    }
                }

                override fun onStart() {
                    super.onStart()

                    // 更换播放按钮
                    this@TestReadFragment.updatePlayIcon()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()

            player?.stop()
        }
    }

    override fun onRecordingProgress(volume: Int) {

    }

    override fun onRecordStart() {

    }

    override fun onScore(recordSetting: RecordSetting, result: String?) {
        val sentenceResult = Gson().fromJson(result, SentenceResult::class.java)

        // 取消录音，不检测录音结果
        if (recordInterrupted) {
            recordInterrupted = false
            this@TestReadFragment.isStoppedManually = false
            return
        }

        // 重置手动停止标记
        this@TestReadFragment.isStoppedManually = false

        // A missing result or suggestedScore counts as 0.
        val score = sentenceResult.result?.suggestedScore?.toDouble() ?: 0.0
        // 若低于合格分数允许 重读一次
        if (!this.isMaxRepeatReached() && canRetry && score < 80.0) {
            canRetry = false
            // 若第一次不合格,播放再试一次，进行第二次录音
            this@TestReadFragment.retryPlayback()
            return
        }

        // The integer share is computed first and then scaled. With 3 sections and a score of 85,
        // 100 / 3 = 33 and 33 * 0.85 = 28.05, which is reported as 28, so the shares can sum to
        // less than 100.
        val scoreValue = (totalScore / sectionCount * (score / 100)).toInt()
        this@TestReadFragment.notifyActivityScore(scoreValue)
    }

    fun isMaxRepeatReached(): Boolean {
        return attemptCount >= maxRepeat
    }

    fun markTimerStopped() {
        timerActive = false
    }

    private fun releaseTimers() {
        // Besides stopping the timer, this detaches from the recorder and stops any recording, so
        // no later score reaches this fragment; the flag set at the end makes onResume report 0.
        timerTask?.cancel()
        timer?.cancel()
        timer = null

        TencentRecordInstance.attach(lifecycle).removeListener(this)
        TencentRecordInstance.attach(lifecycle).stopRecord()
        isDestroyed = true
    }

    override fun onRecordingFinished() {
        // A recording cut off by onPause leaves the UI as handleDubRecord already set it, and no
        // stop sound plays.
        if (recordInterrupted) {
            return
        }

        if (isDetached) {
            return
        }

        if (mActivity.isActivityDestroyed()) {
            return
        }

        requireView().findViewById<LinearLayout>(R.id.ll_record).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_dub_start).visibility = View.VISIBLE

        AudioPlayerUtil.playStopSound(mActivity) {}
    }

    fun updatePlayIcon() {
        if (isDetached) {
            return
        }

        if (mActivity.isActivityDestroyed()) {
            return
        }

        // Shows the animated icon while the topic audio plays and the static one otherwise.
        if (player?.isPlaying() == true) {
            // 正在播放
            Glide.with(mActivity).asGif()
                .load(com.zalravia.library_res.R.drawable.gif_flip_test_read_yuanyin)
                .into(requireView().findViewById<ImageView>(R.id.iv_play_yuanyin))
        } else {
            // 停止播放
            Glide.with(mActivity).load(com.zalravia.library_res.R.drawable.svg_flip_customization_yuanyin)
                .into(requireView().findViewById<ImageView>(R.id.iv_play_yuanyin))
        }
    }

    fun startTimer() {
        // Counted before the cap check, so calls past the cap still increase it.
        repeatCount++
        timerActive = true

        // 停止定时器
        timer?.cancel()

        // Only the first two calls create a countdown. For example, once the second attempt's
        // topic audio has finished (repeatCount 2) and the learner starts recording, this call
        // makes it 3, so the running countdown is cancelled and nothing replaces it.
        if (repeatCount <= maxRepeat) {

            // 重置剩余秒数
            remainingSeconds = countdownSeconds

            timer = Timer()
            timerTask = object : TimerTask() {
                // Runs on the Timer's background thread; all view work is posted to the main
                // thread through lifecycleScope.
                override fun run() {
                    if (isDetached) {
                        return
                    }
                    if (mActivity.isActivityDestroyed()) {
                        return
                    }
                    if (timerActive && !isStoppedManually) {
                        this@TestReadFragment.lifecycleScope.launch(Dispatchers.Main) {
                            // Ticks run at 0 s, 1 s and so on. The display shows 10 down to 0, and
                            // the value then reaches -1, so expiry is handled on the twelfth tick,
                            // about 11 s after the start.
                            if (remainingSeconds < 0) {
                                // 倒计时结束
                                if (canRetry && !isMaxRepeatReached()) {
                                    val started = TencentRecordInstance.attach(lifecycle).isStarted
                                    if (started) {
                                        // 如果在录音状态，则停止录音
                                        this@TestReadFragment.handleDubRecord(false)
                                    } else {
                                        // 没有在录音，进行第二遍播放
                                        canRetry = false
                                        this@TestReadFragment.retryPlayback()
                                    }
                                } else {
                                    this@TestReadFragment.notifyActivityScore(0)
                                }
                            } else {
                                val remainingMinutes =
                                    view?.findViewById<TextView>(R.id.tv_top_time)
                                remainingMinutes?.text = "${remainingSeconds}’"
                                remainingSeconds--
                            }
                        }

                    } else {
                        // Frozen state: a -1 left by expiry is clamped so it displays as 0, and
                        // the value is not decremented.
                        if (remainingSeconds < 0) {
                            remainingSeconds = 0
                        }
                        this@TestReadFragment.lifecycleScope.launch(Dispatchers.Main) {
                            val remainingMinutes =
                                view?.findViewById<TextView>(R.id.tv_top_time)
                            remainingMinutes?.text = "${remainingSeconds}’"
                        }
                    }
                }
            }
            // The first tick runs immediately, then one tick each second.
            timer?.schedule(timerTask, 0, 1000)
        }
    }

    /**
     * Called for the single retry, from onScore or from countdown expiry. When the prompt
     * finishes, the question moves to attempt 2 and replays the topic audio; because allowReplay
     * is true again, that audio's completion starts a fresh countdown.
     */
    fun retryPlayback() {
        // 1. 标记计时器执行结束，不可再更新倒计时
        markTimerStopped()

        // 2. 重置倒计时为上限10秒
        remainingSeconds = countdownSeconds

        // 3. 暂停题目音频
        if (player?.isPlaying() == true) {
            player?.pause()
        }

        // 4. 播放再试一次 提示
        tryAgainPlayer?.stop()
        tryAgainPlayer?.playResource(mActivity, com.zalravia.library_res.R.raw.try_again, object :
            PlayerInstance.Listener() {
            override fun onCompletion() {
                super.onCompletion()

                attemptCount++
                allowReplay = true
                canRetry = true
                // 重新播放题干音频
                this@TestReadFragment.playTopicAudio()
            }

            override fun onStart() {
                super.onStart()

            }
        })
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return
        }

        if (v == requireView().findViewById<ImageView>(R.id.iv_play_yuanyin)) {
            // A tap during playback is ignored rather than restarting the audio.
            if (player?.isPlaying() == true) {
                return
            }

            if (TencentRecordInstance.attach(lifecycle).isStarted) {
                mActivity.showToast("请先结束录音")
                return
            }

            // 播放题干音频
            this.playTopicAudio()
        } else if (v == requireView().findViewById<TextView>(R.id.tv_dub_start)) {

            // No recording can start while the try-again prompt is playing.
            if (tryAgainPlayer?.isPlaying() == true) {
                return
            }

            // 题干音频播放中，需听完后再作答
            if (player?.isPlaying() == true
                && (allowReplay == true && !this.isMaxRepeatReached())
            ) {
                mActivity.showToast("请耐心听完题目再作答")
                return
            }

            // The recording steps run only after the audio permission is granted; a denial shows
            // the returned message instead.
            PermissionUtils.requestPermission(mActivity, {
                // 先暂停播放之前的题干声音
                if (player?.isPlaying() == true) {
                    player?.pause()

                    this@TestReadFragment.updatePlayIcon()
                }

                // 开启录音
                this@TestReadFragment.handleDubRecord(true, retellEvaluate?.originalSentence)

                // Only on the second attempt does starting a recording call startTimer; its
                // repeatCount check decides whether that creates a countdown or only cancels the
                // running one.
                if (this@TestReadFragment.isMaxRepeatReached()) {
                    this@TestReadFragment.startTimer()
                }
            }, { toast(it) }, PermissionUtils.getAudioRecordPermissions())
        } else if (v == requireView().findViewById<ImageView>(R.id.iv_dub_gif)) {
            // 结束录音
            this.handleDubRecord(false)
        }
    }

    override fun onDestroyView() {
        // Cleans up the timer and recorder before the view goes away, and marks the question so
        // onResume reports 0 if the page comes back.
        releaseTimers()

        super.onDestroyView()
    }


    override fun onPause() {
        super.onPause()
        // 暂停播放
        if (player?.isPlaying() == true) {
            player?.pause()
            updatePlayIcon()
        }
        if (TencentRecordInstance.attach(lifecycle).isStarted) {
            // Marks the recording as interrupted so its score is discarded instead of graded.
            recordInterrupted = true
            this.handleDubRecord(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // A question already reported or torn down scores 0 when the page resumes.
        if (isDestroyed) {
            // 重新激活页面，则得分为0
            this.notifyActivityScore(0)
        }
    }
}
