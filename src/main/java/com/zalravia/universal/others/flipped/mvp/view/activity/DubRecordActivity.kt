/*
 * Records a material's dub one subtitle line at a time, with the presenter doing the media work
 * and the speech engine doing the recording and scoring. initData derives the file paths and asks
 * the view model for the material and the upload config. showMaterial then fills srtList and
 * prepares the background track, whose outcome comes back through onBackgroundTrackReady or
 * onError. Each line goes onDubClick → startRecord → engine callbacks, while a Timer posts
 * progress ticks through handler to the main thread, and each score is saved as a draft.
 * finishDubbing has the presenter mix the work, and setSubmitting then opens the publish page.
 * recordingIndex and loadingLive are the shared gate: one recording at a time, and none while
 * loading.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnRecorderListener
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.db.DraftBean
import com.zalravia.common.bean.SentenceResult
import com.zalravia.library_model.db.DubbingTab
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.DubActListAdapter
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import com.zalravia.universal.others.flipped.bean.SRTBean
import com.zalravia.universal.others.flipped.media.MyJZVideoPlayer
import org.litepal.LitePal
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import unnamed.ApiConfig
import unnamed.BaseConfig
import unnamed.DownloadUtil
import unnamed.DubMainActPresenter
import unnamed.DubMainModelImpl
import unnamed.DubbingView
import unnamed.FfmpegCommands
import unnamed.FileComponents
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.MutedLog
import unnamed.OssConfig
import unnamed.OssUploader
import unnamed.RouteNavigator
import unnamed.SrtUtil
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.getStringParam

/**
 * 配音录制（旧版）
 *  1.先下载静音视频，再从中提取背景音频，方便合成
 *  2.字幕解析成句子列表，每句录音并评分，录音和评分随草稿（DraftBean）保存，下次进来继续
 *  3.全部句子配音后合成作品，进入发布页
 */
@Route(path = "/go/dubRecord")
class DubRecordActivity : CommonVMActivity<DubRecordViewModel>(), DubbingView {

    /**
     * This is the only `what` value the handler acts on. StopDubTimerTask sends it from the Timer
     * thread, so showRecordProgress runs on the main looper.
     */
    val msgShowProgress = 1
    /** Shows the recording progress of the current item each time StopDubTimerTask ticks. */
    val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == msgShowProgress) showRecordProgress()
        // Returning true marks every message as handled.
        true
    }
    /**
     * The current (enabled) item, which is also the row whose play button stopCurrentItem resets.
     * It is set by switchToItem and onPlayClick and read by the scroll listener.
     */
    var playIndex = 0
    val srtList = mutableListOf<SRTBean>()
    /**
     * True while the background track is being prepared or a line is being recorded and scored.
     * Dubbing, finishing and scroll selection are refused while it is true.
     */
    val loadingLive get() = viewModel.loadingLive

    /**
     * The presenter's callbacks (onError, onBackgroundTrackReady, setSubmitting) reach this
     * activity through view. It is detached in onDestroy.
     */
    private val presenter = DubMainActPresenter().also {
        it.model = DubMainModelImpl()
        it.view = this
    }
    private var adapter: DubActListAdapter? = null
    private var materialNo = ""
    private var materialDetail: MaterialDetailBean? = null
    /**
     * These paths stay empty until initData fills them from the material number.
     */
    private var workDir = ""
    private var silentVideoPath = ""
    private var bgMusicPath = ""
    private var mixAudioPath = ""
    private var mixVideoPath = ""
    /** The item being recorded (-1: none), the timer that drives its progress and the time recorded so far. */
    private var recordingIndex = -1
    private var progressTimer: Timer? = null
    /**
     * Grows by 100 per timer tick rather than being measured from the recording.
     */
    private var recordedMs = 0
    private var audioPlayer: MediaPlayer? = null

    override fun getLayoutId(): Int = R.layout.activity_dub_record

    override fun getPageName(): String = "配音-录制"

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_commit).setOnClickListener { finishDubbing() }
        val rcvList = findViewById<RecyclerView>(R.id.rcvList)
        val linearLayoutManager = LinearLayoutManager(this)
        rcvList.layoutManager = linearLayoutManager
        adapter = DubActListAdapter(R.layout.act_dub_rcy_item, srtList)
        adapter?.bindToRecyclerView(rcvList)
        // A row tap only moves the current item when no line is recording.
        adapter?.setOnItemClickListener { _, _, position ->
            if (recordingIndex < 0) {
                stopPlaying()
                switchToItem(position)
            }
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_dub -> onDubClick(position)
                R.id.iv_paly -> onPlayClick(position)
                R.id.iv_hide_score -> RouteNavigator.openWeb(ApiConfig.getInstance().vipUrl + "?sourceAd=renrabex_app_vip_dub_record")
            }
        }
        // The BooleanRef starts false, so the list only re-selects an item after the user has
        // dragged it.
        rcvList.addOnScrollListener(RecycleViewScrollListener(Ref.BooleanRef(), this, linearLayoutManager))
    }

    override fun initData() {
        // workDir is per material, so recordings, the background track and mixed files persist
        // between visits. Draft file paths rely on this.
        materialNo = intent.getStringParam(IntentExtras.materialNoKey)
        workDir = FileStorage.getDubDir(this, materialNo)
        silentVideoPath = "$workDir/record_silent.mp4"
        // The work's audio is AAC: the mux passes it through the aac_adtstoasc filter.
        bgMusicPath = "$workDir/record_background_music.${BaseConfig.ConversionAudioSuffix}"
        mixAudioPath = "$workDir/record_mix_audio.${BaseConfig.ConversionAudioSuffix}"
        mixVideoPath = "$workDir/record_work.mp4"
        // loadMaterial and fetchOssConfig are started together, and nothing here depends on which
        // result arrives first.
        viewModel.materialLive.observe(this) { showMaterial(it) }
        // The publish page uploads the work through the uploader set up here.
        viewModel.ossConfigLiveData.observe(this) {
            OssConfig.accessKeyId = it.OSS_ACCESS_KEY_ID
            OssConfig.publicUrl = it.OSS_URL
            OssConfig.callbackUrl = it.OSS_CALLBACK_URL
            OssConfig.stsUrl = it.STS_SERVER_URL
            OssConfig.accessKeySecret = it.OSS_ACCESS_KEY_SECRET
            OssConfig.region = it.LOCATION_CONSTRANT
            OssConfig.endpoint = it.OSS_ENDPOINT
            OssConfig.bucketName = it.BUCKET_NAME
            // setup runs after every OssConfig field is assigned, so the uploader sees the
            // complete config.
            OssUploader.setup(this)
        }
        viewModel.loadMaterial(materialNo)
        viewModel.fetchOssConfig()
    }

    /** Fills the list from the saved draft when its subtitles are still the material's, else from the subtitles. */
    private fun showMaterial(data: MaterialDetailBean) {
        materialDetail = data
        findViewById<TextView>(R.id.tv_topbar_title).text = data.materialTitle
        findViewById<MyJZVideoPlayer>(R.id.myJzvdStd).setUp(data.materialPlayVideoUrl, "", Jzvd.SCREEN_NORMAL)
        // Drafts are keyed by user number and material number. saveDraft keeps at most one row per
        // pair.
        val draft = LitePal.where("userId = ? and materialNo = ?", UserSession.getUserNo(), materialNo).findFirst(DraftBean::class.java)
        val draftDetail = draft?.let { JSON.parseObject(it.materialDetailDatas, MaterialDetailBean::class.java) }
        srtList.clear()
        // A draft is reused only while its stored caption text equals the freshly loaded caption.
        // If the caption has changed, earlier recordings and scores are dropped and the list is
        // rebuilt from the subtitles.
        if (draftDetail != null && draftDetail.materialCaptionText == data.materialCaptionText) {
            srtList.addAll(JsonParser().fromJson<ArrayList<SRTBean>>(draft.rcvDatas, SrtListTypeToken().type))
        } else {
            val tabs = ArrayList<DubbingTab>()
            SrtUtil.parse(data.materialCaptionText ?: "", tabs)
            // Each parsed DubbingTab is copied field by field, so new items start with no dubFile,
            // stResult or progress.
            tabs.forEach { tab ->
                srtList.add(SRTBean().apply {
                    srtBody = tab.srtBody
                    englishStr = tab.englishStr
                    chineseStr = tab.chineseStr
                    beginTime = tab.beginTime
                    endTime = tab.endTime
                    durationTime = tab.durationTime
                })
            }
        }
        adapter?.notifyDataSetChanged()
        // The first line becomes current after the adapter is refreshed.
        switchToItem(0)
        // The played video is cached for the player; the silent one is needed for the background track.
        DownloadUtil.getInstance().download(data.materialPlayVideoUrl, "$workDir/record_play.mp4", DownloadListener())
        // An existing background track from an earlier visit ends loading at once. Otherwise the
        // silent video is downloaded first and its audio extracted, and loading then ends in
        // onBackgroundTrackReady or onError.
        if (File(bgMusicPath).exists()) {
            loadingLive.value = false
        } else {
            DownloadUtil.getInstance().download(data.materialOverdubVideoUrl, silentVideoPath, object : DownloadUtil.DownloadListener {
                override fun onProgress(percent: Int) {}
                override fun onFileReady(file: File) = presenter.extractAudioFromVideo(silentVideoPath, bgMusicPath)
                override fun onError(e: Exception) {
                    loadingLive.value = false
                    ToastUtils.show(this@DubRecordActivity, e.message)
                }
            })
        }
    }

    /**
     * The body is wrapped in runOnUiThread because LiveData.value and toasts belong on the main
     * thread.
     */
    override fun onError(errorCode: Int, errorTip: String?) {
        runOnUiThread {
            loadingLive.value = false
            dismissLoading()
            ToastUtils.show(this@DubRecordActivity, errorTip)
        }
    }

    /** The background track is ready: the lines can be recorded. */
    override fun onBackgroundTrackReady(refreshing: Boolean) {
        runOnUiThread { loadingLive.value = false }
    }

    private fun onDubClick(position: Int) {
        // Tapping the recording line again stops the engine early, and scoring then follows
        // through onScore.
        if (recordingIndex == position) {
            SkEgnManager.getInstance(this).stopRecord()
        } else if (recordingIndex >= 0 || loadingLive.value == true) {
            ToastUtils.show(this, "请稍候")
        } else {
            startRecord(position)
        }
    }

    /** Records the line at position and has it scored; the engine stops at the line's length. */
    private fun startRecord(position: Int) {
        // Playback and its button state are reset, and the tapped line becomes current, before
        // recording starts.
        stopCurrentItem()
        stopPlaying()
        switchToItem(position)
        val bean = srtList[position]
        // The file name depends only on the position, so re-recording a line writes over its
        // earlier take.
        val fileName = "record_$position.${FileComponents.getFileExtension()}"
        File(workDir).mkdirs()
        val recordSetting = RecordSetting("sent.eval", bean.englishStr ?: "")
        recordSetting.recordFilePath = workDir
        recordSetting.recordName = fileName
        recordSetting.audioType = FileComponents.getFileExtension()
        // Example: a durationTime of 2.5 gives a 2500 ms engine limit. A null duration gives 0.
        recordSetting.duration = ((bean.durationTime ?: 0.0) * 1000).toInt()
        recordSetting.durationInterval = 20
        // recordingIndex and loadingLive are set before the engine starts, so any taps during
        // recording are refused.
        recordingIndex = position
        recordedMs = 0
        loadingLive.value = true
        adapter?.getViewByPosition(position, R.id.progress_show)?.visibility = View.VISIBLE
        // First tick after 100 ms, then one every 100 ms until stopProgress cancels the timer.
        progressTimer = Timer().apply { schedule(StopDubTimerTask(this@DubRecordActivity), 100, 100) }
        SkEgnManager.getInstance(this).startRecord(recordSetting, object : OnRecorderListener {
            override fun onStart() {}
            override fun onPause() {}
            override fun onRecording(time: Int, volume: Int) {}
            override fun onTick(millisUntilFinished: Long, volume: Double) {}
            // The end of recording only stops the progress display. recordingIndex and loading
            // stay set until onScore or the failure callback clears them.
            override fun onRecordEnd() = stopProgress()

            // The take and its score are stored on the bean, the gate is cleared, and the draft is
            // rewritten so the score survives leaving the page.
            override fun onScore(result: String) {
                bean.dubFile = "$workDir/$fileName"
                bean.stResult = JsonParser().fromJson(result, SentenceResult::class.java)
                recordingIndex = -1
                loadingLive.value = false
                saveDraft()
                adapter?.notifyItemChanged(position)
            }

            // On failure the bean and the draft are left unchanged.
            override fun onStartRecordFail(msg: String) {
                stopProgress()
                recordingIndex = -1
                loadingLive.value = false
                ToastUtils.show(this@DubRecordActivity, "录制失败，请重试")
            }
        })
    }

    private fun showRecordProgress() {
        // Ticks still queued after recording has ended are ignored.
        if (recordingIndex < 0) return
        recordedMs += 100
        // Example: with a 2500 ms line, after 12 ticks recordedMs is 1200 and progress is
        // 1200*100/2500 = 48. A zero or null duration becomes 1, so the first tick gives 10000,
        // which is capped at 100.
        val duration = ((srtList[recordingIndex].durationTime ?: 0.0) * 1000).toInt().coerceAtLeast(1)
        srtList[recordingIndex].progressNum = minOf(100, recordedMs * 100 / duration)
        (adapter?.getViewByPosition(recordingIndex, R.id.pb_time) as? ProgressBar)?.progress = srtList[recordingIndex].progressNum ?: 0
    }

    private fun stopProgress() {
        progressTimer?.cancel()
        progressTimer = null
        // This needs recordingIndex still set. Its callers (onRecordEnd, onStartRecordFail,
        // onDestroy) call it before recordingIndex is cleared.
        if (recordingIndex >= 0) adapter?.getViewByPosition(recordingIndex, R.id.progress_show)?.visibility = View.INVISIBLE
    }

    /** Plays the line's recording, or stops it if it is playing. */
    private fun onPlayClick(position: Int) {
        val bean = srtList[position]
        // A second tap on the line that is playing stops it.
        if (bean.playBtnStatu?.value == true) {
            stopPlaying()
            return
        }
        stopPlaying()
        // A line without a recording only stops any other playback.
        val file = bean.dubFile ?: return
        try {
            // prepare is synchronous. On completion, stopPlaying releases the player and clears
            // the button.
            audioPlayer = MediaPlayer().apply {
                setDataSource(file)
                setOnCompletionListener { stopPlaying() }
                prepare()
                start()
            }
            playIndex = position
            bean.playBtnStatu?.value = true
        } catch (e: Exception) {
            MutedLog.error(e.toString())
            stopPlaying()
        }
    }

    private fun stopPlaying() {
        // The player is released and dropped, so each play creates a fresh MediaPlayer.
        audioPlayer?.release()
        audioPlayer = null
        stopCurrentItem()
    }

    /** Keeps the list, its recordings and scores and the material for this user and material. */
    private fun saveDraft() {
        // Deleting before saving keeps one row per user and material. The row holds the whole list
        // as JSON (paths, scores, progress) plus the material, which showMaterial uses to compare
        // captions.
        LitePal.deleteAll(DraftBean::class.java, "userId = ? and materialNo= ?", UserSession.getUserNo(), materialNo)
        DraftBean().apply {
            rcvDatas = Gson().toJson(srtList)
            parentPath = workDir
            materialDetailDatas = JSON.toJSONString(materialDetail)
            userId = UserSession.getUserNo()
            materialNo = this@DubRecordActivity.materialNo
        }.save()
    }

    /** Every line must be recorded before the work is mixed from the background track and the recordings. */
    private fun finishDubbing() {
        if (recordingIndex >= 0 || loadingLive.value == true) {
            ToastUtils.show(this, "请稍候")
        } else if (srtList.isEmpty() || srtList.any { it.dubFile.isNullOrEmpty() }) {
            AlertDialog.Builder(this).setMessage("还有句子没有配音，请全部配音后再完成")
                .setPositiveButton("确定", DismissDialogListener()).show()
        } else {
            stopPlaying()
            showLoading(false, "配音作品生成中...")
            // Any earlier work file at this path is removed before the new one is mixed.
            File(mixVideoPath).delete()
            // The first command mixes the per-line recordings with the background track into
            // mixAudioPath. The second combines the silent video with that audio into
            // mixVideoPath. requireNoNulls throws if a command contains a null argument, and the
            // result arrives through setSubmitting or onError.
            presenter.mixAudioAndVideo(
                FfmpegCommands.buildMixSrtDubbingCommand(ArrayList(srtList), bgMusicPath, mixAudioPath).requireNoNulls(),
                FfmpegCommands.buildMergeAudioVideoCommand(silentVideoPath, mixAudioPath, mixVideoPath).requireNoNulls()
            )
        }
    }

    /** The work is mixed: on to publishing it with the lines' average scores. */
    override fun setSubmitting(submitting: Boolean) {
        // The flag is ignored, so every call opens the publish page with a copy of the list, the
        // material and the mixed video path.
        dismissLoading()
        val intent = Intent(this, DubProductionPublishActivity::class.java)
        intent.putExtra(IntentExtras.getIntentParamKey(), presenter.buildDubIntentParam(ArrayList(srtList), materialDetail, mixVideoPath))
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page stops recording playback and the material video.
        stopPlaying()
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        // An unfinished recording is cancelled, and the timer and queued ticks are cleared before
        // the presenter is detached.
        if (recordingIndex >= 0) SkEgnManager.getInstance(this).cancel()
        SkEgnManager.getInstance(this).clearActivityListener()
        stopProgress()
        handler.removeCallbacksAndMessages(null)
        presenter.detach()
        super.onDestroy()
    }

    /** Stops the item that is playing. */
    fun stopCurrentItem() {
        // getOrNull tolerates a playIndex outside the list, for example while the list is empty.
        srtList.getOrNull(playIndex)?.playBtnStatu?.value = false
    }

    /** Makes [position] the current item: only it is enabled. */
    fun switchToItem(position: Int) {
        playIndex = position
        // Exactly one item is enabled. switchToItem(2) on four lines gives false, false, true,
        // false.
        srtList.forEachIndexed { index, bean -> bean.isEnableItem?.value = index == position }
    }

    fun resetItemState(progress: Int) {
        // Called by the scroll listener with 0 to clear the newly selected item's progress.
        srtList.getOrNull(playIndex)?.progressNum = progress
    }

    /**
     * 字幕列表的泛型类型
     */
    class SrtListTypeToken : TypeToken<ArrayList<SRTBean>>()

    /**
     * 任务停止
     */
    internal class StopDubTimerTask(
            private val activity: DubRecordActivity
    ) : TimerTask() {

        /**
         * Runs on the Timer thread and only posts a message, so no views are touched here.
         */
        override fun run() {
            MutedLog.error("mTimerTaskStopDub")
            activity.handler.sendEmptyMessage(activity.msgShowProgress)
        }
    }

    /**
     * downLoadPlayerVideo的监听
     */
    class DownloadListener : DownloadUtil.DownloadListener {
        /**
         * The played-video download ignores progress and errors and only logs success.
         */
        override fun onProgress(progress: Int) {}

        override fun onFileReady(file: File) {
            MutedLog.debug("downLoadPlayerVideoSuccess()")
        }

        override fun onError(e: Exception) {}
    }

    /**
     * 关闭对话框的事件
     */
    class DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * recycleView的监听事件
     */
    class RecycleViewScrollListener(
            //控制是否刷新的逻辑
            private val isEnableScrolledEvent: Ref.BooleanRef,
            private val activity: DubRecordActivity,
            private val linearLayoutManager: LinearLayoutManager
    ) : RecyclerView.OnScrollListener() {
        /**
         * After a drag has ended and the list is idle, the first visible item becomes current.
         * This happens only if it differs from playIndex, nothing is loading, and the drag flag is
         * set, which the change then consumes.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            MutedLog.debug("newState===:$newState")
            //开始滚动的时候，允许滚动变化事件
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isEnableScrolledEvent.element = true
            }
            //滚动停止后，延迟300毫秒执行
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                activity.runDelayed({
                    //当按住滑动时,只有当按住滑动后才执行相关逻辑
                    val index = activity.playIndex
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    if (index != firstVisibleItemPosition) {
                        // While loading, the flag stays set, so a later idle state can still apply
                        // the selection.
                        val value = activity.loadingLive.value as Boolean
                        if (!value) {
                            if (isEnableScrolledEvent.element) {
                                MutedLog.debug("newState===:消费====")
                                //只有这里才会真正执行滑动的逻辑。
                                isEnableScrolledEvent.element = false
                                activity.stopCurrentItem()
                                // The position is read again after the delay, and the newly
                                // current item's play button and progress are reset.
                                val position = linearLayoutManager.findFirstVisibleItemPosition()
                                activity.switchToItem(position)
                                MutedLog.debug("addOnScrollListener:${activity.playIndex}")
                                activity.resetItemState(0)
                            }
                        }
                    }
                }, 300L)
            }
        }
    }
}
