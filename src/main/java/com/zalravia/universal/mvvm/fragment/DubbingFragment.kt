/*
 * Shows one subtitle sentence of a dubbing exercise, records the user reading it aloud, optionally
 * scores the reading, and plays the recording back. A tap on the record button runs
 * startRecordingWithSound, which plays a cue and then beginRecording. That step either makes a
 * plain recording through STRecorder with a local countdown, or a scored one through SkEgnManager
 * with recorderListener. Both routes end in stopRecording, which plays a second cue and then
 * either speeds up a slow recording with ffmpeg or stores the normal file, and after that plays it
 * back. The methods share recordState, isSlow, durationMs, the three MediaPlayer fields and the
 * dubbingTab record, which is changed in place and saved through UserSession.
 */
package com.zalravia.universal.mvvm.fragment

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.stkouyu.STRecorder
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnRecorderListener
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.ffmpeg.FFmpegCmd
import com.zalravia.ffmpeg.FFmpegOnHandleListener
import com.zalravia.library_model.bean.RecordInfo
import com.zalravia.library_model.bean.RecordWordInfo
import com.zalravia.library_model.db.DubbingTab
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.dub.DubbingActivity
import kotlinx.android.synthetic.main.fragment_dubbing.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.math.BigDecimal
import unnamed.ApiConfig
import unnamed.CoroutineDispatchers
import unnamed.FfmpegCommands
import unnamed.FileComponents
import unnamed.FileStorage
import unnamed.JsonUtils
import unnamed.MutedLog
import unnamed.RouteNavigator
import unnamed.ToastMaker
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.normalizeText
import unnamed.setThrottleClick

/**
 * @description 配音播放界面
 */
class DubbingFragment : CommonVMFragment<CommonViewModel>() {
    /**
     * Set in initView. Recording, muting and file-path updates all go through the host activity,
     * so this must be assigned before any click handler or recorder callback runs.
     */
    lateinit var dubbingActivity: DubbingActivity
    private var dubbingTab: DubbingTab? = null
    private var position = 0
    private var total = 0
    /**
     * Sentence length in milliseconds, scaled by 1.3 in slow mode. It is the progress bar maximum,
     * the countdown length and the scoring engine's maximum recording time.
     */
    private var durationMs = 0 //录音时长(毫秒)
    /**
     * Short cue sounds played before and after recording. Each is released and set back to null in
     * its own completion or error listener, or in onDetach.
     */
    private var actionUpPlayer:MediaPlayer? = null
    private var actionDownPlayer:MediaPlayer? = null
    private var audioPlayer:MediaPlayer? = null
    /**
     * Passed only to the plain STRecorder. Its callback returns false and handles no message
     * itself.
     */
    private val handler: Handler = Handler { false }
    private val recorderListener: OnRecorderListener = object : OnRecorderListener {
        // Writes the raw JSON result onto the shared dubbingTab and saves it before drawing the
        // scores, so a later initDubbingViews can redraw them from dubResult.
        override fun onScore(result: String) {
            val dubbing = dubbingTab?.apply {
                dubResult = result
            }

            // 处理评分结果
            dubbing?.let {
                UserSession.CurrentUser.updateDubbing(it)
            }

            // 更新UI显示分数
            showScore(result)
        }

        // Undoes what startRecordingWithSound and beginRecording set up: hides the wave, shows the
        // controls again, clears the host's recording flag and unmutes the video.
        override fun onStartRecordFail(msg: String) {
            // 录音失败，重置UI
            wv_dubbing_record?.reset()
            wv_dubbing_record.visibility = View.INVISIBLE
            ll_dubbing_control.visibility = View.VISIBLE
            recordState = 0
            dubbingActivity.setRecording(false)
            dubbingActivity.setVideoMuted(false)
            ToastMaker.makeText(requireContext(), "录制失败，请重试", Toast.LENGTH_SHORT).show()
        }

        // Progress counts up as elapsed time; for example, durationMs 3000 with 1200 ms remaining
        // gives 1800.
        override fun onTick(millisUntilFinished: Long, volume: Double) {
            // 更新进度条
            progress_dubbing_record?.progress = durationMs - millisUntilFinished.toInt()
        }

        // Volume is multiplied by 8 before it reaches the wave view, so a reported 5 becomes 40.
        override fun onRecording(time: Int, volume: Int) {
            wv_dubbing_record.setVolume(volume * 8)
        }

        // Passes scoreType 1, so stopRecording leaves the result or VIP panel alone; onScore
        // decides it later through showScore.
        override fun onRecordEnd() {
            stopRecording(1)
        }

        override fun onStart() {

        }

        override fun onPause() {

        }
    }
    /**
     * Selects the per-material dubbing directory; it stays empty if the argument is missing.
     */
    private var materialNo = ""
    private var recordDir = ""
    /**
     * Normal and slow recordings of the same sentence use separate files, so switching speed never
     * overwrites the other take.
     */
    private var dubFilePath = ""
    private var dubFileName = ""
    private var slowFilePath = ""
    private var slowFileName = ""
    /**
     * Temporary ffmpeg output; accelerateAudio renames it over slowFilePath once it exists.
     */
    private var accelerateFilePath = ""
    /**
     * Set to 1 in startRecordingWithSound, to 2 in stopRecording and back to 0 when recording fails
     * to start. Playback is refused while it is 1.
     */
    var recordState = 0 //录音状态：0未开始，1录音中，2录音结束
    /**
     * Guards the playback button against a second start. It is cleared by the player's completion,
     * error or exception paths.
     */
    private var isAudioPlaying = false //是否正在播放回放录音
    /**
     * Starts true, so the first tap on the play button pauses the host video. showPlayIcon and
     * showPauseIcon keep it in step with the icon.
     */
    private var isDubPlaying = true //视频是否正在播放
    /**
     * Selects the slow file name in beginRecording and the speed-up route in stopRecording. The
     * slow toggle flips it together with durationMs.
     */
    private var isSlow = false //是否是慢速录制

    companion object {
        /**
         * newInstance
         * @param dubbingInfo DubbingTab
         * @return DubbingFragment
         */
        fun newInstance(dubbingInfo: DubbingTab, index: Int, totalNum: Int, materialNo: String): DubbingFragment {
            // The keys written here are the ones initData reads back. DubbingTab goes in as a
            // Serializable, so the fragment gets its own deserialized record after recreation.
            val fragment = DubbingFragment()
            val args = Bundle()
            args.putSerializable("srtInfo", dubbingInfo)
            args.putInt("position", index)
            args.putInt("total", totalNum)
            args.putString("materialNo", materialNo)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_dubbing
    }

    override fun initView(view: View) {
        // The cast throws unless the host is a DubbingActivity, so this fragment works only inside
        // that screen.
        dubbingActivity = hostActivity as DubbingActivity
    }

    override fun initData(savedInstanceState: Bundle?) {
        dubbingTab = arguments?.getSerializable("srtInfo") as DubbingTab?
        position = arguments?.getInt("position") ?: 0
        total = arguments?.getInt("total") ?: 0
        materialNo = arguments?.getString("materialNo") ?: ""
        // Runs after materialNo and position are read, because the file paths and the page label
        // depend on them.
        initDubbingViews()

        //点击录音
        iv_dubbing_record.setThrottleClick(1000, false) { //开启录音
           startRecordingWithSound()
        }

        // The checks run in order: recording in progress, then no saved file, then playback
        // already running. Only the last passing check reaches playDubFile.
        iv_dubbing_playback.setThrottleClick(1000, false) {
            //回放录音
            if (recordState == 1){
                //正在录音中
                ToastUtils.show("正在录音中，请录音结束后再进行播放")
            } else if (!dubbingTab?.dubFile.isNullOrEmpty()){
                if (isAudioPlaying){
                    ToastUtils.show("正在回放录音中...")
                }else{
                    playDubFile()
                }
            }
            else{
                ToastUtils.show("请先进行录音")
            }
        }

        //切换快慢速
        iv_dubbing_slow_state.setThrottleClick(500, false) {
            // Toggling scales the time limit by 1.3. For example, 1234 ms becomes 1604 (truncated)
            // and shows "1.6s"; toggling back gives 1604 / 1.3 = 1233.85, which rounds half up to
            // 1234.
            if (isSlow){
                isSlow = false
                // Rounding to zero places here, rather than truncating, lets a normal-slow-normal
                // round trip return to the original value, as in the 1234 example.
                durationMs = BigDecimal(durationMs).divide(BigDecimal(1.3),0, BigDecimal.ROUND_HALF_UP).toInt()
                val time = BigDecimal(durationMs).divide(BigDecimal(1000)).setScale(1,BigDecimal.ROUND_HALF_UP)
                progress_dubbing_record?.max = durationMs
                tv_dubbing_record_time.text = "${time.toPlainString()}s"
                iv_dubbing_slow_state.setBackgroundResource(R.drawable.icon_dubbing_slow)
            }else{
                isSlow = true
                durationMs = BigDecimal(durationMs).multiply(BigDecimal(1.3)).toInt()
                val time = BigDecimal(durationMs).divide(BigDecimal(1000)).setScale(1,BigDecimal.ROUND_HALF_UP)
                progress_dubbing_record?.max = durationMs
                tv_dubbing_record_time.text = "${time.toPlainString()}s"
                iv_dubbing_slow_state.setBackgroundResource(R.drawable.icon_dubbing_slow_open)
            }
        }

        //vip
        btn_dubbing_vip.setThrottleClick(500, false) {
            // Opens the host-configured VIP page with a fixed source tag appended as a query
            // parameter.
            RouteNavigator.openWeb( ApiConfig.getInstance().vipUrl + "?sourceAd=renrabex_app_vip_dub_record")
        }

        //点击播放/暂停
        iv_dubbing_play_state.setThrottleClick(1000, false) {
            // Only the local flag and the host are told here. The icon changes when the host calls
            // showPlayIcon or showPauseIcon.
            if (isDubPlaying){
                isDubPlaying = false
                dubbingActivity.pausePlayback()
            }else{
                isDubPlaying = true
                dubbingActivity.resumePlayback()
            }
        }
    }

    /**
     * initDubbingViews
     */
    private fun initDubbingViews() {
        // Both recording branches and accelerateAudio use this directory, so all files for one
        // material stay together.
        recordDir = FileStorage.getDubDir(requireContext(), materialNo)

        //普通配音
        dubFileName = "record_${position}_normal.${FileComponents.getFileExtension()}"
        dubFilePath = "${recordDir}/${dubFileName}"

        //慢速配音
        slowFileName = "record_${position}_slow.${FileComponents.getFileExtension()}"
        slowFilePath = "${recordDir}/${slowFileName}"

        //加速配音
        accelerateFilePath = "${recordDir}/record_${position}_slow_acceleration.${FileComponents.getFileExtension()}"

        val durationTime = dubbingTab?.durationTime ?: 0.0

        // Seconds become milliseconds through BigDecimal, and toInt drops any fraction. For
        // example, 2.35 s gives 2350 ms.
        val durationBigDecimal = BigDecimal(durationTime).multiply(BigDecimal(1000))
        durationMs = durationBigDecimal.toInt()

        // Position is zero-based, so the first of 12 sentences shows "1/12".
        tv_dubbing_page.setText("${position+1}/${total}")

        tv_dubbing_english.text = dubbingTab?.englishStr ?: ""

        tv_dubbing_chinese.text = dubbingTab?.chineseStr ?: ""

        tv_dubbing_record_time.text = "${dubbingTab?.durationTime}s"

        progress_dubbing_record?.max = durationMs

        // Restores a previous session. A saved score is redrawn; a file without a score shows only
        // the VIP or result panel.
        if (!dubbingTab?.dubFile.isNullOrEmpty()){
            if (!dubbingTab?.dubResult.isNullOrEmpty()){
                showScore(dubbingTab?.dubResult ?: "")
            }else{
                updateVipResultVisibility()

            }
        }
    }

    /**
     * startCountdown
     */
    private fun startCountdown() {
        // Used only for unscored recordings, which have no engine timer. It ticks every 10 ms to
        // fill the progress bar up to durationMs.
        object : CountDownTimer(durationMs.toLong(), 10) {
            override fun onTick(millisUntilFinished: Long) {
                // 倒计时进行中，更新进度条
                progress_dubbing_record?.progress = durationMs - millisUntilFinished.toInt()
            }

            /**
             * STRecorder is stopped here because the plain recorder was started without a length
             * limit.
             */
            override fun onFinish() {
                // 倒计时结束后执行的逻辑
                STRecorder.getInstance().stop()
                stopRecording(2)
            }
        }.start()
    }

    /**
     * 开启录音
     */
    private fun beginRecording() {
        // The control row is hidden during recording, so no other button can be tapped until
        // stopRecording or onStartRecordFail shows it again.
        ll_dubbing_control.visibility = View.INVISIBLE
        wv_dubbing_record.visibility = View.VISIBLE
        wv_dubbing_record.startAnim()

        // Deletes the earlier take for the current speed, so a failed recording cannot leave the
        // old file looking like the new one.
        val nowFileName = if (isSlow){
            FileStorage.deletePath(slowFilePath)
            slowFileName
        }else{
            FileStorage.deletePath(dubFilePath)
            dubFileName
        }
        // Non-VIP users past the first sentence get a plain recording without scoring. This
        // matches the condition in updateVipResultVisibility that shows them the VIP panel instead
        // of the result.
        if (position != 0 && !UserSession.CurrentUser.isVip()){
            val audioPath = "${recordDir}/${nowFileName}"
            // 仅录音，不进行评分
            val recorder = STRecorder.getInstance(requireContext(), FileComponents.getFileExtension())

            recorder.setHandler(handler)
            recorder.setMp3Path(audioPath)
            recorder.start(audioPath) { _, _ ->
            }

            startCountdown()
        }else{
            val englishStr: String = dubbingTab?.englishStr ?: ""
            // The scoring engine gets the English sentence as its reference text and writes the
            // audio itself, under recordDir and nowFileName, with durationMs as its limit.
            val recordSetting = RecordSetting("sent.eval", englishStr) // 输入原文
            if (!File(recordDir).exists()) {
                File(recordDir).mkdirs()
            }
            recordSetting.setRecordFilePath(recordDir) // 录音文件保存文件夹路径
            recordSetting.setRecordName(nowFileName)//文件名
            recordSetting.setAudioType(FileComponents.getFileExtension())
            recordSetting.setDuration(durationMs) //最大录音时长
            recordSetting.setDurationInterval(20) //回调音量大小间隔时间
            SkEgnManager.getInstance(requireContext()).startRecord(recordSetting, recorderListener)
        }
    }

    /**
     * 停止录音
     */
    fun stopRecording(scoreType: Int) {
        // Cue players and timers can fire after the fragment has left its activity. The guard
        // stops requireContext and the view updates below from running then.
        if (!isAdded || isDetached || requireActivity().isDestroyed) {
            return
        }
        recordState = 2
        dubbingActivity.setRecording(false)
        wv_dubbing_record?.reset()
        wv_dubbing_record?.visibility = View.INVISIBLE
        ll_dubbing_control?.visibility = View.VISIBLE
        progress_dubbing_record?.progress = 0 //重置进度条
        // Only the countdown path (type 2) sets the panel here. The scored path waits for
        // showScore.
        if (scoreType == 2){
            updateVipResultVisibility()
        }
        // The follow-up work runs in both listeners, so a cue that fails to play still stores and
        // plays the recording.
        actionDownPlayer = MediaPlayer.create(requireContext(), R.raw.action_down)
        actionDownPlayer?.setOnCompletionListener { player ->
            if (player.isPlaying) {
                player.stop()
            }
            player.reset()
            player.release()
            actionDownPlayer = null
            // Slow takes must be sped up before they are stored. Normal takes are stored at once
            // and played back.
            if (isSlow){
                accelerateAudio()
            }else{
                dubbingActivity.updateDubFile(dubFilePath,position)
                dubbingTab?.apply {
                    dubFile = dubFilePath
                    UserSession.CurrentUser.updateDubbing(this)
                    playDubFile()
                }
            }
        }
        // Same work as the completion listener. Returning true means the completion listener is
        // not also called.
        actionDownPlayer?.setOnErrorListener { player, _, _ ->
            // 播放失败时也要释放资源
            if (player.isPlaying) player.stop()
            player.reset()
            player.release()
            actionDownPlayer = null
            if (isSlow){
                accelerateAudio()
            }else{
                dubbingActivity.updateDubFile(dubFilePath,position)
                dubbingTab?.apply {
                    dubFile = dubFilePath
                    UserSession.CurrentUser.updateDubbing(this)
                    playDubFile()
                }
            }
            true // 已处理错误
        }
        actionDownPlayer?.start()
    }

    /**
     * 慢速, 需要加速
     */
    fun accelerateAudio() {
        if (!isAdded || isDetached || requireActivity().isDestroyed) {
            return
        }
        // Makes sure the dubbing directory exists before ffmpeg writes accelerateFilePath into it.
        val videoDubDir: String = FileStorage.getDubDir(requireContext(), materialNo)
        val dubDirFile = File(videoDubDir)
        if (!dubDirFile.exists()) {
            dubDirFile.mkdirs()
        }
        // 命令
        val command = FfmpegCommands.buildSpeedUpMp3Command(slowFilePath, accelerateFilePath)
        // requireNoNulls throws if the command list has a null element, so a bad command fails
        // here instead of inside ffmpeg.
        FFmpegCmd.execute(command.requireNoNulls(), object : FFmpegOnHandleListener {
            override fun onBegin() {
                // 开始执行的回调
            }

            override fun onMsg(msg: String) {
            }

            override fun onProgress(progress: Int, progressTime: Int) {
                // 执行中回调（暂时不使用该接口）
            }

            // The ffmpeg callback may not run on the main thread, so the file work and UI updates
            // are moved into lifecycleScope on the main dispatcher.
            override fun onEnd(resultCode: Int, resultMsg: String) {
                // 执行结束的回调
                lifecycleScope.launch(CoroutineDispatchers.main()) {
                    // Success is judged by whether the output file exists; resultCode is not read.
                    if (!FileStorage.fileExists(accelerateFilePath)) {
                        ToastUtils.show("录音处理失败，请重试")
                        return@launch
                    }
                    //先删除慢速文件
                    if (FileStorage.fileExists(slowFilePath)){
                        // The slow original is removed so the rename can put the sped-up audio at
                        // slowFilePath. That path then always holds the finished slow take.
                        FileStorage.deletePath(slowFilePath)
                    }
                    //将加速后的文件重命名为慢速录音文件
                    FileStorage.renameFile( accelerateFilePath,slowFilePath)
                    // Saves the slow path as the sentence's dub file, so the playback button and
                    // later sessions use the sped-up audio.
                    dubbingTab?.apply {
                        dubFile = slowFilePath
                        UserSession.CurrentUser.updateDubbing(this)
                    }
                    withContext(CoroutineDispatchers.main()) {
                        dubbingActivity.updateDubFile(slowFilePath,position)
                        playDubFile()
                    }
                }
            }
        })
    }

    /**
     * 播放录音文件
     */
    fun playDubFile(){
        try {
            // A missing file shows a toast and does nothing else. Any exception is logged and ends
            // the playback state.
            if (FileStorage.fileExists(dubbingTab?.dubFile)){
                // The host video is muted so the recording is heard alone. Every ending path below
                // unmutes it.
                isAudioPlaying = true
                if (!dubbingActivity.isVideoMuted()){
                    dubbingActivity.setVideoMuted(true)
                }
                // A new player is created on every call, and any earlier one is released first. A
                // direct call from stopRecording therefore cuts off a playback that is still
                // running.
                if (audioPlayer == null){
                    audioPlayer = MediaPlayer()
                }else{
                    audioPlayer?.reset()
                    audioPlayer?.release()
                    audioPlayer = null
                    audioPlayer = MediaPlayer()
                }
                /**
                 * 2. 设置播放准备监听
                 */
                audioPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener { player ->
                    player.start() // 准备完成后立刻播放
                })

                // Releases the player and clears the playing flag, so the playback button accepts
                // the next tap.
                audioPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { player ->
                    //录音文件播放结束
                    if (player.isPlaying) player.stop()
                    player.reset()
                    player.release()
                    audioPlayer = null
                    isAudioPlaying = false
                    dubbingActivity.setVideoMuted(false)
                })

                /**
                 * 3. 设置播放错误监听
                 */
                audioPlayer?.setOnErrorListener(MediaPlayer.OnErrorListener { player, what, extra ->
                    ToastUtils.show("录音播放失败，请重试")
                    if (player.isPlaying) player.stop()
                    player.reset()
                    player.release()
                    audioPlayer = null
                    isAudioPlaying = false
                    dubbingActivity.setVideoMuted(false)
                    true
                })

                /**
                 * 4. 设置数据源和音频属性
                 */
                audioPlayer?.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC) // 告诉系统这是音乐音频
                        .build()
                )
                // Reads the path from dubbingTab, not from dubFilePath, so it plays whichever
                // speed was recorded last.
                audioPlayer?.setDataSource(dubbingTab?.dubFile)

                /**
                 * 5. 准备播放器
                 */
                audioPlayer?.prepare() // 准备完成后回调 OnPreparedListener
            }else{
                ToastUtils.show("录音文件不存在")
            }
        }catch (e:Exception){
            // Resets only the flag and the mute. A player created before the failure stays in
            // audioPlayer until the next call or onDetach releases it.
            isAudioPlaying = false
            dubbingActivity.setVideoMuted(false)
            MutedLog.error(e)
        }
    }

    /**
     * 显示得分
     * @param result String
     */
    fun showScore(result: String){
        if (!isAdded || isDetached || requireActivity().isDestroyed) {
            return
        }
        // Malformed JSON and an engine error code each give a different toast, and neither changes
        // the score views.
        if (JsonUtils.isValidJson(result)) {
            val recordInfo: RecordInfo = JsonUtils.fromJson(result, RecordInfo::class.java)
            // errId 0 marks a successful evaluation.
            if (recordInfo.errId == 0) {
                val result = recordInfo.result
                if (result.overall != null) {
                    tv_dubbing_total_score.text = "当前句子得分 ${result.overall}"
                }
                // Each bar turns red at 39 or below, yellow from 40 to 79 and green from 80. For
                // example, fluency 39 is red and 40 is yellow.
                if (result.fluency <= 39) {
                    progress_fluency.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.red_FC5050)
                    )
                } else if (result.fluency <= 79) {
                    progress_fluency.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.yellow_FFC554)
                    )
                } else {
                    progress_fluency.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.green_98DD40)
                    )
                }
                if (result.integrity <= 39) {
                    progress_integrity.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.red_FC5050)
                    )
                } else if (result.integrity <= 79) {
                    progress_integrity.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.yellow_FFC554)
                    )
                } else {
                    progress_integrity.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.green_98DD40)
                    )
                }
                if (result.pronunciation <= 39) {
                    progress_completion.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.red_FC5050)
                    )
                } else if (result.pronunciation <= 79) {
                    progress_completion.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.yellow_FFC554)
                    )
                } else {
                    progress_completion.setReachedBarColor(
                        ContextCompat.getColor(requireContext(), R.color.green_98DD40)
                    )
                }
                // The third bar and label are named for completion but show the pronunciation
                // score.
                progress_fluency.setProgress(result.fluency)
                tv_fluency.text = result.fluency.toString()
                progress_integrity.setProgress(result.integrity)
                tv_integrity.text = result.integrity.toString()
                progress_completion.setProgress(result.pronunciation)
                tv_completion.text = result.pronunciation.toString()
                try {
                    // 原文字符串的填色
                    val words: ArrayList<RecordWordInfo>? = result.words
                    val englishStr = dubbingTab?.englishStr ?: ""
                    if (words != null && words.isNotEmpty()) {
                        // Padding both ends with spaces lets every word, including the first and
                        // last, be matched as " word " instead of as part of a longer word.
                        val ssb: SpannableString = SpannableString(" $englishStr ")
                        var endIndex = 0
                        word@ for (index in 0..<words.size) {
                            val wordsBean: RecordWordInfo = words[index]
                            var charOut = wordsBean.scores
                            // 待处理的字符数据
                            val wordStr = " " + wordsBean.word.normalizeText() + " "

                            // 获取开始位置-如果找不到，会返回-1
                            val begIndex = ssb.toString().normalizeText().indexOf(
                                wordStr,
                                endIndex,
                                true
                            )
                            // A word the engine reports but the sentence text does not contain is
                            // skipped, and the search position stays where it was.
                            if (begIndex == -1) {
                                continue@word
                            }

                            // Word colours use different limits from the bars: 79 or above is
                            // green, 39 to 78 is yellow, and below 39 is red.
                            if (charOut.overall >= 79) {
                                ssb.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.green_96E82E
                                        )
                                    ), begIndex, wordStr.length + begIndex,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            } else if (charOut.overall >= 39) {
                                ssb.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.yellow_EEAE31
                                        )
                                    ), begIndex, wordStr.length + begIndex,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                ssb.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.red_FC5050
                                        )
                                    ), begIndex, wordStr.length + begIndex,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                            endIndex = begIndex + wordStr.length - 1
                        }
                        //去掉开头跟结尾的空字符
                        if (ssb.length > 2) {
                            // Drops the two padding spaces. The spans stay on the slice, so the
                            // colours line up with the visible text.
                            val ssb_new = ssb.subSequence(1, ssb.length - 1)
                            tv_dubbing_english.text = ssb_new
                        }
                    }
                } catch (_: Exception) {
                }

                // A successful score also decides whether the result panel or the VIP panel is
                // shown.
                updateVipResultVisibility()
            } else {
                ToastMaker.makeText(requireContext(), "打分失败，请重试", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            ToastMaker.makeText(requireContext(), "打分结果异常", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * updateVipResultVisibility
     */
    public fun updateVipResultVisibility(){
        // The first sentence is free. Other sentences show the result only to VIP users and
        // otherwise show the VIP panel.
        if (position == 0 || UserSession.CurrentUser.isVip() ){
            ll_dubbing_record_vip?.visibility = View.GONE
            ll_dubbing_record_result?.visibility = View.VISIBLE
        }else{
            ll_dubbing_record_vip?.visibility = View.VISIBLE
            ll_dubbing_record_result?.visibility = View.GONE
        }
    }

    /**
     * 录音前播放提示音
     */
    fun startRecordingWithSound() {
        // State is set before the cue plays, so playback is already refused while the cue sound
        // runs.
        recordState = 1
        dubbingActivity.setRecording(true)
        dubbingActivity.setVideoMuted(true)
        // As in stopRecording, both the completion and error listeners continue into
        // beginRecording, so a failed cue does not block recording.
        actionUpPlayer = MediaPlayer.create(requireContext(), R.raw.action_up)
        actionUpPlayer?.setOnCompletionListener{ player ->
            if (player.isPlaying) {
                player.stop()
            }
            player.reset()
            player.release()
            actionUpPlayer = null
            beginRecording()
        }
        actionUpPlayer?.setOnErrorListener { player, _, _ ->
            // 播放失败时也要释放资源
            if (player.isPlaying) player.stop()
            player.reset()
            player.release()
            actionUpPlayer = null
            beginRecording()
            true // 已处理错误
        }
        actionUpPlayer?.start()
    }

    /**
     * showPlayIcon
     */
    fun showPlayIcon(){
        // Keeps the flag in step with the icon: after this call the next tap on the play button
        // resumes playback.
        isDubPlaying = false
        iv_dubbing_play_state?.setBackgroundResource(R.drawable.icon_dub_play)
    }

    /**
     * showPauseIcon
     */
    fun showPauseIcon(){
        // After this call the next tap on the play button pauses playback.
        isDubPlaying = true
        iv_dubbing_play_state?.setBackgroundResource(R.drawable.icon_dub_pause)
    }

    override fun onDetach() {
        // Cancels any scoring session still running and removes the engine's listener link before
        // the fragment lets go of its context.
        SkEgnManager.getInstance(requireContext()).cancel()
        SkEgnManager.getInstance(context).clearActivityListener()
        // Only non-VIP users are ever given the plain STRecorder by beginRecording.
        if (!UserSession.CurrentUser.isVip()){
            STRecorder.getInstance().finalize()
        }
        wv_dubbing_record?.release()
        // All MediaPlayers are released and set to null, so any later callback that checks them
        // finds nothing left to use.
        audioPlayer?.release()
        audioPlayer = null
        actionUpPlayer?.release()
        actionUpPlayer = null
        actionDownPlayer?.release()
        actionDownPlayer = null
        super.onDetach()
    }

    override fun useEventBus(): Boolean {
        return false
    }
}
