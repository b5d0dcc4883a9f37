/*
 * Runs one read-aloud exercise as a chat-style screen: it shows the prompt bubbles, records the
 * learner reading the English text, and shows a colored per-word result with a score bubble. The
 * record button starts TencentRecordInstance, and the SpeechRecordListener callbacks onRecordStart
 * and onScore move the screen from the wave view to the result. The Next button fetches storage
 * settings, uploads the recording at the path kept from the last score, and reports the outcome
 * through onSaveReport. Attempts are counted: after two, or after a score above 80, the learner
 * can move on.
 */
package com.renrabex.video.course.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ChatItemBean
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.bean.StResultDataBean
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.renrabex.video.course.widget.chat.LeftChatView
import com.renrabex.video.course.widget.chat.ReadAloudChatView
import com.renrabex.video.course.widget.chat.RightChatView
import com.qmuiteam.qmui.layout.QMUIButton
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.library_model.bean.OSSConfigData
import unnamed.ClipPlayer
import unnamed.AudioPlayerUtil
import unnamed.ErrorLogger
import unnamed.FileStorage
import unnamed.JsonUtils
import unnamed.NetworkState
import unnamed.OssConfig
import unnamed.OssUploader
import unnamed.SpeechRecordListener
import unnamed.ToastUtils
import unnamed.setKeepScreenOn
import unnamed.spannable
import java.util.Locale
import kotlin.math.roundToInt

class ReadAloudQuestionFragment : CommonVMFragment<CommonViewModel>(), SpeechRecordListener {

    override fun getLayoutId(): Int = R.layout.fragment_read_aloud_question_layout

    /**
     * Attached to the fragment lifecycle in initView, with this fragment registered as its
     * listener; null if attach returns null, and then every recording call is skipped.
     */
    private var recordInstance: TencentRecordInstance? = null
     private var question: Question? = null
     private var avatarUrl: String? = null
     /**
      * Set by onScore and read by handleOssConfig to rebuild the local recording path, so an
      * upload needs a score to have arrived first.
      */
     private var recordSetting: RecordSetting? = null
     /**
      * Incremented on each record tap; it decides the retry wording in addScoreView and forces
      * Next into view once it reaches 2.
      */
     private var attemptCount = 0
     private val viewModel by viewModels<ShortMovieStudyReportViewModel>()
     /**
      * Set by the host to receive the result. It is called once per upload outcome, with an empty
      * URL when the upload fails.
      */
     var onSaveReport: (SaveReportQuestion) -> Unit = {}
     /**
      * Holds the scoring result re-serialized to JSON by onScore; it is sent as the first field of
      * SaveReportQuestion.
      */
     private var recordId: String? = null
     private val chatItems = mutableListOf<ChatItemBean>()
     /**
      * Plays the question audio; it is stopped before recording, before Next, and when the
      * question is replayed, so two clips never overlap.
      */
     private val presenter: ClipPlayer by lazy { ClipPlayer() }

    companion object {
        /**
         * Packs the question as a Serializable and the avatar URL into arguments; initView reads
         * them back under the same keys.
         */
        fun newInstance(
            question: Question?,
            avatarUrl: String?,
        ): ReadAloudQuestionFragment {
            val bundle =
                Bundle()
            bundle.putSerializable("question", question)
            bundle.putString("avatarUrl", avatarUrl)
            val fragment =
                ReadAloudQuestionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * The record instance is attached before showQuestion, so the listener is in place before any
     * recording can start.
     */
    override fun initView(view: View) {
        setKeepScreenOn(true)

        recordInstance = TencentRecordInstance.attach(lifecycle)?.apply {
            addListener(this@ReadAloudQuestionFragment)
        }

        question = arguments?.getSerializable("question") as Question?
        avatarUrl = arguments?.getString("avatarUrl", "")

        // 加载波浪图标
        Glide.with(this)
            .load(R.drawable.icon_video_course_wave)
            .into(requireView().findViewById<ImageView>(R.id.fragmentReadAloudChatWave))

        // 展示题目
        showQuestion(question)
    }

    /**
     * Wires the buttons and the three view-model observers; the observers use the fragment as
     * owner, so they stop with the fragment.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 开始录音按钮
        requireView().findViewById<ImageView>(R.id.fragmentReadAloudStartRecord).setOnClickListener { view ->
            attemptCount++
            val recordName = String.format(
                Locale.getDefault(),
                "%1\$s.mp3",
                System.currentTimeMillis() / 1000
            )
            // Recordings go into a "videoCourse" folder under external cache, named by epoch
            // seconds, for example 1700000000.mp3; onScore later returns this folder and name in
            // RecordSetting.
            val recordFilePath = FileStorage.getExternalCacheChildDir(requireContext(), "videoCourse")
            // Recording starts only after the start sound finishes, so the cue is not captured;
            // the English content is passed as the reference text to score against.
            AudioPlayerUtil.playStartSound(requireContext()) {
                recordInstance?.startRecord(question?.enContent ?: "", recordName, recordFilePath)
            }

            // Clears the previous answer and score bubbles so each attempt shows only its own
            // result.
            if (attemptCount > 0) {
                removeRecordViews()
            }
        }

        // 下一步按钮
        requireView().findViewById<QMUIButton>(R.id.fragmentReadAloudNext).setOnClickListener { view ->
            if (!NetworkState.isNetworkOnline(requireContext())) {
                ToastUtils.show("当前网络不可用，请检查网络设置")
                return@setOnClickListener
            }
            // Stops any playback of the recording and of the question audio before the upload
            // begins.
            recordInstance?.stopPlay()
            if (presenter.isPlaying() == true) {
                presenter.stop()
            }
            // Fetching the storage settings begins the upload chain, which continues in
            // handleOssConfig when ossConfigLiveData emits.
            viewModel.fetchOssConfig()
        }

        viewModel.ossConfigLiveData.observe(this, Observer { data ->
            handleOssConfig(data)
        })
        viewModel.failedLiveData.observe(this, Observer {
            // Failure still reports the result, with an empty audio URL, so the host can move on.
            onSaveReport(SaveReportQuestion(recordId, "", question?.type))
        })
        viewModel.playUrl.observe(this, Observer {
            onSaveReport(SaveReportQuestion(recordId, it, question?.type))
        })
    }

    /**
     * Scoring callback: it keeps the setting for the later upload, then hands the parsed result to
     * showResult, which switches to the UI thread itself.
     */
    override fun onScore(recordSetting: RecordSetting, result: String?) {
        this.recordSetting = recordSetting
        val data = JsonUtils.fromJson(result, StResultDataBean::class.java)
        recordId = JsonUtils.toJson(data)
        showResult(recordSetting, data)
    }

    /**
     * Recording callbacks may arrive off the main thread, so the view change is posted to the UI
     * thread.
     */
    override fun onRecordStart() {
        requireActivity().runOnUiThread {
            showWaveView()
        }
    }

    /**
     * 处理OSS配置数据
     *
     * @param data OSS配置数据
     */
    private fun handleOssConfig(data: OSSConfigData?) {
        // A null config does nothing, so no upload starts and onSaveReport is not called.
        data?.let {
            // 更新配置
            OssConfig.apply {
                accessKeyId = it.OSS_ACCESS_KEY_ID
                publicUrl = it.OSS_URL
                callbackUrl = it.OSS_CALLBACK_URL
                stsUrl = it.STS_SERVER_URL
                accessKeySecret = it.OSS_ACCESS_KEY_SECRET
                locationConstraint = it.LOCATION_CONSTRANT
                endpoint = it.OSS_ENDPOINT
                bucketName = it.BUCKET_NAME
            }

            // 初始化 Uploader
            OssUploader.init(requireContext())

            // Joins the folder and file name that the recorder reported; if recordSetting is still
            // null, Kotlin string templates render both parts as "null".
            val recordPath: String = "${recordSetting?.recordFilePath}/${recordSetting?.recordName}"
            ErrorLogger.log(recordPath)

            viewModel.uploadFile(
                question?.uploadPath,
                recordPath
            )
        }
    }


    /**
     * 显示录音结果和评分
     */
    private fun showResult(
        setting: RecordSetting,
        result: StResultDataBean?
    ) {
        mActivity.runOnUiThread {
            val resultData = result?.result
            // The suggested score drives both the bubble text and the button choice; a missing
            // result counts as 0.0.
            val score = resultData?.suggestedScore?.toDouble() ?: 0.0

            val span = SpannableStringBuilder()

            // 构建彩色单词
            resultData?.words?.forEach { word ->
                val overall = word.scores?.overall ?: 0
                // Per-word color: overall 85 gives green, 50 gives amber, 30 or missing gives red.
                val color = when {
                    overall >= 80 -> Color.parseColor("#96E82E")
                    overall >= 40 -> Color.parseColor("#EEAE31")
                    else -> Color.parseColor("#EA2D2D")
                }
                span.append(spannable {
                    word.word.span { color(color) }
                    space(8)
                })
            }

            // 添加播放图标
            span.append(spannable {
                image(requireContext(), R.drawable.icon_speak)
            })

            // 添加用户回答
            addAfterRecordView(span)

            // 延迟展示评分控件
            view?.findViewById<QMUIButton>(R.id.fragmentReadAloudNext)?.postDelayed({
                // The 400 ms delay makes the score bubble appear after the answer bubble, in chat
                // order.
                addScoreViewDelayed(score)
            }, 400)

            // 控制录音按钮
            when {
                // A score above 80 ends retries by swapping the record button for Next; otherwise
                // the wave view is hidden and the record button returns for another try.
                score > 80 -> {
                    view?.findViewById<ImageView>(R.id.fragmentReadAloudStartRecord)?.visibility = View.GONE
                    view?.findViewById<QMUIButton>(R.id.fragmentReadAloudNext)?.visibility = View.VISIBLE
                }
                else -> {
                    view?.findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudWaveView)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.fragmentReadAloudStartRecord)?.visibility = View.VISIBLE
                }
            }

            // 尝试两次后强制显示下一步
            if (attemptCount >= 2) {
                view?.findViewById<QMUIButton>(R.id.fragmentReadAloudNext)?.visibility = View.VISIBLE
                view?.findViewById<FrameLayout>(R.id.fragmentReadAloudRecordView)?.visibility = View.GONE
            }
        }
    }

    /**
     * 延迟展示评分控件
     */
    private fun addScoreViewDelayed(score: Double) {
        // canReTry is true only on the first attempt, so the low-score text invites another try
        // only once.
        addScoreView(score, attemptCount < 2)
    }

    /**
     * 展示波浪图
     */
    fun showWaveView() {
        // Called when recording starts, so the question audio and any playback are stopped first
        // and are not captured.
        if (presenter.isPlaying() == true) {
            presenter.stop()
        }

        recordInstance?.stopPlay()
        requireView().findViewById<ImageView>(R.id.fragmentReadAloudStartRecord).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudWaveView).visibility = View.VISIBLE
        // Tapping the wave is the only stop control, and onPause uses the same path through
        // performClick.
        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudWaveView).setOnClickListener { view ->
            onWaveClick(view)
        }
    }

    private fun onWaveClick(view: View) {
        if (recordInstance?.isStarted == true) {
            recordInstance?.stopRecord()
        }

        // The stop sound plays even when no recording was running; scoring then arrives through
        // onScore.
        AudioPlayerUtil.stopRecordingWithSound(requireContext())
        view.visibility = View.GONE
    }

    /**
     * Stops recording and playback and releases the question player before the views go away, and
     * clears keep-screen-on.
     */
    override fun onDestroyView() {
        if (recordInstance?.isStarted == true) {
            recordInstance?.stopRecord()
        }
        setKeepScreenOn(false)
        recordInstance?.stopPlay()
        presenter.release()
        super.onDestroyView()
    }

    override fun onPause() {
        recordInstance?.stopPlay()
        if (recordInstance?.isStarted == true) {
            // Leaving the screen mid-recording simulates a wave tap, so the recording is stopped
            // the same way as a manual stop.
            view?.findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudWaveView)?.performClick()
        }
        super.onPause()
    }

    // ========== 聊天相关方法 ==========

    /**
     * 播放题目音频
     */
    private fun playQuestionAudio() {
        if (presenter.isPlaying() == true) {
            presenter.stop()
        }
        question?.audioUrl?.let { presenter.play(it) }
    }

    /**
     * 移除不需要显示的记录视图
     */
    private fun removeRecordViews() {
        // The bubbles are found by the tags set in addAfterRecordView and addScoreView; a missing
        // bubble is skipped.
        val rightView = requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)
            .findViewWithTag<RightChatView?>("afterRecordView")
        val leftView = requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)
            .findViewWithTag<LeftChatView?>("scoreChatView")
        if (rightView != null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)?.removeView(rightView)
        }
        if (leftView != null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)?.removeView(leftView)
        }
    }

    /**
     * 添加用户回答视图
     */
    private fun addAfterRecordView(span: SpannableStringBuilder) {
        val context = this.context ?: return
        val rightChatView = RightChatView(context, ChatItemBean(richMessageText = span, avatarUrl = avatarUrl))
        // Tapping the answer bubble plays back the latest recording through the record instance.
        rightChatView.chatClick = {
            // Tapping the answer bubble plays the recording back.
            recordInstance?.playRecord()
        }
        rightChatView.tag = "afterRecordView"
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.END
        rightChatView.setLayoutParams(params)
        view?.findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)?.addView(rightChatView)
    }

    /**
     * 添加评分视图
     */
    private fun addScoreView(score: Double, canReTry: Boolean?) {
        val context = getContext() ?: return
        // Scores below 80 get the not-good icon. For example, 62.4 rounds to 62 and reads
        // "62分，请再试一次吧" on the first attempt and "62分，再接再厉！" after that; 80 and above get the
        // praise text.
        val span = if ((score < 80)) {
            spannable {
                image(requireContext(), R.drawable.icon_speak_not_good)
                space(10)
                score.roundToInt().toString().span {
                    color(Color.parseColor("#FFA51E"))
                    size(18)
                }
                text("分，${if (canReTry == true) "请再试一次吧" else "再接再厉！"}")
            }
        } else {
            spannable {
                image(requireContext(), R.drawable.icon_speak_good)
                space(10)
                text("厉害了！")
                score.roundToInt().toString().span {
                    color(Color.parseColor("#FFA51E"))
                    size(18)
                }
                text("分")
            }
        }

        val chatItemBean = ChatItemBean(richMessageText = span, avatarUrl = avatarUrl)
        val leftChatView = LeftChatView(context, chatItemBean)
        // The tag lets removeRecordViews find and drop this bubble on the next attempt.
        leftChatView.tag = "scoreChatView"
        view?.findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)?.addView(leftChatView)
    }

    /**
     * 添加朗读题视图，并在添加后播放题目音频
     */
    private fun addReadAloudChatView(question: Question?) {
        val context = this.context ?: return
        val readAloudChatView = ReadAloudChatView(context, question)
        readAloudChatView.chatClick = {
            playQuestionAudio()
        }
        view?.findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)?.addView(readAloudChatView)
        // Posting the audio start queues it until after the view is attached, so the prompt plays
        // as its bubble appears; tapping the bubble replays it.
        view?.findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)?.post {
            playQuestionAudio()
        }
    }

    /**
     * 构建题目的聊天内容并展示
     */
    private fun showQuestion(question: Question?) {
        // Builds exactly two items: the tip title, then the question, with the avatar copied onto
        // the question object. The container is emptied first, so calling this again does not
        // duplicate bubbles.
        chatItems.clear()
        chatItems.add(ChatItemBean(question?.tipTitle, avatarUrl = avatarUrl))
        chatItems.add(ChatItemBean(question = question?.also { it.avatar = avatarUrl ?: "" }))
        requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView).removeAllViews()
        replayChatItems()
    }

    /**
     * 依次延迟添加聊天视图
     */
    private fun replayChatItems() {
        // Items are added one by one with a delay of 400 ms times their position: the tip appears
        // at 400 ms and the question at 800 ms. Both bubble kinds are built up front, and the
        // choice is made when the item is added.
        chatItems.forEachIndexed { index, chatItemBean ->
            val isLeft = (chatItemBean.isLeftItem == true)
            val leftChatView = LeftChatView(requireContext(), chatItemBean)
            val rightChatView = RightChatView(requireContext(), chatItemBean)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.END
            rightChatView.layoutParams = params
            requireView().findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView).postDelayed({
                // Question items get the special read-aloud bubble, which also starts the prompt
                // audio; other items become plain left or right bubbles according to isLeftItem.
                if (chatItemBean.question != null) {
                    addReadAloudChatView(chatItemBean.question)
                } else {
                    view?.findViewById<LinearLayoutCompat>(R.id.fragmentReadAloudChatView)?.addView(
                        if (isLeft) leftChatView else rightChatView
                    )
                }
            }, 400 * (index + 1).toLong())
        }
    }
}
