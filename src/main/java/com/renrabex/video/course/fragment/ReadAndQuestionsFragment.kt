/*
 * Runs one read-aloud exercise for a serialized Question: it shows the English and Chinese text,
 * plays the original audio, records and scores the user's reading, and then reports the outcome to
 * the host through onSaveReport. The record instance calls back into onRecordStart and onScore,
 * and onScore leads to showResult, which swaps the panels and colours each word. Tapping continue
 * calls fetchOssConfig. The returned config feeds applyOssConfig, which uploads the recording.
 * Either playUrl or failedLiveData then ends in onSaveReport. The skip button reports an empty
 * SaveReportQuestion and uploads nothing.
 */
package com.renrabex.video.course.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.bean.StResultDataBean
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.renrabex.video.course.viewmodel.VideoCourseReadViewModel
import com.qmuiteam.qmui.layout.QMUIButton
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.library_model.bean.OSSConfigData
import java.util.Locale
import unnamed.ClipPlayer
import unnamed.AudioPlayerUtil
import unnamed.FileStorage

import unnamed.JsonUtils
import unnamed.NetworkState
import unnamed.ErrorLogger
import unnamed.OssConfig
import unnamed.OssUploader
import unnamed.spannable
import kotlin.math.roundToInt
import unnamed.SpeechRecordListener
import unnamed.ToastUtils

class ReadAndQuestionsFragment : CommonVMFragment<VideoCourseReadViewModel>(),
    SpeechRecordListener {

    /**
     * The original sentence with a trailing speak icon, built in initViews and put back by the
     * retry button.
     */
    private var spannableEnText: SpannableStringBuilder? = null
    private var audioPlayer: ClipPlayer? = null
    private var recordInstance: TencentRecordInstance? = null
    private var question: Question? = null
    /**
     * Set by onScore; applyOssConfig builds the upload file path from its recordFilePath and
     * recordName.
     */
    var recordSetting: RecordSetting? = null
    /**
     * Empty until onScore stores the serialized scoring result; sent in both the upload-success
     * and upload-failure reports.
     */
    var recognizedText: String = ""
    /**
     * Set by the host; called with a default SaveReportQuestion on skip, with the uploaded URL on
     * success, or with an empty URL when the upload fails.
     */
    var onSaveReport: (saveReportQuestion: SaveReportQuestion) -> Unit = {}

    private val reportViewModel by viewModels<ShortMovieStudyReportViewModel>()

    companion object {
        fun newInstance(questionInfo: Question?): ReadAndQuestionsFragment {
            val args = Bundle().apply {
                putSerializable(
                    "questionInfo",
                    questionInfo
                )
            }
            return ReadAndQuestionsFragment().apply { arguments = args }
        }
    }

    override fun initView(rootView: View) {
        recordInstance = TencentRecordInstance.attach(lifecycle)
        // The safe cast leaves question null when the argument is missing or of another type, so
        // the texts show empty and the audio tap shows the toast.
        val questionInfo = arguments?.getSerializable("questionInfo") as? Question
        this.question = questionInfo
        initViews()
        // Registering this fragment routes the recorder's onRecordStart and onScore callbacks
        // here.
        recordInstance?.addListener(this@ReadAndQuestionsFragment)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Observed with the fragment as owner; a config arriving here starts the upload in
        // applyOssConfig.
        reportViewModel.ossConfigLiveData.observe(this) {
            applyOssConfig(it)
        }
        reportViewModel.failedLiveData.observe(this) {
            onSaveReport.invoke(
                SaveReportQuestion(
                    this.recognizedText,
                    "",
                    this.question?.type
                )
            )
        }
        // The upload result URL is reported together with the recognized text and the question
        // type.
        reportViewModel.playUrl.observe(this) {
            onSaveReport.invoke(
                SaveReportQuestion(
                    this.recognizedText,
                    it,
                    this.question?.type
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_read_and_question
    }

    override fun onRecordStart() {
        // Views are touched inside runOnUiThread so recorder callbacks from another thread can
        // still update them.
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.fragment_video_course_read_start_record)
                .visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.fragment_video_course_read_recording)
                .visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.fragment_video_course_read_waveLine)
                .setOnClickListener {
                    // The stop sound plays first, and stopRecord runs in its completion only if
                    // recording is still started, so repeated taps don't stop it twice.
                    AudioPlayerUtil.playStopSound(requireContext()) {
                        if (recordInstance?.isStarted == true) {
                            recordInstance?.stopRecord()
                        }
                    }
                }
        }
    }

    fun applyOssConfig(data: OSSConfigData?) {
        // A null config does nothing, so no upload starts and onSaveReport is not called on this
        // path.
        data?.run {
            OssConfig.accessKeyId = OSS_ACCESS_KEY_ID
            OssConfig.publicUrl = OSS_URL
            OssConfig.callbackUrl = OSS_CALLBACK_URL
            OssConfig.stsUrl = STS_SERVER_URL
            OssConfig.accessKeySecret = OSS_ACCESS_KEY_SECRET
            OssConfig.locationConstraint = LOCATION_CONSTRANT
            OssConfig.endpoint = OSS_ENDPOINT
            OssConfig.bucketName = BUCKET_NAME
            // OssConfig is filled before OssUploader.initialize and the upload are called.
            OssUploader.initialize(requireContext())
            var path = recordSetting?.recordFilePath + "/" + recordSetting?.recordName
            ErrorLogger.log(path)
            // The outcome arrives through the playUrl or failedLiveData observers set up in
            // initData.
            reportViewModel.uploadFile(question?.uploadPath, path)
        }
    }

    override fun onScore(setting: RecordSetting, result: String?) {
        recordSetting = setting
        // Parsed into a bean for display, then serialized again to keep as recognizedText.
        var stResultDataBean = JsonUtils.fromJson(result, StResultDataBean::class.java)
        recognizedText = JsonUtils.toJson(stResultDataBean)
        showResult(setting, stResultDataBean)
    }

    fun showResult(setting: RecordSetting, result: StResultDataBean?) {
        mActivity.runOnUiThread {
            view?.findViewById<FrameLayout>(R.id.fragment_video_course_read_start_record)
                ?.visibility = View.GONE
            view?.findViewById<LinearLayoutCompat>(R.id.fragment_video_course_read_recording)?.visibility =
                View.GONE
            view?.findViewById<LinearLayoutCompat>(R.id.fragment_video_course_read_record_finish)?.visibility =
                View.VISIBLE
            view?.findViewById<FrameLayout>(R.id.fragment_video_course_read_score_view)?.visibility =
                View.VISIBLE
            // A missing result or score becomes 0.0, which selects the lower image and prompt. A
            // score of 79.6 also takes the below-80 branch, while the rounded text shows 80.
            val score = result?.result?.suggestedScore?.toDouble() ?: 0.0
            // Plays the user's own recording back as the result appears.
            recordInstance?.playRecord()
            view?.findViewById<ImageView>(R.id.fragment_video_course_read_score_image)
                ?.setImageResource(
                    if (score < 80) R.drawable.icon_speak_not_good else R.drawable.icon_speak_good
                )
            val scoreText = if (score < 80) "再试一次，" else "完美跟读！"
            view?.findViewById<TextView>(R.id.fragment_video_course_read_score)?.text =
                spannable {
                    append(scoreText)
                    score.roundToInt().toString().span {
                        size(24)
                        underline()
                    }
                    append("分")
                }
            // Collects every scored word as its own coloured span, followed by the speak icon.
            var builder = SpannableStringBuilder()
            result?.result?.words?.forEach {
                var color = requireActivity().getColor(R.color.black_333)
                val overall = it.scores?.overall ?: 0
                // For example, an overall of 85 gets the first colour, 50 the second, and 39 or a
                // missing score (0) the third.
                color = when {
                    overall >= 80 -> Color.parseColor("#96E82E")
                    overall >= 40 -> Color.parseColor("#EEAE31")
                    else -> Color.parseColor("#EA2D2D")
                }
                builder.append(
                    spannable {
                        it.word.span {
                            color(color)
                        }
                        // An 8-unit gap after each word, matching the gap before the icon in
                        // initViews.
                        space(8)
                    }
                )

            }
            builder.append(
                spannable {
                    image(requireContext(),R.drawable.icon_speak)
                }
            )
            view?.findViewById<TextView>(R.id.fragment_video_course_read_en)?.text = builder
            // Set again on every result, replacing the earlier listener, and returns the screen to
            // its start state with the plain sentence.
            view?.findViewById<QMUIButton>(R.id.fragment_video_course_read_retire)
                ?.setOnClickListener {
                    view?.findViewById<FrameLayout>(R.id.fragment_video_course_read_score_view)?.visibility =
                        View.GONE
                    view?.findViewById<LinearLayoutCompat>(R.id.fragment_video_course_read_record_finish)?.visibility =
                        View.GONE
                    view?.findViewById<FrameLayout>(R.id.fragment_video_course_read_start_record)?.visibility =
                        View.VISIBLE
                    builder.clearSpans()
                    view?.findViewById<TextView>(R.id.fragment_video_course_read_en)?.text =
                        spannableEnText ?: ""
                }
        }
    }

    private fun initViews() {
        Glide.with(this).load(R.drawable.icon_video_course_wave)
            .into(requireView().findViewById<ImageView>(R.id.fragment_video_course_read_waveLine))
        // Also captured by the record button as the reference text passed to startRecord.
        var enStr = question?.enContent ?: ""
        spannableEnText = spannable {
            append(enStr)
            space(8)
            image(requireContext(), R.drawable.icon_speak)
        }
        requireView().findViewById<TextView>(R.id.fragment_video_course_read_en).apply {
            text = spannableEnText

            setOnClickListener {
                // A null or empty audioUrl shows a toast instead of playing.
                if ((question?.audioUrl ?: "").isNotEmpty()) {
                    // Stops recording playback and any earlier original audio before the original
                    // audio starts, so they don't overlap; each player is released from its own
                    // completion callback.
                    recordInstance?.stopPlay()
                    audioPlayer?.release()
                    audioPlayer = null
                    // Declared before play returns so the completion lambda can refer to the same
                    // instance.
                    var player: ClipPlayer? = null
                    player = ClipPlayer().play(question?.audioUrl ?: "") {
                        player?.release()
                        // The field is cleared only if it still holds this player, so a newer
                        // player started by a later tap is kept.
                        if (audioPlayer === player) audioPlayer = null
                    }
                    audioPlayer = player
                } else {
                    ToastUtils.showToast("原音地址为空，暂时无法播放")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.fragment_video_course_read_ch).text =
            question?.cnContent ?: ""
        requireView().findViewById<TextView>(R.id.fragment_video_course_read_start_record_btn)
            .apply {
                setOnClickListener {
                    // Named by whole seconds, for example 1234567890123 ms gives "1234567890.mp3",
                    // so two recordings started in the same second share a name.
                    val fileName = String.format(
                        Locale.getDefault(),
                        "%1\$s.mp3",
                        System.currentTimeMillis() / 1000
                    )
                    val outputDir =
                        FileStorage.getExternalCacheChildDir(requireContext(), "videoCourse")
                    // Recording starts only after the start sound has finished.
                    AudioPlayerUtil.playStartSound(requireContext()) {
                        recordInstance?.startRecord(enStr, fileName, outputDir)
                    }
                }
            }
        requireView().findViewById<TextView>(R.id.fragment_video_course_read_start_record_skip)
            .apply {
                setOnClickListener {
                    // Skipping reports a default SaveReportQuestion without fetching config or
                    // uploading.
                    onSaveClicked(true)
                }
            }
        requireView().findViewById<QMUIButton>(R.id.fragment_video_course_read_continue).apply {
            setOnClickListener {
                // The request is issued first; the network toast is only a hint and does not
                // cancel it.
                onSaveClicked()
                if (!NetworkState.hasActiveCapability(requireContext())) {
                    ToastUtils.showToast("当前网络不可用，请检查网络设置")
                }
            }
        }
    }

    /**
     * A null skip is treated like false and takes the upload path.
     */
    fun onSaveClicked(skip: Boolean? = false) {
        if (skip == true) {
            onSaveReport.invoke(
                SaveReportQuestion(
                )
            )
        } else {
            reportViewModel.fetchOssConfig()
        }
    }

    override fun onDestroyView() {
        // Fragment 销毁时中断服务
        if (recordInstance?.isStarted == true) recordInstance?.stopRecord()
        // Playback is stopped whether or not recording was running.
        recordInstance?.stopPlay()
        super.onDestroyView()
    }
}
