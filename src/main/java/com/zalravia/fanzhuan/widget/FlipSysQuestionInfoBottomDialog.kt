/*
 * A bottom sheet for FlipQuestionInfoActivity that takes a reply as typed text, as a voice
 * recording, or both. Typed text is mirrored into the activity's tv_reply, and the send buttons in
 * the sheet and in the activity are enabled together. Three panels are swapped by switchMode:
 * llDub to start, llBowen while recording and clDubResult once a clip exists. switchMode stores
 * the mode in currentMode so that showFromClick can restore it. The recorder, the audio file and
 * its duration are all held on the activity: the recorder callbacks write them, show() reads them
 * back each time the sheet opens, and confirmDelete clears the file.
 */
package com.zalravia.fanzhuan.widget

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.activity.FlipQuestionInfoActivity
import com.zalravia.fanzhuan.ui.activity.FlipQuestionListActivity
import com.zalravia.fanzhuan.util.RecorderInstance

import java.io.File

import pl.droidsonroids.gif.GifImageView

import unnamed.ClickUtils
import unnamed.TitledConfirmDialog
import unnamed.DurationParser
import unnamed.MutedLog
import unnamed.PermissionUtils
import unnamed.TimeFormatter
import unnamed.ToastUtils

/**
 * The constructor takes the activity itself and keeps it as `activity`, because almost every
 * method reads or writes that activity's recorder, audioFile, audioDuration or views.
 */
class FlipSysQuestionInfoBottomDialog(context: FlipQuestionInfoActivity, themeId: Int) :
    BottomSheetDialog(context, themeId), View.OnClickListener {
    lateinit var tvResetRecord: TextView
    lateinit var tvDeleteRecord: TextView
    lateinit var tvSendReply: TextView
    lateinit var ivDubBtn: ImageView
    lateinit var ivStartDub: ImageView
    lateinit var tvDubTime: TextView
    lateinit var etReply: EditText
    lateinit var gifvStopDub: GifImageView
    lateinit var gifMyRecordAudio: GifImageView
    lateinit var llMyAudio: LinearLayout

    lateinit var llDub: LinearLayout
    lateinit var llBowen: LinearLayout
    lateinit var clDubResult: ConstraintLayout
    lateinit var rootView: View
    /**
     * The mode values are 0 for the llDub panel, 1 for llBowen and 2 for clDubResult. currentMode
     * starts at 0.
     */
    var modeDub = 0
    val modeBowen = 1
    val modeResult = 2

    /**
     * The value -1 is never stored in currentMode. Only this value makes panels slide out with an
     * animation, and only this value releases an active recording.
     */
    private var modeNone = -1
    var currentMode = modeDub
    val activity: FlipQuestionInfoActivity = context
    /**
     * This flag is passed to playAudio when the recorded clip is tapped. Reset and delete set it
     * to false, and each playback sets it back to true.
     */
    private var _isKeepRecord: Boolean? = true

    init {
        initViews()
    }

    fun setShouldKeepRecord(shouldKeepRecord: Boolean?) {
        _isKeepRecord = shouldKeepRecord
    }

    /**
     * The work is handed to the activity's recorder through playStartSound. If the recorder is
     * null, nothing happens. On success, the path and the length in seconds are stored on the
     * activity and the result panel is shown. On error, only a toast appears and the mode stays
     * where it was.
     */
    fun startRecording() {
        activity.recorder?.playStartSound(activity, object : RecorderInstance.RecordingCallback {
            override fun onRecordingFinished(path: String, secondDuration: Float) {
                activity.audioFile = File(path)
                activity.audioDuration = secondDuration.toString()
                // The recorded length in seconds is multiplied by 1000 and truncated, e.g. 2.5
                // becomes 2500.
                tvDubTime.text =
                    TimeFormatter.format((DurationParser.parse(activity.audioDuration) * 1000).toInt())
                updateSendButton()
                switchMode(modeResult)
            }

            override fun onError(message: String) {
                ToastUtils.showToast(activity, message)
            }
        })
    }

    /**
     * The callback body is the same as in startRecording, but the request goes through
     * playStopSound. The stop animation calls this method.
     */
    fun restartRecording() {
        activity.recorder?.playStopSound(activity, object : RecorderInstance.RecordingCallback {
            override fun onRecordingFinished(path: String, secondDuration: Float) {
                activity.audioFile = File(path)
                activity.audioDuration = secondDuration.toString()
                tvDubTime.text =
                    TimeFormatter.format((DurationParser.parse(activity.audioDuration) * 1000).toInt())
                updateSendButton()
                switchMode(modeResult)
            }

            override fun onError(message: String) {
                ToastUtils.showToast(activity, message)
            }
        })
    }

    /**
     * The buttons are enabled by non-empty text or by a non-null audioFile, and the file's
     * existence is not checked. For example, empty text with a recorded clip enables both the
     * sheet's tv_send_reply and the activity's tv_send_reply_.
     */
    fun updateSendButton() {
        if (etReply.text.toString().isNotEmpty() || activity.audioFile != null) {
            tvSendReply.isEnabled = true
            activity.findViewById<TextView>(R.id.tv_send_reply_).isEnabled = true
        } else {
            tvSendReply.isEnabled = false
            activity.findViewById<TextView>(R.id.tv_send_reply_).isEnabled = false
        }
    }

    /**
     * For modeNone, the panel slides out over 200 ms and is set to GONE only when the animation
     * ends. For any other mode, it is set to GONE at once, before the new panel slides in.
     */
    private fun hideWithAnimation(mode: Int, target: View) {
        val dialog = this // 捕获外部类的引用
        if (mode == modeNone) {
            // 如果mode为modeNone，先执行动画，动画结束后再改变视图的可见性
            YoYo.with(Techniques.SlideOutDown)
                .duration(200)
                .repeat(0)
                .onEnd { animator ->
                    dialog.activity.runOnUiThread { target.visibility = View.GONE }
                }.playOn(target)
        } else {
            // 如果mode不为modeNone，直接改变视图的可见性
            target.visibility = View.GONE
        }
    }

    /**
     * Runs from init, so every lateinit view is assigned before any other method can touch it. The
     * layout is inflated against a throwaway ConstraintLayout with attachToRoot false, so its XML
     * layout params resolve without the view being attached anywhere.
     */
    private fun initViews() {
        // 实例化根视图
        rootView = LayoutInflater.from(activity)
            .inflate(
                R.layout.flip_dialog_sys_question_info_bottom,
                ConstraintLayout(activity),
                false
            )

        // 使用 rootView 来查找视图
        ivDubBtn = rootView.findViewById(R.id.iv_dub_btn)
        ivStartDub = rootView.findViewById(R.id.iv_start_dub)
        tvResetRecord = rootView.findViewById(R.id.tv_reset_record)
        tvDeleteRecord = rootView.findViewById(R.id.tv_delete_record)
        tvSendReply = rootView.findViewById(R.id.tv_send_reply)
        tvDubTime = rootView.findViewById(R.id.tv_bottom_dub_time)
        etReply = rootView.findViewById(R.id.et_reply)
        gifvStopDub = rootView.findViewById(R.id.gifv_stop_dub)
        gifMyRecordAudio = rootView.findViewById(R.id.gif_my_record_audio)
        llMyAudio = rootView.findViewById(R.id.ll_my_audio)
        llDub = rootView.findViewById(R.id.ll_dub)
        llBowen = rootView.findViewById(R.id.ll_bowen)
        clDubResult = rootView.findViewById(R.id.cl_dub_result)

        // 设置点击事件监听器
        llDub.setOnClickListener(this)
        ivStartDub.setOnClickListener(this)
        tvResetRecord.setOnClickListener(this)
        tvDeleteRecord.setOnClickListener(this)
        tvSendReply.setOnClickListener(this)
        etReply.setOnClickListener(this)
        gifvStopDub.setOnClickListener(this)
        llMyAudio.setOnClickListener(this)
        ivDubBtn.setOnClickListener(this)
        llBowen.setOnClickListener(this)
        clDubResult.setOnClickListener(this)

        etReply.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit is copied into the activity's tv_reply. show() reads that text back, so
            // the two fields stay in step across openings. The activity's reply-empty flag follows
            // the text on each change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                activity.findViewById<TextView>(R.id.tv_reply).text = s.toString()
                updateSendButton()
                if (s.toString().isNotEmpty()) {
                    activity.setReplyEmpty(false)
                } else {
                    activity.setReplyEmpty(true)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // 监听退格键
        etReply.setOnKeyListener(object : View.OnKeyListener {
            // Always returns false, so the EditText still performs the deletion itself. When the
            // activity needs a refresh and a recorded file exists on disk, a backspace asks
            // whether to delete the recording. If a panel is showing, confirming also returns to
            // the dub panel.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (ClickUtils.isFastClick(v)) {
                        return false
                    }
                    // 退格键事件
                    updateSendButton()
                    if (activity.needRefresh && activity.audioFile != null && activity.audioFile!!.exists()) {
                        // 检测面板的显示状态
                        val isShow = isAnyPanelVisible()
                        if (isShow) {
                            confirmDelete(true)
                        } else {
                            confirmDelete()
                        }
                    }
                }
                return false
            }
        })


        // 设置内容视图
        setContentView(
            rootView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * The keyboard request is posted to run 100 ms later on the UI thread. The cursor is then
     * placed at the end of etReply.
     */
    private fun focusEditText(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // 延迟显示软键盘
        editText.postDelayed(object : Runnable {
            override fun run() {
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            }
        }, 100)
        etReply.setSelection(etReply.text.length)
    }

    /**
     * A TextView click hides all panels at once with no animation, so show() then finds none
     * visible and raises the keyboard. Any other view restores currentMode. For example, after a
     * recording, currentMode is modeResult and the result panel reappears.
     */
    fun showFromClick(clickView: View) {
        // 由文本点击打开时隐藏所有面板，否则恢复当前模式
        if (clickView is TextView) {
            llDub.visibility = View.GONE
            llBowen.visibility = View.GONE
            clDubResult.visibility = View.GONE
        } else {
            switchMode(currentMode)
        }
        show()
    }

    /**
     * A panel that is already visible is hidden before the requested one is shown.
     * Cancel-on-outside-touch is reset to true first, and only the recording panel turns it off.
     */
    fun switchMode(mode: Int) {
        if (mode != modeNone) {
            currentMode = mode
        }

        // 隐藏所有可见的面板
        listOf(llDub, llBowen, clDubResult).forEach { layout ->
            if (layout.visibility == View.VISIBLE) {
                hideWithAnimation(mode, layout)
            }
        }
        setCanceledOnTouchOutside(true)
        // 根据模式显示相应的面板
        when (mode) {
            modeDub -> {
                llDub.visibility = View.VISIBLE
                YoYo.with(Techniques.SlideInUp)
                    .duration(200)
                    .repeat(0)
                    .onEnd { }
                    .playOn(llDub)
            }

            modeBowen -> {
                // While recording, a tap outside the sheet cannot dismiss it.
                setCanceledOnTouchOutside(false)
                llBowen.visibility = View.VISIBLE
                YoYo.with(Techniques.SlideInRight)
                    .duration(200)
                    .repeat(0)
                    .onEnd { }
                    .playOn(llBowen)
            }

            modeResult -> {
                // The voice icon is put on etReply only when a clip exists. The activity's
                // tv_reply below gets the icon unconditionally.
                if (activity.audioFile != null) {
                    etReply.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            activity,
                            com.zalravia.library_res.R.drawable.svg_flip_sys_question_voice_black
                        ), null, null, null
                    )
                }
                activity.findViewById<TextView>(R.id.tv_reply)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            activity,
                            com.zalravia.library_res.R.drawable.svg_flip_sys_question_voice_black
                        ), null, null, null
                    )
                updateSendButton()
                clDubResult.visibility = View.VISIBLE
                YoYo.with(Techniques.SlideInRight)
                    .duration(200)
                    .repeat(0)
                    .onEnd { }
                    .playOn(clDubResult)
            }

        }

        // Leaving all panels releases a recording that is still running. currentMode then falls
        // back to modeDub, so the next showFromClick opens the dub panel rather than the recording
        // panel.
        if (mode == modeNone) {
            // 退出录音
            if (activity.recorder?.isRecording() == true) {
                activity.recorder?.releaseRecorder()
                currentMode = modeDub
            }
        }
    }

    /**
     * Only VISIBLE counts. A panel in its 200 ms slide-out for modeNone still reports visible
     * until the animation ends.
     */
    fun isAnyPanelVisible(): Boolean {
        return llDub.visibility == View.VISIBLE || llBowen.visibility == View.VISIBLE || clDubResult.visibility == View.VISIBLE
    }

    /**
     * Nothing changes until the positive button is pressed. Confirming stops playback, clears the
     * icons on both fields, drops activity.audioFile (the file on disk is not deleted here) and
     * refreshes the send buttons. With shouldSwitchMode true, confirming also returns to the dub
     * panel.
     */
    fun confirmDelete(shouldSwitchMode: Boolean? = false) {
        // 弹出确认对话框
        TitledConfirmDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("确定要删除录音吗？")
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                // 停止播放
                FlipQuestionListActivity.stopPlaying()
                _isKeepRecord = false
                etReply.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                activity.findViewById<TextView>(R.id.tv_reply)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                activity.audioFile = null
                updateSendButton()

                if (shouldSwitchMode!!) {
                    switchMode(modeDub)
                }
            }.setNegativeButton("取消", CancelClickListener()).create().show()
    }

    /**
     * Closes only the confirmation dialog and leaves the recording and the sheet untouched.
     */
    class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Dialog.cancel also ends here. Every close therefore unregisters from the activity, stops
     * playback and releases a running recording before the sheet goes away.
     */
    override fun dismiss() {
        MutedLog.debug("setOnDismissListener")
        activity.unregisterDialog(this)
        FlipQuestionListActivity.stopPlaying()
        if (activity.recorder?.isRecording() == true) {
            activity.recorder?.releaseRecorder()
        }
        super.dismiss()
    }

    /**
     * Rapid repeat taps are dropped first. While recording, only GifImageView views get through,
     * and of those only gifvStopDub has this listener, so stopping is the only action allowed.
     */
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v)) {
            return
        }
        // 在每个点击处理逻辑前检查录音状态
        if (activity.recorder?.isRecording() == true && v !is GifImageView) {
            ToastUtils.showToast(activity, "请先结束录音")
            return
        }

        when (v) {
            ivDubBtn -> {
                // The sheet is unregistered even when the early return below skips the mode
                // switch.
                activity.unregisterDialog(this)
                if (isAnyPanelVisible()) {
                    return
                }
                switchMode(modeDub)
            }

            // The sheet is dismissed before sendReply runs. currentMode is reset so that the next
            // opening starts on the dub panel.
            tvSendReply -> {
                this.dismiss()
                activity.unregisterDialog(this)
                activity.sendReply()
                currentMode = modeDub
            }

            ivStartDub -> {
                // 停止播放，检查录音权限
                FlipQuestionListActivity.stopPlaying()
                // The recording panel is shown only after permission is granted, and only then
                // does recording start. A denial shows the error message and leaves the panel
                // unchanged.
                PermissionUtils.requestPermission(activity, {
                    switchMode(modeBowen)
                    startRecording()
                }, { errorMessage ->
                    ToastUtils.showToast(activity, errorMessage)
                }, PermissionUtils.getAudioRecordPermissions())
            }

            gifvStopDub -> {
                restartRecording()
            }

            llMyAudio -> {
                MutedLog.debug("mPresentDubFile:${activity.audioFile?.path}")
                // Nothing plays without a file path. The flag is passed and then reset to true, so
                // a reset or delete affects only the next playback. For example, after a reset,
                // the first tap passes false and later taps pass true.
                gifMyRecordAudio.let { activity.audioFile?.path?.let { path -> FlipQuestionListActivity.playAudio(it, path, _isKeepRecord) } }
                _isKeepRecord = true
            }

            // audioFile is kept here, so the send button stays enabled until a new recording
            // replaces the file or the clip is deleted.
            tvResetRecord -> {
                _isKeepRecord = false
                // 停止播放
                FlipQuestionListActivity.stopPlaying()
                switchMode(modeDub)
            }

            tvDeleteRecord -> {
                confirmDelete(true)
            }
        }
    }

    /**
     * Text and hint are pulled from the activity's tv_reply each time the sheet opens. The
     * keyboard is requested only when no panel is showing.
     */
    override fun show() {
        etReply.setText(activity.findViewById<TextView>(R.id.tv_reply).text.toString())
        etReply.hint = activity.findViewById<TextView>(R.id.tv_reply).hint.toString()
        // The saved duration string is parsed as seconds and shown in milliseconds on every
        // opening, so the label matches the activity's last recording.
        tvDubTime.text =
            TimeFormatter.format((DurationParser.parse(activity.audioDuration) * 1000).toInt())
        // The icon on etReply shows whether a clip is attached right now. It is removed when
        // audioFile has been cleared.
        if (activity.audioFile != null) {
            etReply.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    activity,
                    com.zalravia.library_res.R.drawable.svg_flip_sys_question_voice_black
                ), null, null, null
            )
        } else {
            etReply.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        if (isAnyPanelVisible()) {
        } else {
            focusEditText(etReply)
        }
        setCanceledOnTouchOutside(true)
        super.show()
    }


}
