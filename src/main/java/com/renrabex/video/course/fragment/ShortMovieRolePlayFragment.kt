/*
 * Runs one step of a dialogue role-play: it shows a line either as a left bubble to read or as a
 * right bubble the learner must record, then records, scores and uploads the recording. The record
 * button plays a start sound and then starts the recorder, onRecordStart shows the wave panel, and
 * tapping the wave stops recording. onScore keeps the RecordSetting and adds a score view. Next
 * asks the view model for upload settings. Once they are observed, the recording is uploaded, and
 * the play URL (or failure) appends an entry to reportQuestions that is pushed through
 * onReportUpdated. The roundCount, reportId and recordSetting fields carry state between these
 * callbacks.
 */
package com.renrabex.video.course.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Chat
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.bean.StResultDataBean
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.renrabex.video.course.widget.roleplay.LeftRoleView
import com.renrabex.video.course.widget.roleplay.RightRoleView
import com.renrabex.video.course.widget.roleplay.RoleAfterScoreView
import com.qmuiteam.qmui.layout.QMUIButton
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.library_model.bean.OSSConfigData
import java.util.Locale
import unnamed.AudioPlayerUtil
import unnamed.FileStorage
import unnamed.JsonUtils
import unnamed.NetworkState
import unnamed.ErrorLogger
import unnamed.OssConfig
import unnamed.OssUploader
import unnamed.SpeechRecordListener
import unnamed.ToastUtils

class ShortMovieRolePlayFragment : CommonVMFragment<CommonViewModel>(), SpeechRecordListener {

    private var chat: Chat? = null
    /**
     * Bound to this fragment's lifecycle in initView; every record, stop and playback call goes
     * through it.
     */
    private var recordInstance: TencentRecordInstance? = null
    /**
     * Set only in onScore; uploadRecording builds the file path from its directory and name.
     */
    private var recordSetting: RecordSetting? = null

    private val reportViewModel: ShortMovieStudyReportViewModel by viewModels()

    /**
     * Receives the fragment's own mutable list on each update, so later appends or the clear in
     * onNextClick show through it.
     */
    var onReportUpdated: ((List<SaveReportQuestion>) -> Unit) = {}
    /**
     * Holds a blank pair for each line that needs no recording and one entry per upload outcome;
     * onNextClick empties it.
     */
    private val reportQuestions = mutableListOf<SaveReportQuestion>()

    companion object {
        // The chat is stored under "chatInfo", which initView reads back.
        fun newInstance(chat: Chat?): ShortMovieRolePlayFragment {
            val frag = ShortMovieRolePlayFragment()
            frag.arguments = Bundle().apply {
                putSerializable("chatInfo", chat)
            }
            return frag
        }
    }

    // ✅ 初始化
    override fun initView(view: View) {
        chat = arguments?.getSerializable("chatInfo") as? Chat

        // Registering this fragment as listener is what routes onRecordStart and onScore here.
        recordInstance = TencentRecordInstance.attach(lifecycle)
        recordInstance?.addListener(this)

        showChatView()

        Glide.with(this)
            .load(R.drawable.icon_video_course_wave)
            .into(view.findViewById<ImageView>(R.id.roleFragmentWave))

        view.findViewById<QMUIButton>(R.id.roleFragmentNext)
            .setOnClickListener { onNextClick(it) }

        view.findViewById<LinearLayoutCompat>(R.id.roleFragmentWaveView)
            .setOnClickListener { onWaveClick(it) }

        view.findViewById<ImageView>(R.id.roleFragmentRecord)
            .setOnClickListener { onRecordClick(it) }
    }

    // ✅ 监听 ViewModel
    override fun initData(savedInstanceState: Bundle?) {
        // The three observers link the upload flow: config starts the upload, and success or
        // failure each add exactly one report entry.
        reportViewModel.ossConfigLiveData.observe(this) { onOssConfigLoaded(it) }
        reportViewModel.failedLiveData.observe(this) { onRetryRequested(it) }
        // A null URL becomes an empty answer, so an entry is still recorded.
        reportViewModel.playUrl.observe(this) { onAnswerReceived(it ?: "") }
    }

    override fun getLayoutId(): Int = R.layout.fragment_role_layout

    // region Speech Record Callbacks
    override fun onRecordStart() {
        // The listener callback is moved onto the UI thread before any views are touched.
        mActivity.runOnUiThread { showWaveAnimation() }
    }

    override fun onScore(recordSetting: RecordSetting, jsonResult: String?) {
        this.recordSetting = recordSetting
        val evalResult = JsonUtils.fromJson(jsonResult, StResultDataBean::class.java)
        // reportId holds the re-serialised evaluation JSON and becomes the first field of every
        // later report entry.
        reportId = JsonUtils.toJson(evalResult)
        showScoreView(evalResult)
    }
    // endregion

    // ---------------- UI actions ----------------

    private var roundCount = 0

    /**
     * Clears the chat views, the round counter and the report list before requesting upload
     * settings; an offline device only gets a toast, and the request still goes out.
     */
    private fun onNextClick(view: View) {
        // 清空聊天内容
        requireView().findViewById<LinearLayout>(R.id.roleFragmentRoleChatView).removeAllViews()
        requireView().findViewById<QMUIButton>(R.id.roleFragmentNext).visibility = View.GONE
        roundCount = 0
        reportQuestions.clear()
        if (!NetworkState.hasActiveCapability(requireContext())) {
            ToastUtils.show("当前网络不可用，请检查网络设置")
        }

        reportViewModel.fetchOssConfig()
    }

    /**
     * The recorder is stopped only after the stop sound finishes, and only if it is running; the
     * wave panel is swapped back for the record button straight away.
     */
    private fun onWaveClick(view: View) {
        AudioPlayerUtil.playStopSound(requireContext()) {
            if (recordInstance?.isStarted == true)
                recordInstance?.stopRecord()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.roleFragmentWaveView).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.roleFragmentRecord).visibility = View.VISIBLE
        showNextButton()
    }

    /**
     * Example: the first tap (roundCount 0) just records and leaves it at 1; the second removes
     * the previous score view, restores the right bubble and moves it to 2; any tap from then on
     * makes showNextButton schedule Next and hide the record button.
     */
    private fun onRecordClick(view: View) {
        playChatAudio(chat)
        if (roundCount > 0) {
            val roleChatView = requireView().findViewById<LinearLayout>(R.id.roleFragmentRoleChatView)
            val rightAfterRoleView = roleChatView.findViewWithTag<LinearLayout>("rightAfterRoleView")
            val scoreView = roleChatView.findViewWithTag<LinearLayout>("scoreView")
            removeLeftView(rightAfterRoleView, scoreView)
        }
        showNextButton()
        roundCount++
    }

    private fun onOssConfigLoaded(config: OSSConfigData?) {
        uploadRecording(config)
    }

    /**
     * The flag is not read; any failure adds an entry with an empty answer.
     */
    private fun onRetryRequested(flag: Boolean?) {
        addReportQuestion("")
    }

    private fun onAnswerReceived(answer: String) {
        addReportQuestion(answer)
    }

    // ---------------- Helper ----------------

    private fun showWaveAnimation() {
        requireView().findViewById<LinearLayoutCompat>(R.id.roleFragmentWaveView).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.roleFragmentRecord).visibility = View.GONE
    }

    /**
     * The scroll first jumps to the bottom, then smooth-scrolls to the content height, which is 0
     * if there is no child.
     */
    private fun scrollToBottom() {
        val scrollView = view?.findViewById<NestedScrollView>(R.id.roleFragmentScroll)
        scrollView?.fullScroll(View.FOCUS_DOWN)
        scrollView?.smoothScrollTo(0, scrollView.getChildAt(0)?.height ?: 0)
    }

    /**
     * Below two rounds this does nothing. The delayed show looks up the view again because the
     * fragment may be gone after 1200 ms.
     */
    private fun showNextButton() {
        if (roundCount >= 2) {
            mActivity.window.decorView.postDelayed({
                view?.findViewById<QMUIButton>(R.id.roleFragmentNext)?.visibility = View.VISIBLE
            }, 1200)
            requireView().findViewById<ImageView>(R.id.roleFragmentRecord).visibility = View.GONE
        }
    }

    /**
     * Hides the original right bubble and appends a right-aligned score view tagged
     * "rightAfterRoleView", which onRecordClick later removes.
     */
    private fun showScoreView(result: StResultDataBean?) {
        val roleChatView = view?.findViewById<LinearLayout>(R.id.roleFragmentRoleChatView)
        val rightRoleView = roleChatView?.findViewWithTag<LinearLayout>("rightRoleView")
        rightRoleView?.visibility = View.GONE

        // A missing result or score counts as 0.0, so the early Next button below stays hidden.
        val score = result?.result?.suggestedScore?.toDouble() ?: 0.0
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END
        }

        context?.let {
            val afterView = RoleAfterScoreView(it, chat, result).apply {
                layoutParams = params
                tag = "rightAfterRoleView"
            }
            view?.findViewById<LinearLayout>(R.id.roleFragmentRoleChatView)?.addView(afterView)

            // Re-recording sets roundCount to 1, so the simulated record tap removes this view and
            // leaves the count at 2.
            afterView.rerecordClick =  {
                val nextBtn = view?.findViewById<QMUIButton>(R.id.roleFragmentNext)
                if (nextBtn != null && nextBtn.visibility == View.VISIBLE) {
                    nextBtn.visibility = View.GONE
                }
                roundCount = 1
                view?.findViewById<ImageView>(R.id.roleFragmentRecord)?.performClick()
            }
            afterView.recordPlayBack = {
                recordInstance?.playRecord()
            }
        }

        // Strictly above 80 unlocks Next at once: 81 does, 80 does not.
        if (score > 80) {
            view?.findViewById<QMUIButton>(R.id.roleFragmentNext)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.roleFragmentRecord)?.visibility = View.GONE
        }
    }

    private fun playChatAudio(chat: Chat?) {
        // The name comes from whole seconds since the epoch, e.g. 1234567890 gives
        // "1234567890.mp3"; Locale.CHINA fixes how the digits are formatted.
        val filename = String.format(Locale.CHINA, "%1\$s.mp3", System.currentTimeMillis() / 1000)
        val chatbotAudioPath = FileStorage.getExternalCacheChildDir(requireContext(),"videoCourse")
        AudioPlayerUtil.playStartSound(requireContext()) {
            // The chat's English text is passed as the reference the recording is scored against.
            recordInstance?.startRecord(chat?.enContent ?:"", filename, chatbotAudioPath)
        }
    }

    /**
     * The scoreView argument is not used; only the tagged right bubble is re-shown and the score
     * view removed.
     */
    private fun removeLeftView(rightAfterRoleView: LinearLayout?, scoreView: LinearLayout?) {
        val roleChatView = requireView().findViewById<LinearLayout>(R.id.roleFragmentRoleChatView)
        val rightRoleView = roleChatView.findViewWithTag<LinearLayout>("rightRoleView")
        rightRoleView.visibility = View.VISIBLE
        if (rightAfterRoleView != null)
            roleChatView.removeView(rightAfterRoleView)
    }

    private fun scrollToLatest() {
        val scrollView = view?.findViewById<NestedScrollView>(R.id.roleFragmentScroll)
        scrollView?.let {
            // The 200 ms delay lets the newly added bubble be laid out before its height is
            // measured for scrolling.
            it.postDelayed({ scrollToBottom() }, 200)
        }
    }

    /**
     * Appends a bubble for the new chat without clearing earlier ones.
     */
    fun setChat(chat: Chat?) {
        this.chat = chat
        showChatView()
    }

    private fun showChatView() {
        // A chat without the record flag, or a null chat, counts as a line to read.
        val needRecord = chat?.isNeedShowRecord == true
        requireView().findViewById<ImageView>(R.id.roleFragmentRecord).apply {
            visibility = if (needRecord) View.VISIBLE else View.GONE
        }

        if (needRecord) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.END }
            val view = RightRoleView(requireContext(), chat).apply {
                // showScoreView and removeLeftView find this bubble by this tag.
                tag = "rightRoleView"
                layoutParams = params
            }
            requireView().findViewById<LinearLayout>(R.id.roleFragmentRoleChatView).addView(view)
        } else {
            // A non-recorded line still takes a blank slot in the report.
            reportQuestions.add(SaveReportQuestion("", ""))
            val leftView = LeftRoleView(requireContext(), chat)
            requireView().findViewById<LinearLayout>(R.id.roleFragmentRoleChatView).addView(leftView)
        }
        scrollToLatest()
    }

    /**
     * Stays empty until the first onScore.
     */
    private var reportId: String = ""

    private fun addReportQuestion(answer: String) {
        reportQuestions.add(SaveReportQuestion(reportId, answer))
        onReportUpdated.invoke(reportQuestions)
    }

    // ---------------- OSS 上传 ----------------
    private fun uploadRecording(config: OSSConfigData?) {
        // With a null config nothing is uploaded and no report entry is added.
        if (config != null) {
            // OssConfig is filled before initClient is called.
            OssConfig.accessKeyId = config.OSS_ACCESS_KEY_ID
            OssConfig.publicUrl = config.OSS_URL
            OssConfig.callbackUrl = config.OSS_CALLBACK_URL
            OssConfig.stsUrl = config.STS_SERVER_URL
            OssConfig.accessKeySecret = config.OSS_ACCESS_KEY_SECRET
            OssConfig.locationConstraint = config.LOCATION_CONSTRANT
            OssConfig.endpoint = config.OSS_ENDPOINT
            OssConfig.bucketName = config.BUCKET_NAME
            OssUploader.initClient(requireContext(), 5000, 5000)
            val filePath =
                recordSetting?.recordFilePath + "/" + recordSetting?.recordName
            ErrorLogger.log(filePath)
            // The chat's uploadPath is the destination; the result comes back through playUrl or
            // failedLiveData.
            reportViewModel.uploadFile(chat?.uploadPath, filePath)
        }
    }

    // region Lifecycle
    override fun onDestroyView() {
        // Any recording in progress is stopped before the views are torn down.
        recordInstance?.stopRecord()
        super.onDestroyView()
    }

    override fun onPause() {
        recordInstance?.stopPlay()
        // A recording in progress is stopped by simulating the wave tap, so the stop sound,
        // stopRecord and button reset run as they do for a real tap.
        if (recordInstance?.isStarted == true) {
            view?.findViewById<LinearLayoutCompat>(R.id.roleFragmentWaveView)?.performClick()
        }
        super.onPause()
    }
    // endregion
}
