package com.zalravia.longvideo.ui.readfollow

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.stkouyu.listener.OnPlayerListener
import com.stkouyu.listener.OnRecorderListener
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.bean.RecordInfo
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.ActivityReadFollowBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.GifDrawable
import unnamed.JsonUtils
import unnamed.LearningViewUtil
import unnamed.NullLogger
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import unnamed.AppInfo
import androidx.appcompat.app.AlertDialog
import com.stkouyu.SkEgnManager
import unnamed.RuntimePermissionRequester
import unnamed.PermissionUtils
import unnamed.PlayerRegistry
import unnamed.DimenUtil
import unnamed.PreferenceHelper
import unnamed.StatusBarUtil
import unnamed.TimeFormatter
import unnamed.ToastUtils
import unnamed.VideoPlayerManager
import unnamed.ViewClickHelper
import unnamed.WordPopWindowManager
import unnamed.getStringExtraOrEmpty

/**
 * @desc : 发音跟读
 *
 */
@Route(path = "/longVideo/readFollow")
class ReadFollowActivity : BaseActivity<ActivityReadFollowBinding, ReadFollowViewModel>() {
    // 视频信息
    private var videoInfo: VideoInfo? = null

    // 句子对应的台词信息
    private var lrcMessage: LrcBean.MessageBean? = null

    // 是否正在录制中
    private var isRecorded: Boolean = false

    // 回放加载动图
    private var playGif: GifDrawable? = null

    // 是否播放完毕
    private var isPlayFinished: Boolean = false

    // 是否回放
    private var isPlayingBack: Boolean = false

    // 是否录制成功
    private var hasRecorded: Boolean = false

    // 中文字幕字体
    lateinit var subtitleFont: Typeface

    // 上次tags点击时间
    private var lastTagClickTime: Long = 0

    // 句子中所有单词的textView
    private var wordViews: ArrayList<TextView> = arrayListOf()

    // 是否自动回放
    private var isAutoPlay = true

    // 评测模式选择
    private var scoreMode = 2

    // 录音回调监听
    private val recorderListener = object : OnRecorderListener {
        override fun onStart() {

        }

        override fun onTick(duration: Long, volume: Double) {

        }

        override fun onPause() {

        }

        override fun onRecording(duration: Int, volume: Int) {
            // The raw volume is multiplied by 8 for the wave view, so a volume of 10 is drawn as
            // 80.
            viewBinding.waveLineView.setVolume(volume * 8)
        }

        override fun onRecordEnd() {

        }

        // showScore must run first: it sets hasRecorded, and without it playRecord would only show
        // the "no recording" toast instead of auto-playing the take.
        override fun onScore(result: String) {
            showScore(result)
            // 录制结束自动回放
            playRecord()
            // 上报会员次数
            if (!PreferenceHelper.getBoolean("is_vip")){
                viewModel.reportTimes()
            }
        }

        override fun onStartRecordFail(msg: String) {
            // Restores the idle record icon so another attempt can be started.
            viewBinding.ivReadFollowRecordState.setBackgroundResource(R.drawable.icon_read_follow_record)
            ToastUtils.showToast("录制失败，请重试")
        }

    }

    override fun setViewModelClass(): Class<ReadFollowViewModel> =
        ReadFollowViewModel::class.java

    override fun createViewBinding(): ActivityReadFollowBinding =
        ActivityReadFollowBinding.inflate(layoutInflater)

    override fun initData() {
        // The layout's background must be a GifDrawable, or this cast throws.
        playGif = viewBinding.gifReadFollowPlaybackState.background as GifDrawable
        // 初始时不播放动图
        playGif?.stop()
        intent.apply {
            val srtInfo = getStringExtraOrEmpty("srtInfo")
            videoInfo = if (getStringExtraOrEmpty("videoInfo").isEmpty()) {
                JsonUtils.fromJson(
                    getStringExtra("videoInfo"),
                    VideoInfo::class.java
                )
            } else {
                JsonUtils.fromJson(
                    getStringExtraOrEmpty("videoInfo"),
                    VideoInfo::class.java
                )
            }
            // A sentence overrides the video's English and Chinese text. That text feeds the
            // subtitles and the evaluation reference text.
            if (srtInfo.isNotEmpty()){
                lrcMessage = JsonUtils.fromJson(srtInfo, LrcBean.MessageBean::class.java)
                videoInfo?.entext = lrcMessage?.english
                videoInfo?.cntext = lrcMessage?.chinese
            }
        }
        // GSYVideo
        initPlayer()
        // 字幕字体
        subtitleFont = Typeface.createFromAsset(
            resources.assets,
            "inter_semibold.otf"
        )
        // 单词点读
        val subtitle = videoInfo?.cntext ?: ""
        viewBinding.tvChineseSubtitle.text = subtitle
        // Runs after subtitleFont is assigned, because the tag views read that lateinit field and
        // would throw if it were still unset.
        initTags(videoInfo?.entext ?: "")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        StatusBarUtil.setStatusBarColor(this)
        StatusBarUtil.setLightMode(this, false)
        StatusBarUtil.setTranslucent(this, true)
        // 返回键
        ViewClickHelper.click(viewBinding.ivBack, 500, false) {
            finish()
        }
        // 播放暂停
        ViewClickHelper.click(viewBinding.ivReadFollowPlayState, 500, false) {
            if (lrcMessage != null) {
                // With a sentence loaded, every tap seeks to the sentence start and replays it.
                // The finished, pause and resume branches apply only when there is no sentence.
                viewBinding.videoPlayer.seekTo(TimeFormatter.parseTime(lrcMessage?.time_start.orEmpty()))
                resetPlayer()
            } else if (isPlayFinished) {
                resetPlayer()
            } else if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
                pausePlayback()
            } else {
                viewBinding.videoPlayer.onVideoPause()
                viewBinding.ivReadFollowPlayState.setBackgroundResource(R.drawable.icon_read_follow_play)
            }
        }
        // Stays disabled until the player callback below re-enables it, so taps before the video
        // is ready do nothing.
        viewBinding.ivReadFollowPlayState.isClickable = false
        // 开始录制
        ViewClickHelper.click(viewBinding.ivReadFollowRecordState, 1000, false) {
            // Recording is gated on VIP or a positive "times" value. That value is only refreshed
            // by the reportTimes observer after a scored take.
            if (PreferenceHelper.getBoolean("is_vip") || PreferenceHelper.getInt("times") > 0){
                requestRecordPermission()
            }else{
                LearningViewUtil.showBuyVipDialog(this)
            }
        }
        // 回放状态
        ViewClickHelper.click(viewBinding.rlReadFollowPlaybackState, 1000, false) {
            playRecord()
        }
        // 停止录制
        ViewClickHelper.click(viewBinding.waveLineView, 1000, false) {
            // Tapping the wave view stops recording. The score then arrives through onScore.
            SkEgnManager.getInstance(this).stopRecord()
        }
        // 切换字幕语言
        viewBinding.ivSwitchLanguage.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    viewBinding.tvChineseSubtitle.visibility = View.VISIBLE
                    viewBinding.tbSubtitle.visibility = View.GONE
                }
                // While the button is held the Chinese subtitle shows. Releasing it switches back
                // to the English tags.
                MotionEvent.ACTION_UP -> { // 切换为英语字幕
                    lifecycleScope.launch(Dispatchers.Main) {
                        viewBinding.tvChineseSubtitle.visibility = View.GONE
                        viewBinding.tbSubtitle.visibility = View.VISIBLE
                    }
                }
            }
            // Returning false leaves the touch unconsumed.
            false
        }
        // 回放监听
        SkEgnManager.getInstance(this).setPlayerListener(object : OnPlayerListener {
            override fun onPlayStart() {

            }

            // Clearing the flag lets playRecord start playback again.
            override fun onPlayEnd() {
                playGif?.stop()
                isPlayingBack = false
            }

            // A failed start also clears the flag, so the user can retry.
            override fun onPlayStartFail(msg: String?) {
                playGif?.stop()
                isPlayingBack = false
            }
        })
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.reportTimes.observe(this) {
            // This stored count is what the record button checks before asking for permissions.
            PreferenceHelper.put("times",it.remainTime)
        }
    }

    // 播放器配置
    private fun initPlayer() {
        // 视频播放位置
        viewBinding.videoPlayer.setPlayTag("readFollow")
        // Each opening takes a new shared play position. The "readFollow" tag is released again in
        // onDestroy.
        AppInfo.playPosition += 1
        viewBinding.videoPlayer.setPlayPosition(AppInfo.playPosition)
        viewBinding.videoPlayer.setUp(
            VideoPlayerManager.getInstance(this)
                .getProxyUrl(videoInfo?.videoUrl),
            true,
            "跟读"
        )
        viewBinding.videoPlayer.isNeedOrientationUtils = false
        viewBinding.videoPlayer.setReleaseWhenLossAudio(false)
        viewBinding.videoPlayer.startPlayLogic()
        // Checked on every progress tick, so playback stops shortly after the sentence end time.
        viewBinding.videoPlayer.currentPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            NullLogger.debug("progress::$progress   currentPosition::$currentPosition")
            // 判断是否播放结束
            checkPlayEnd(currentPosition)
        }
        viewBinding.videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                // Marks playback finished, so the next play tap restarts through resetPlayer.
                isPlayFinished = true
                viewBinding.ivReadFollowPlayState.setBackgroundResource(R.drawable.icon_read_follow_play)
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                ToastUtils.showToast(getString(R.string.video_play_error))
            }

            // Enables the play button and, when a sentence exists, seeks to its start, so playback
            // begins at the sentence rather than at zero.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                viewBinding.ivReadFollowPlayState.setBackgroundResource(R.drawable.icon_read_follow_pause)
                viewBinding.ivReadFollowPlayState.isClickable = true
                // 进入播放位置
                lrcMessage?.let {
                    viewBinding.videoPlayer.seekTo(TimeFormatter.parseTime(it.time_start))
                }
            }
        })
    }

    // 英文字幕逐词展示
    private fun initTags(text: String) {
        // Splits on single spaces, so two spaces in a row produce an empty tag, and empty text
        // yields one empty tag. Tag positions equal indexes into words, which the click handler
        // relies on.
        val words = text.split(" ").toTypedArray()
        val adapter: TagAdapter<String> = object : TagAdapter<String>(words) {
            override fun getView(parent: FlowLayout, position: Int, word: String?): View {
                val view: AppCompatTextView = LayoutInflater.from(parent.context)
                    .inflate(com.zalravia.common.R.layout.item_subtitle_word, null)
                    .findViewById(com.zalravia.common.R.id.tv_subtitle_word)
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER
                params.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
                view.layoutParams = params
                view.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
                view.textSize = 16f
                view.typeface = subtitleFont
                view.text = word
                // Views are appended in the order getView is called, and showScore indexes this
                // list by scored-word position.
                wordViews.add(view)
                return view
            }
        }
        viewBinding.tbSubtitle.adapter = adapter
        viewBinding.tbSubtitle.setOnTagClickListener { view, position, parent ->
            if (System.currentTimeMillis() - lastTagClickTime > 500L) {
                lastTagClickTime = System.currentTimeMillis()
                view.setBackgroundResource(R.drawable.yellow_bg)
                onWordClick(words[position], view)
            }
            false
        }
    }

    // 点击单词后的执行方法
    private fun onWordClick(word: String, view: View) {
        val regex = Regex("[a-zA-Z]+")
        // Words that are only letters go straight to the popup. Otherwise everything except
        // letters and apostrophes is dropped, so "don't," becomes "don't", "Hello!" becomes
        // "Hello", and "42" becomes an empty word.
        if (regex.matches(word)) {
            WordPopWindowManager.show(this, view, word)
        } else {
            val charArray: CharArray = word.toCharArray()
            var finalWord = ""
            for (c in charArray) {
                if (Regex("[a-zA-Z]+").matches(c.toString())) {
                    finalWord += c
                } else if (c.toString() == "'") {
                    finalWord += c
                }
            }
            WordPopWindowManager.show(this, view, finalWord)
        }
    }

    // 判断播放进度，确定是否停止播放
    private fun checkPlayEnd(currentPosition: Long) {
        lrcMessage?.let {
            // Once playback passes the sentence's end time, the same steps as onPause run.
            // That pauses the video, cancels any recording in progress and resets the controls.
            if (currentPosition > TimeFormatter.parseTime(it.time_end)) {
                stopPlaybackAndRecording()
            }
        }
    }

    // 重置录制控件
    private fun resetRecordViews() {
        viewBinding.waveLineView.reset()
        viewBinding.waveLineView.visibility = View.INVISIBLE
        viewBinding.ivReadFollowRecordWarn.visibility = View.INVISIBLE
    }

    // 播放视频时的基础配置
    private fun pausePlayback() {
        viewBinding.ivReadFollowPlayState.setBackgroundResource(R.drawable.icon_read_follow_pause)
        isPlayFinished = false
        viewBinding.videoPlayer.onVideoResume()
    }

    // 回放录音
    private fun playRecord() {
        // isPlayingBack blocks overlapping playbacks and is cleared only by the playback end or
        // failure callbacks.
        if (hasRecorded) {
            if (isPlayingBack) {
                ToastUtils.showToast("回放录音中...")
            } else {
                playGif?.start()
                SkEgnManager.getInstance(this).playback()
                isPlayingBack = true
            }
        } else {
            ToastUtils.showToast("未进行过录音，无法回放")
        }
    }

    // 主动权限请求 跟读
    fun requestRecordPermission() {
        // 权限列表
        val requester = RuntimePermissionRequester.with(this)
        val permissions = PermissionUtils.getAudioRecordPermissions()
        requester.permissions(permissions).request { allGranted, grantedList, deniedList ->
            // 做出相应的操作
            if (!allGranted) {
                // On denial the dialog cannot be cancelled. The user must pick an option, and the
                // positive one opens this app's details page in system settings.
                val dialog: Dialog = AlertDialog.Builder(this)
                    .setTitle("用户须知")
                    .setMessage("我们需要获取权限，来保证录音及录音文件的存储；请在[设置-应用信息页-应用权限]中重新授权")
                    .setNegativeButton("拒绝授权") { dialogInterface, i -> dialogInterface.dismiss() }
                    .setPositiveButton("去设置") { dialogInterface, i ->
                        dialogInterface.dismiss()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                    .create()
                dialog.setCancelable(false)
                dialog.show()
            } else {
                // Hides the controls and the previous result while recording is running.
                viewBinding.llReadFollowControl.visibility = View.INVISIBLE
                viewBinding.llReadFollowRecordResult.visibility = View.INVISIBLE
                showPlayer()
                isRecorded = true
                // If the player check passes, the video is paused the same way onPause does it, so
                // the soundtrack does not play during recording.
                if (viewBinding.videoPlayer.isInPlayingState()){
                    viewBinding.ivReadFollowPlayState.setBackgroundResource(R.drawable.icon_read_follow_play)
                    viewBinding.videoPlayer.onVideoPause()
                }
                // The reference text is the sentence's English text, which is null if no video or
                // sentence info was passed.
                val recordSetting = RecordSetting(
                    "sent.eval",
                    videoInfo?.entext
                )
                SkEgnManager.getInstance(this).startRecord(recordSetting, recorderListener)
            }
        }
    }

    // 从句子开头重新播放
    private fun resetPlayer() {
        viewBinding.ivReadFollowPlayState.setBackgroundResource(R.drawable.icon_read_follow_pause)
        isPlayFinished = false
        viewBinding.videoPlayer.startPlayLogic()
    }

    // 显示录制进行中控件
    private fun showPlayer() {
        viewBinding.waveLineView.visibility = View.VISIBLE
        viewBinding.waveLineView.startAnim()
        viewBinding.ivReadFollowRecordWarn.visibility = View.VISIBLE
    }

    // 评测结束，显示录制结果
    private fun showScore(result: String) {
        // Set before the result is parsed, so the take can be played back even when the score text
        // is not JSON or fails to parse.
        hasRecorded = true
        viewBinding.llReadFollowControl.visibility = View.VISIBLE
        resetRecordViews()
        viewBinding.ivReadFollowRecordState.setBackgroundResource(R.drawable.icon_read_follow_recording)
        if (JsonUtils.isJson(result)) {
            try {
                val scoreBean = JsonUtils.fromJson(
                    result,
                    RecordInfo::class.java
                )
                if (scoreBean != null) {
                    viewBinding.tvReadFollowTotalScore.text =
                        scoreBean.result.overall.toString()
                    // 流利度
                    if (scoreBean.result.fluency <= 39) {
                        viewBinding.progressFluency.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.red_FC5050
                            )
                        )
                    } else if (scoreBean.result.fluency <= 79) {
                        viewBinding.progressFluency.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.yellow_FFC554
                            )
                        )
                    } else {
                        viewBinding.progressFluency.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.green_98DD40
                            )
                        )
                    }
                    // 完整度
                    if (scoreBean.result.integrity <= 39) {
                        viewBinding.progressIntegrity.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.red_FC5050
                            )
                        )
                    } else if (scoreBean.result.integrity <= 79) {
                        viewBinding.progressIntegrity.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.yellow_FFC554
                            )
                        )
                    } else {
                        viewBinding.progressIntegrity.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.green_98DD40
                            )
                        )
                    }
                    // 发音分
                    if (scoreBean.result.pronunciation <= 39) {
                        viewBinding.progressCompletion.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.red_FC5050
                            )
                        )
                    } else if (scoreBean.result.pronunciation <= 79) {
                        viewBinding.progressCompletion.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.yellow_FFC554
                            )
                        )
                    } else {
                        viewBinding.progressCompletion.setReachedBarColor(
                            ContextCompat.getColor(
                                this,
                                R.color.green_98DD40
                            )
                        )
                    }
                    viewBinding.progressFluency.progress = scoreBean.result.fluency
                    viewBinding.tvFluency.text = scoreBean.result.fluency.toString()
                    viewBinding.progressIntegrity.progress = scoreBean.result.integrity
                    viewBinding.tvIntegrity.text = scoreBean.result.integrity.toString()
                    viewBinding.progressCompletion.progress = scoreBean.result.pronunciation
                    viewBinding.tvCompletion.text = scoreBean.result.pronunciation.toString()
                    viewBinding.llReadFollowRecordResult.visibility = View.VISIBLE
                    // 给点读所有单词的textView设置颜色
                    scoreBean.result.words?.let { it ->
                        var index = 0
                        // Scored words are matched to tag views by position only. Scored words
                        // past the end of wordViews are skipped, and a word with no overall score
                        // is coloured red_EA2D2D.
                        for (word in it) {
                            if (index in 0 until wordViews.size) {
                                val overall = word.scores?.overall
                                overall?.let {
                                    if (overall <= 39) {
                                        wordViews[index].setTextColor(
                                            ContextCompat.getColor(
                                                this,
                                                R.color.red_FC5050
                                            )
                                        )
                                    } else if (overall <= 79) {
                                        wordViews[index].setTextColor(
                                            ContextCompat.getColor(
                                                this,
                                                R.color.yellow_EEAE31
                                            )
                                        )
                                    } else {
                                        wordViews[index].setTextColor(
                                            ContextCompat.getColor(
                                                this,
                                                R.color.green_96E82E
                                            )
                                        )
                                    }
                                } ?: wordViews[index].setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.red_EA2D2D
                                    )
                                )
                            }
                            index++
                        }
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showToast("跟读打分数据格式异常")
            }
        } else {
            ToastUtils.showToast("跟读打分数据格式异常")
        }
    }

    override fun onDestroy() {
        // Listeners and the player callback are detached before super.onDestroy, so neither
        // recorder nor player calls back into a destroyed activity.
        SkEgnManager.getInstance(this).clearActivityListener()
        viewBinding.waveLineView.stopAnim()
        viewBinding.videoPlayer.release()
        viewBinding.videoPlayer.setVideoAllCallBack(null)
        // Matches the "readFollow" tag set in initPlayer.
        PlayerRegistry.release("readFollow")
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        stopPlaybackAndRecording()
    }

    private fun stopPlaybackAndRecording() {
        // 停止录音
        SkEgnManager.getInstance(this).cancel()
        viewBinding.llReadFollowControl.visibility = View.VISIBLE
        resetRecordViews()
        viewBinding.ivReadFollowRecordState.setBackgroundResource(R.drawable.icon_read_follow_recording)
        viewBinding.ivReadFollowPlayState.setBackgroundResource(R.drawable.icon_read_follow_play)
        viewBinding.videoPlayer.onVideoPause()
    }
}
