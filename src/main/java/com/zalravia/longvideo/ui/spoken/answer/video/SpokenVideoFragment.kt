/*
 * Plays a question's video beside a subtitle list that follows playback, limits showing subtitles
 * to VIP users or those with remaining uses, and hands control back to the host activity when the
 * user continues. initListener reads the parcelable argument, parses its JSON content and decodes
 * the base64 SRT text into srtList and the adapter. initVideoPlayer does nothing until that
 * content has been parsed, then starts playback and a 100 ms ticker that moves the highlight to
 * the current subtitle. Replay, speed, retry and continue all act on the one player and on the
 * shared fields currentSubtitleIndex, playSpeed and retryCount. The word-tap listener sits in the
 * static SpokenPartHelper slot until onDestroy clears it.
 */
package com.zalravia.longvideo.ui.spoken.answer.video

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.BaseFragment
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.SrtInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.SpokenSubtitleAdapter
import com.zalravia.longvideo.databinding.FragmentSpokenVideoBinding
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import java.util.Base64
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.VideoSettings
import unnamed.LearningViewUtil
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.AppInfo
import unnamed.PreferenceHelper
import unnamed.ProgressTicker
import unnamed.SpokenPartHelper
import unnamed.SrtTextParser
import unnamed.ToastUtils
import unnamed.setOnClick

class SpokenVideoFragment :
    BaseFragment<FragmentSpokenVideoBinding, SpokenVideoViewModel>() {
    override fun getViewModelClass(): Class<SpokenVideoViewModel> {
        return SpokenVideoViewModel::class.java
    }

    override var state: Int = 1

    // 传递到服务器的Question信息
    lateinit var questionInfo: SpokenQuestionInfo

    // 当前Question的视频、字幕内容
    lateinit var questionContentInfo: SpokenQuestionContentInfo

    /**
     * Stays null when the content has no subtitle, so the highlight calls below do nothing to the
     * list in that case.
     */
    private var subtitleAdapter: SpokenSubtitleAdapter? = null

    // 当前高亮字幕索引
    private var currentSubtitleIndex = 0

    // 保存被点击的背景view
    private var backgroundView: View? = null

    // 重播次数
    private var retryCount: Int = 0

    /**
     * Filled once by the parser; the ticker takes the first entry whose endTime has not passed, so
     * it depends on entries being in time order.
     */
    private val srtList: ArrayList<SrtInfo> = ArrayList()

    /**
     * Only ever holds the literals 1.0, 1.3 and 0.6, so the exact float comparisons in the speed
     * click always match one branch; a new value reaches the player only when resetToStart calls
     * setSpeed.
     */
    private var playSpeed: Float = 1.0f

    /**
     * Kept as a field so onDestroy can compare the shared helper slot against this exact lambda by
     * identity.
     */
    private var wordClickListener: (String, View) -> Unit = SpokenPartHelper.EmptyWordClickListener

    companion object {
        /**
         * Packs the question under the key "questionInfo", the same key initListener reads back.
         */
        fun newInstance(questionInfo: SpokenQuestionInfo): SpokenVideoFragment {
            return SpokenVideoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("questionInfo", questionInfo)
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        arguments?.getParcelable<SpokenQuestionInfo>("questionInfo")?.let { info ->
            questionInfo = info
            // 解析 content 字段内容
            if (!questionInfo.content.isNullOrEmpty()) {
                // The question's content field is itself a JSON string holding the video URL and
                // the subtitle.
                questionContentInfo = JsonUtils.fromJson(
                    questionInfo.content, SpokenQuestionContentInfo::class.java
                )

                if (!questionContentInfo.subtitle.isNullOrEmpty()) {
                    // The basic base64 decoder is used, and the bytes are turned back into text
                    // with the platform default charset before parsing.
                    val base64 = Base64.getDecoder().decode(
                        questionContentInfo.subtitle!!.toByteArray()
                    )
                    // 后台返回的字幕为base64的格式
                    // 解析 srt 字幕文件内容
                    SrtTextParser.parse(String(base64), srtList)

                    // 设置字幕列表
                    viewBinding.rvSubtitle.layoutManager = LinearLayoutManager(requireContext())
                    // 设置字幕适配器
                    subtitleAdapter = SpokenSubtitleAdapter(
                        requireContext(),
                        srtList,
                        questionInfo.partId
                    )
                    // 初始化字幕列表
                    viewBinding.rvSubtitle.adapter = subtitleAdapter
                }
            }
        }

        /**
         * 监听单词点击
         */
        wordClickListener = { word, view ->
            backgroundView = view
            // The tapped view is kept so the dialog's
            // dismiss callback can clear its background.
            viewModel.translateWord(word)
        }
        // Publishes the listener through the shared helper; each tap stores the tapped view and
        // asks for a translation, which comes back through wordsTranslateLiveData in initObserver.
        SpokenPartHelper.wordClickListener = wordClickListener
    }

    override fun loadData() {
        super.loadData()
        // VIP users never see the counter; others see the stored "times" value as it stood when
        // loadData ran.
        if (PreferenceHelper.getBoolean("is_vip")) {
            // vip用户不需要查询字幕剩余次数
            viewBinding.tvSubtitleTimes.visibility = View.GONE
        } else {
            // 初始化字幕剩余次数
            viewBinding.tvSubtitleTimes.text = PreferenceHelper.getInt("times").toString()
        }
        initVideoPlayer()
    }

    override fun initView() {
        super.initView()
        // Forces the shared learning-language setting to 0 while this screen is shown.
        if (VideoSettings.learningLanguage != 0) {
            VideoSettings.learningLanguage = 0
        }

        // 初始化布局方向（内嵌模式中只设置横屏模式的布局）
        try {
            // Read inside try so that a failure here only skips the landscape sizing.
            val orientation = resources.configuration.orientation
            // Portrait keeps the layout from XML until onConfigurationChanged runs.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
                setLandscapeLayout()
            }
        } catch (e: Exception) {
            // 捕获异常，防止崩溃
        }

        // A non-VIP user with 0 uses left gets the buy dialog, and the list stays hidden;
        // otherwise the list is shown, and for non-VIP users loadReportTimes runs, whose
        // reportTimes result overwrites "times".
        viewBinding.clShowSubtitle.setOnClick(1000, false) {
            if (!PreferenceHelper.getBoolean("is_vip")) {
                // 不是VIP用户
                if (PreferenceHelper.getInt("times") <= 0) {
                    //未开通VIP并且字幕剩余次数小于等于0
                    LearningViewUtil.showBuyVipDialog(requireContext())
                    return@setOnClick
                }
            }
            viewBinding.clShowSubtitle.visibility = View.GONE
            viewBinding.rvSubtitle.visibility = View.VISIBLE
            // 非VIP用户查询字幕剩余次数
            if (!PreferenceHelper.getBoolean("is_vip")) {
                viewModel.loadReportTimes()
            }
        }
        viewBinding.tvSubtitleTimes.setOnClick(500, false) { view ->
            LearningViewUtil.showTimesPop(view, requireContext(), true)
        }
        // 监听控制栏继续按钮点击
        viewBinding.tvContinue.setOnClick(1000, false) {
            // The part is submitted with ignore set to 1 before moving on; the ticker is stopped
            // even when the host is not SpokenAnswerActivity.
            submitPartInfo()
            ProgressTicker.stop()
            if (activity is SpokenAnswerActivity) {
                releasePlayer()
                (activity as SpokenAnswerActivity).moveToNext()
            }
        }

        // 监听播放暂停点击
        viewBinding.ivVideoState.setOnClick(1000, false) {
            // Replays from the start at the chosen speed; the control bar shown by onAutoComplete
            // is hidden again.
            resetToStart()
        }

        // 监听切换播放速度点击
        viewBinding.ivVideoSpeed.setOnClick(1000, false) {
            // 播放速度： 0.6f、1.0f、1.3f
            if (playSpeed == 1.0f) {
                playSpeed = 1.3f
                viewBinding.ivVideoSpeed.setImageResource(com.zalravia.library_res.R.drawable.icon_spoken_quick_speed)
            } else if (playSpeed == 1.3f) {
                playSpeed = 0.6f
                viewBinding.ivVideoSpeed.setImageResource(com.zalravia.library_res.R.drawable.icon_spoken_slow_speed)
            } else if (playSpeed == 0.6f) {
                playSpeed = 1.0f
                viewBinding.ivVideoSpeed.setImageResource(com.zalravia.library_res.R.drawable.icon_spoken_normal_speed)
            }
        }

        viewBinding.videoRetry.setOnClick(500, false) {
            // After a play error, the first two taps rebuild the player (retryCount becomes 1,
            // then 2); a third tap, with retryCount at 2, skips to the next page.
            if (retryCount == 2) {
                // 已重播两次，跳转到答题页
                exitToAnswerPage()
            } else {
                ++retryCount
                // 重新开始
                initVideoPlayer()
                viewBinding.videoRetry.visibility = View.GONE
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.apply {
            // 订阅字幕剩余次数
            reportTimes.observe(this@SpokenVideoFragment) {
                // Only the stored value changes; the next tap on clShowSubtitle reads it.
                PreferenceHelper.put("times", it.remainTime)
            }
            // 订阅单词翻译结果，弹出翻译弹窗
            wordsTranslateLiveData.observe(this@SpokenVideoFragment) {
                // A new dialog is shown for each translation result; its dismissCallback clears
                // the background of the view saved by the last word tap.
                WordTranslateBottomFragmentDialog.newInstance(it).apply {
                    show(this@SpokenVideoFragment.childFragmentManager, "wordBottomDialog")
                    dismissCallback = {
                        // 清除背景色
                        backgroundView?.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
    }

    private fun initVideoPlayer() {
        if (!::questionContentInfo.isInitialized) return
        if (!questionContentInfo.videoURL.isNullOrEmpty()) {
            viewBinding.videoPlayer.apply {
                // The shared AppInfo.playPosition counter is incremented before use, so each
                // setup, including retries, gets a new position value.
                setPlayPosition(++AppInfo.playPosition)
                setPlayTag("spoken")
                setUp(questionContentInfo.videoURL, false, "口语视频")
                setNeedOrientationUtils(false)
                // 音频焦点冲突时是否释放
                setReleaseWhenLossAudio(false)
                // 开始播放
                startPlayLogic()
                // 设置回调
                setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        // The control bar with continue, replay and speed appears only once
                        // playback finishes on its own.
                        viewBinding.llVideoControl.visibility = View.VISIBLE
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                        ToastUtils.show(getString(R.string.video_play_error))
                        // The retry button is shown so the user can rebuild the player; see
                        // videoRetry for the limit.
                        viewBinding.videoRetry.visibility = View.VISIBLE
                    }

                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                    }
                })

                // 更新视频时间，高亮当前的字幕
                ProgressTicker.start(lifecycleScope, 100L) {
                    // Position 0 is skipped so nothing is matched before playback starts. Example:
                    // with entries ending at 2000 and 4500 ms, 3000 ms gives index 1; past 4500 ms
                    // indexOfFirst returns -1 and the highlight stays put.
                    val currentTimeMs = viewBinding.videoPlayer.currentPlayer.gsyVideoManager.currentPosition
                    if (currentTimeMs > 0) {
                        // 查找当前时间对应的字幕
                        val index = srtList.indexOfFirst { currentTimeMs <= it.endTime }
                        if (index != -1 && currentSubtitleIndex != index) {
                            highlightSubtitle(index)
                        }
                    }
                }
            }
        }
    }

    private fun releasePlayer() {
        ProgressTicker.stop()
        // The ticker is stopped first so it does not read the position of a released player, and
        // the callbacks are cleared after release.
        viewBinding.videoPlayer.release()
        viewBinding.videoPlayer.setVideoAllCallBack(null)
    }

    private fun resetToStart() {
        // Applies the speed chosen on ivVideoSpeed, restarts playback, hides the control bar and
        // moves the highlight back to the first entry.
        viewBinding.videoPlayer.setSpeed(playSpeed, true)
        viewBinding.videoPlayer.startPlayLogic()
        viewBinding.llVideoControl.visibility = View.INVISIBLE
        // 重置到第一条字幕
        highlightSubtitle(0)
    }

    private fun exitToAnswerPage() {
        if (activity is SpokenAnswerActivity) {
            releasePlayer()
            (activity as SpokenAnswerActivity).moveToNext()
        }
    }

    private fun setLandscapeLayout() {
        // Uses the whole screen width in pixels. Example: 2400 px gives a width of 1080 and a
        // height of 1080 / 16 * 9 = 67 * 9 = 603 after integer division, while the constraint
        // ratio also sets 16:9.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val videoWidth = (screenWidth * 0.45).toInt()
        viewBinding.videoPlayer.layoutParams = (viewBinding.videoPlayer.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = videoWidth
            height = videoWidth / 16 * 9
            dimensionRatio = "h,16:9"
        }
    }

    private fun setPortraitLayout() {
        // The width fills the parent and the 16:9 ratio decides the height.
        viewBinding.videoPlayer.layoutParams = (viewBinding.videoPlayer.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            dimensionRatio = "h,16:9"
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSpokenVideoBinding {
        return FragmentSpokenVideoBinding.inflate(layoutInflater, container, false)
    }

    private fun submitPartInfo() {
        // The body has ignore = 1 plus the part id and sort from the argument question, sent as a
        // JSON string.
        val part = HashMap<String, Any>().apply {
            put("ignore", 1)
            put("id", questionInfo.partId)
            put("sort", questionInfo.sort)
        }
        viewModel.submitAnswer(JsonConverter.toJson(part))
    }

    private fun highlightSubtitle(index: Int) {
        // Because of this check, resetToStart's call with 0 changes nothing when the first entry
        // is already highlighted.
        if (index == currentSubtitleIndex) {
            return  // 如果当前高亮的字幕和传入的索引一致，不做任何处理
        }
        currentSubtitleIndex = index
        subtitleAdapter?.setSelectedPosition(index)

        // 滚动到高亮字幕的下一条
        if (index + 1 < srtList.size) {
            // Scrolls to the entry after the highlighted one so the next line is in view; at the
            // last entry no scroll happens.
            viewBinding.rvSubtitle.smoothScrollToPosition(index + 1)
        }
    }

    // 监听屏幕方向变化
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Android calls this only when the host activity handles orientation changes itself; it
        // re-applies the matching video size.
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout() // 切换到竖屏时设置竖屏高度
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout() // 切换到横屏时设置横屏高度
        }
    }

    override fun onDestroy() {
        // 释放计时器资源
        ProgressTicker.stop()
        // 释放视频资源
        viewBinding.videoPlayer.release()
        viewBinding.videoPlayer.setVideoAllCallBack(null)
        // Cleared only if the slot still holds this fragment's lambda, so a listener set by
        // another screen since then is left in place.
        if (SpokenPartHelper.wordClickListener === wordClickListener) {
            SpokenPartHelper.wordClickListener = SpokenPartHelper.EmptyWordClickListener
        }
        super.onDestroy()
    }

}
