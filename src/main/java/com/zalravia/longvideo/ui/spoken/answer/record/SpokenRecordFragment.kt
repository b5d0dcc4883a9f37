/*
 * Plays one question's video, records the user reading its English sentence with SkEgnManager,
 * shows the score in a result dialog and submits the answer. initData turns the "questionInfo"
 * argument into questionInfo and questionContentInfo, and initView and playVideo return early
 * while the content is unset. loadData starts the video, and its completion reveals the record
 * controls. A record tap asks for audio permission and starts the engine. recorderListener's
 * onScore leads to showResult, whose dialog calls back into submitAnswer and releasePlayer. The
 * view model's answerInfo and emptyPageLiveData then close or reset that dialog.
 */
package com.zalravia.longvideo.ui.spoken.answer.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnRecorderListener
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.BaseFragment
import com.zalravia.library_model.bean.RecordInfo
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.FragmentSpokenRecordBinding
import com.zalravia.longvideo.dialog.NotAnswerSpokenDialog
import com.zalravia.longvideo.dialog.SpokenRecordResultDialog
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import unnamed.AppInfo
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.RuntimePermissionRequester
import unnamed.PermissionUtils
import unnamed.PreferenceHelper
import unnamed.SpokenPartHelper
import unnamed.ToastUtils
import unnamed.ViewClickHelper

/**
 * 口语跟读：看一句视频，录下自己读的这句，评分后提交
 *
 * A take of 60 or more passes. After three takes the answer is submitted either way. Without VIP
 * or remaining free uses the score stays hidden behind the VIP panel of the result dialog.
 */
class SpokenRecordFragment : BaseFragment<FragmentSpokenRecordBinding, SpokenRecordViewModel>() {

    /**
     * Set in initData from the "questionInfo" argument that newInstance puts in; submitAnswer
     * reads partId and sort from it.
     */
    private lateinit var questionInfo: SpokenQuestionInfo
    /**
     * Stays uninitialized when the argument is missing or its content is null or empty, which is
     * why initView and playVideo check isInitialized first.
     */
    private lateinit var questionContentInfo: SpokenQuestionContentInfo
    /**
     * The dialog from the latest take; each showResult replaces it, and the two observers act on
     * whichever is current.
     */
    private var resultDialog: SpokenRecordResultDialog? = null
    /**
     * Scored takes so far for this fragment; showResult increments it before the dialog reads it,
     * so the first take passes 1.
     */
    private var attemptCount = 0
    /**
     * True from a granted record start until a score, a start failure, a cancel or onPause; it
     * decides whether the record button stops or starts.
     */
    private var isRecording = false
    /**
     * Set by the first scored take and never cleared here, so playback stays allowed for later
     * takes.
     */
    private var hasRecorded = false

    override var state: Int = 1

    companion object {
        /**
         * The key must match the one initData reads.
         */
        fun newInstance(questionInfo: SpokenQuestionInfo): SpokenRecordFragment {
            return SpokenRecordFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("questionInfo", questionInfo)
                }
            }
        }
    }

    /**
     * One listener shared by every startRecord call; both onScore and onStartRecordFail clear
     * isRecording and hide the wave and cancel views.
     */
    private val recorderListener = object : OnRecorderListener {
        override fun onStart() {}

        override fun onTick(duration: Long, volume: Double) {}

        override fun onPause() {}

        override fun onRecording(duration: Int, volume: Int) {
            // The engine's volume is multiplied by 8 before the wave sees it, e.g. 5 becomes 40.
            viewBinding.waveLineView.setVolume(volume * 8)
        }

        override fun onRecordEnd() {}

        // result is the engine's raw string; showResult copes with one that is not JSON.
        override fun onScore(result: String) {
            isRecording = false
            hasRecorded = true
            showRecordViews(false)
            showResult(result)
        }

        override fun onStartRecordFail(msg: String) {
            isRecording = false
            showRecordViews(false)
            ToastUtils.showToast("录制失败，请重试")
        }
    }

    override fun getViewModelClass(): Class<SpokenRecordViewModel> = SpokenRecordViewModel::class.java

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSpokenRecordBinding = FragmentSpokenRecordBinding.inflate(inflater, container, false)

    override fun initData() {
        // With no argument, neither lateinit field is set and the screen shows nothing.
        arguments?.getParcelable<SpokenQuestionInfo>("questionInfo")?.let { info ->
            questionInfo = info
            if (!info.content.isNullOrEmpty()) {
                questionContentInfo = JsonUtils.fromJson(info.content, SpokenQuestionContentInfo::class.java)
            }
        }
    }

    override fun initView() {
        if (!::questionContentInfo.isInitialized) return
        // A null English sentence binds as an empty string.
        SpokenPartHelper.bindSubtitleTags(
            requireContext(), viewBinding.tbEnglishSubtitle,
            ContextCompat.getColor(requireContext(), R.color.white),
            questionContentInfo.en ?: "", questionInfo.partId
        )
        viewBinding.tvChineseSubtitle.text = questionContentInfo.cn
        // Starts with the wave and cancel button hidden until a recording begins.
        showRecordViews(false)
    }

    override fun initObserver() {
        // A successful submission closes the current dialog.
        viewModel.answerInfo.observe(viewLifecycleOwner) {
            resultDialog?.closeAndNotify()
        }
        // A failed submission puts the dialog back out of its loading state and toasts the error
        // text.
        viewModel.emptyPageLiveData.observe(viewLifecycleOwner) {
            resultDialog?.resetLoadingState()
            ToastUtils.showToast(it.errorStr)
        }
    }

    override fun initListener() {
        ViewClickHelper.click(viewBinding.ivRecord, 1000, false) {
            // The same button starts a take or, during one, ends it so the engine can score it.
            if (isRecording) SkEgnManager.getInstance(requireContext()).stopRecord() else requestRecord()
        }
        ViewClickHelper.click(viewBinding.waveLineView, 1000, false) {
            SkEgnManager.getInstance(requireContext()).stopRecord()
        }
        // Cancel discards the take, and the flag and views are reset here rather than through a
        // listener callback.
        ViewClickHelper.click(viewBinding.ivTipsRecordCancel, 1000, false) {
            SkEgnManager.getInstance(requireContext()).cancel()
            isRecording = false
            showRecordViews(false)
        }
        ViewClickHelper.click(viewBinding.ivRecordPlayback, 1000, false) {
            // Playback is refused until a take has been scored.
            if (hasRecorded) {
                SkEgnManager.getInstance(requireContext()).playback()
            } else {
                ToastUtils.showToast("未进行过录音，无法回放")
            }
        }
        ViewClickHelper.click(viewBinding.ivRecordTranslation, 500, false) {
            viewBinding.tvChineseSubtitle.visibility =
                if (viewBinding.tvChineseSubtitle.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        ViewClickHelper.click(viewBinding.ivVideoState, 1000, false) { playVideo() }
        ViewClickHelper.click(viewBinding.videoRetry, 500, false) {
            viewBinding.videoRetry.visibility = View.GONE
            playVideo()
        }
        ViewClickHelper.click(viewBinding.tvNotSpokenTopic, 1000, false) {
            // The dialog gets releasePlayer so it can stop the video before leaving.
            NotAnswerSpokenDialog(requireActivity() as SpokenAnswerActivity, { releasePlayer() }).show()
        }
    }

    override fun loadData() {
        playVideo()
    }

    private fun playVideo() {
        if (!::questionContentInfo.isInitialized) return
        val url = questionContentInfo.videoURL
        if (url.isNullOrEmpty()) return
        // The shared AppInfo.playPosition is bumped before use, so each setup gets a new position,
        // e.g. 5 becomes 6.
        viewBinding.videoPlayer.setPlayPosition(++AppInfo.playPosition)
        viewBinding.videoPlayer.setPlayTag("spoken")
        viewBinding.videoPlayer.setUp(url, false, "口语跟读")
        viewBinding.videoPlayer.setNeedOrientationUtils(false)
        viewBinding.videoPlayer.setReleaseWhenLossAudio(false)
        // Finishing the video reveals the record controls; a play error shows the retry button
        // instead.
        viewBinding.videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                viewBinding.clRecordControl.visibility = View.VISIBLE
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                ToastUtils.show(getString(R.string.video_play_error))
                viewBinding.videoRetry.visibility = View.VISIBLE
            }
        })
        viewBinding.videoPlayer.startPlayLogic()
    }

    private fun requestRecord() {
        // A denied permission only toasts, so isRecording and the views stay untouched.
        RuntimePermissionRequester.with(this).permissions(PermissionUtils.getAudioRecordPermissions()).request { allGranted, _, _ ->
            if (!allGranted) {
                ToastUtils.showToast("需要录音权限才能跟读")
                return@request
            }
            // The video is paused so it does not play over the recording.
            if (viewBinding.videoPlayer.isInPlayingState) viewBinding.videoPlayer.onVideoPause()
            isRecording = true
            showRecordViews(true)
            // sent.eval scores the take against the English sentence as the reference text.
            SkEgnManager.getInstance(requireContext())
                .startRecord(RecordSetting("sent.eval", questionContentInfo.en), recorderListener)
        }
    }

    private fun showRecordViews(recording: Boolean) {
        // INVISIBLE rather than GONE keeps the space, so the layout does not jump when recording
        // starts.
        viewBinding.waveLineView.visibility = if (recording) View.VISIBLE else View.INVISIBLE
        viewBinding.ivTipsRecordCancel.visibility = if (recording) View.VISIBLE else View.INVISIBLE
        if (recording) viewBinding.waveLineView.startAnim() else viewBinding.waveLineView.reset()
    }

    private fun showResult(result: String) {
        attemptCount++
        val record = if (JsonUtils.isJson(result)) JsonUtils.fromJson(result, RecordInfo::class.java) else null
        // The score is shown with the is_vip preference or a times count above 0; otherwise null
        // goes to the dialog.
        val scoreShown = PreferenceHelper.getBoolean("is_vip") || PreferenceHelper.getInt("times") > 0
        val activity = requireActivity() as SpokenAnswerActivity
        resultDialog = SpokenRecordResultDialog(
            activity, if (scoreShown) record?.result else null,
            questionContentInfo.explanation ?: "", attemptCount,
            { passed -> submitAnswer(passed) }, { releasePlayer() }
        )
        resultDialog?.show()
    }

    /**
     * Sends partId, sort and 1 for passed or 0 otherwise as JSON; the outcome comes back through
     * the observers in initObserver.
     */
    private fun submitAnswer(passed: Boolean) {
        val params = HashMap<String, Any>()
        params["id"] = questionInfo.partId
        params["sort"] = questionInfo.sort
        params["answer"] = if (passed) 1 else 0
        viewModel.submitAnswer(JsonConverter.toJson(params))
    }

    /**
     * Clearing the callback stops onAutoComplete and onPlayError from touching views after
     * release.
     */
    private fun releasePlayer() {
        viewBinding.videoPlayer.release()
        viewBinding.videoPlayer.setVideoAllCallBack(null)
    }

    /**
     * An active take is cancelled when the fragment pauses, so no score arrives for it.
     */
    override fun onPause() {
        super.onPause()
        if (isRecording) {
            SkEgnManager.getInstance(requireContext()).cancel()
            isRecording = false
            showRecordViews(false)
        }
    }

    override fun onDestroy() {
        // The player is released and the engine's activity listener cleared before the base class
        // tears down.
        releasePlayer()
        SkEgnManager.getInstance(requireContext()).clearActivityListener()
        super.onDestroy()
    }
}
