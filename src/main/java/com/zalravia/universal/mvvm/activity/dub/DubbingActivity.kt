/*
 * Drives a screen where the user dubs a video one subtitle segment at a time and then renders the
 * finished dub. Loading the detail starts two independent preparations. One downloads the silent
 * video and extracts its audio track into a per-material directory. The other turns the subtitles
 * into DubbingTab rows, reusing rows from the database when the stored caption matches. Each
 * preparation sets its own ready flag and calls hideLoading, so the player and pages appear only
 * after the later of the two finishes. Pages map one-to-one onto dubbingTabs by index,
 * currentPosition picks the segment the player seeks to and stops at, and the preview button
 * chains two FFmpeg commands before opening the result screen.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.ffmpeg.FFmpegCmd
import com.zalravia.ffmpeg.FFmpegOnHandleListener
import com.zalravia.library_model.bean.DubbingDetailData
import com.zalravia.library_model.db.DubbingTab
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.mvvm.fragment.DubbingFragment
import com.zalravia.universal.mvvm.viewmodel.DubbingVM
import com.zalravia.universal.R
import com.bumptech.glide.Glide
import java.io.File
import java.util.Base64
import kotlinx.android.synthetic.main.activity_dubbing.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ToastCompat
import unnamed.BaseConfig
import unnamed.DownloadUtil
import unnamed.FfmpegCommands
import unnamed.DubbingEndEvent
import unnamed.DubbingStartEvent
import unnamed.AnalyticsTracker
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.VideoPlayerManager
import unnamed.FileStorage
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.SrtUtil
import unnamed.UserSession
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import unnamed.click
import unnamed.getStringValue
import unnamed.setupStatusBar
import unnamed.setPaddingTop

/**
 * 配音界面
 *  1.先下载静音视频，再从中提取背景音频，按材料编号写入本地目录，方便下次复用
 *  2.字幕解析出的配音片段存DB，下次再进来录音时复用
 *  3.逐个片段配音，相关文件写入本地，最后合成配音作品
 */
class DubbingActivity : CommonVMActivity<DubbingVM>() {

    // 是否在录音
    private var isRecording = false

    // 当前选中的界面
    private var currentPosition = 0

    // 音频是否准备好
    private var isAudioReady = false

    // 字幕是否准备好
    private var isSrtReady = false
    /**
     * materialNo starts as the intent extra and is replaced by the server's value in
     * onDetailLoaded. It keys the database rows, the analytics events and the bundle sent to the
     * result screen.
     */
    private var materialNo = ""
    private var materialTitle = ""
    private var materialLevelDesc = ""

    // 是否为首次页面选中
    private var isInitialPageSelect = true
    /**
     * Holds one entry per subtitle segment, either read back from the database or produced by
     * saveTabs. Index i is page i of the ViewPager2 and fragment i. getDubbingTabs hands out this
     * same list, so edits made through it are seen here.
     */
    private var dubbingTabs = ArrayList<DubbingTab>()

    /**
     * 工作目录
     */
    private var workDir = ""

    /**
     * 下载到本地后的静音视频路径
     */
    private var silentVideoPath = ""

    /**
     * 背景音乐路径
     */
    private var bgMusicPath = ""

    /**
     * 录音路径
     */
    private var recordAudioPath = ""

    /**
     * 配音作品路径
     */
    private var dubWorkPath = ""

    /**
     * 播放视频地址
     */
    var playVideoUrl = ""

    /**
     * 封面图
     */
    var coverPic = ""
    /**
     * Built in setupViewPager in the same order as dubbingTabs, and the adapter returns these
     * exact instances rather than creating new ones.
     */
    val fragments = ArrayList<DubbingFragment>()

    override fun initData() {
        materialNo = intent.getStringValue(IntentExtras.materialNo)
        // The paths are fixed here, before the detail request, because prepareSilentVideo,
        // extractAudio and the preview commands all read them. The directory comes from the
        // intent's material number even though onDetailLoaded later replaces materialNo.
        workDir = FileStorage.getDubDir(this, materialNo)
        silentVideoPath = "$workDir/dub_silent.mp4"
        bgMusicPath = "$workDir/dub_background_music.${BaseConfig.ConversionAudioSuffix}"
        recordAudioPath = "$workDir/dub_record_audio.${BaseConfig.ConversionAudioSuffix}"
        dubWorkPath = "$workDir/dub_work.mp4"

        // Each delivered detail runs onDetailLoaded, which starts both loading paths.
        viewModel.getDubbingDetail().observe(this) { data -> onDetailLoaded(data) }
        viewModel.fetchDubbingDetail(materialNo)
    }

    private fun onDetailLoaded(data: DubbingDetailData) {
        materialNo = data.materialNo
        AnalyticsTracker.trackModuleEvent("1000", "YYPY", materialNo)
        materialTitle = data.materialTitle
        materialLevelDesc = DubLevelType.getDubLevelTypeDesc(data.materialLevel)
        playVideoUrl = data.materialPlayVideoUrl
        coverPic = data.materialCoverPic
        // The shared preloadIndex counter is incremented before each preload, and its new value is
        // passed along with the URL.
        BaseConfig.preloadIndex++
        VideoPlayerManager.getInstance(this).preload(playVideoUrl, BaseConfig.preloadIndex)
        // These two calls run independently and neither waits for the other. The loading view
        // stays until both have set their ready flags.
        prepareSilentVideo(data.materialOverdubVideoUrl)
        compareSrt(data.materialCaptionText)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar(darkFont = false)
        iv_back.setPaddingTop()
        window.navigationBarColor = ContextCompat.getColor(this, R.color.black_333)
        Glide.with(this)
            .asGif()
            .load(R.drawable.dubbing_loading)
            .into(iv_dubbing_loading)
        iv_back.click(1000, false) {
            finish()
        }
        // Announces the screen's start, and onDestroy posts the matching DubbingEndEvent.
        EventBusHelper.post(DubbingStartEvent())
    }

    /**
     * Runs the mix command, then runs the merge command from the mix's end callback, so the merge
     * starts only after the mix has ended. The mix's result code is not checked, and only the
     * merge's result decides between the error toast and the result screen. requireNoNulls throws
     * if either array holds a null.
     */
    private fun runFFmpeg(mixAudioCommand: Array<String?>, mergeVideoCommand: Array<String?>) {
        FFmpegCmd.execute(mixAudioCommand.requireNoNulls(), object : FFmpegOnHandleListener {
            override fun onMsg(msg: String) {}
            override fun onProgress(time: Int, duration: Int) {}
            override fun onEnd(result: Int, msg: String) {
                runFFmpegAndOpenResult(mergeVideoCommand)
            }

            override fun onBegin() {}
        })
    }

    /**
     * 更新配音文件
     *
     * @param dubFilePath 配音文件路径
     * @param position 当前界面位置
     */
    fun updateDubFile(dubFilePath: String, position: Int) {
        // Only the in-memory tab changes here, and this method writes nothing to the database.
        // position must be a valid index into dubbingTabs.
        dubbingTabs[position].dubFile = dubFilePath
        // 更新预览按钮状态
        updatePreviewButton()
    }

    /**
     * 所有片段都配音后，预览按钮才可点击
     */
    private fun updatePreviewButton() {
        // isFinish ends true only if the list is non-empty and every tab has a dub file. With
        // three tabs where the second has none, the loop breaks with false, and with no tabs the
        // loop never runs and it stays false. The button is only ever enabled here, never reset.
        var isFinish = false
        for (tab in dubbingTabs) {
            if (tab.dubFile.isNullOrEmpty()) {
                isFinish = false
                break
            }
            isFinish = true
        }
        if (isFinish) {
            tv_preview_dub.setBackgroundResource(R.drawable.dub_btn_bg)
            tv_preview_dub.text = "预览配音"
            tv_preview_dub.isClickable = true
        }
    }

    /**
     * 对比字幕与本地保存的配音片段，一致则复用，否则重新生成
     * @param materialCaptionText 视频字幕
     */
    private fun compareSrt(materialCaptionText: String) {
        // Database work runs on Dispatchers.IO, and the UI follow-up is posted back with
        // runOnUiThread.
        lifecycleScope.launch(Dispatchers.IO) {
            val saveDubbings = UserSession.findDubbingByMaterial(materialNo)
            // The caption is compared in Base64 form because that is the form saveTabs stores in
            // each row. Only the first saved row is checked, since saveTabs stamps the same value
            // on all of them.
            val encodeText = Base64.getEncoder().encodeToString(materialCaptionText.toByteArray())
            if (saveDubbings.isNullOrEmpty()) {
                saveTabs(materialCaptionText, encodeText)
            } else {
                if (encodeText == saveDubbings.first().materialCaptionText) {
                    // When the caption matches, the saved rows, with any dubFile paths they hold,
                    // become the working list.
                    dubbingTabs.clear()
                    dubbingTabs.addAll(saveDubbings)
                } else {
                    // A caption that differs from the stored one drops every saved row for this
                    // material before new rows are parsed and saved.
                    UserSession.deleteDubbingByMaterial(materialNo)
                    saveTabs(materialCaptionText, encodeText)
                }
            }
            // hideLoadingInternal touches views, so it runs on the UI thread.
            runOnUiThread { hideLoadingInternal() }
        }
    }

    /**
     * 将界面数据保存到DB
     *
     * @param materialCaptionText 视频字幕
     * @param encodeText Base64编码后的字幕
     */
    private fun saveTabs(materialCaptionText: String, encodeText: String) {
        // SrtUtil.parse receives dubbingTabs itself. Whatever entries it leaves there are then
        // stamped with the encoded caption, material, user, cover and their index, and each is
        // saved as its own row.
        SrtUtil.parse(materialCaptionText, dubbingTabs)
        val userId = UserSession.currentUserNo()
        dubbingTabs.forEachIndexed { index, dubbingTab ->
            dubbingTab.materialCaptionText = encodeText
            dubbingTab.materialNo = materialNo
            dubbingTab.userId = userId
            dubbingTab.dubbingPosition = index
            dubbingTab.materialCover = coverPic
            dubbingTab.save()
        }
    }

    /**
     * 字幕准备好后初始化界面并尝试隐藏加载
     */
    private fun hideLoadingInternal() {
        // The order matters here. The flag must be set before hideLoading checks it, and
        // updatePreviewButton must run after setupViewPager, which leaves the preview button
        // unclickable.
        setSrtReady(true)
        // 初始化ViewPager2控件
        setupViewPager()
        // 更新预览状态
        updatePreviewButton()
        // 隐藏加载
        hideLoading()
    }

    /**
     * Decides how much of the audio preparation can be skipped. A missing directory is created and
     * the video downloaded, and a missing or zero-length video is downloaded. A present video
     * without background audio goes to extraction, and when both are present the audio is marked
     * ready at once. Every download that succeeds ends in extractAudio.
     */
    fun prepareSilentVideo(silentVideoUrl: String) {
        val workDirFile = File(workDir)
        // 判断目录是否存在
        if (workDirFile.exists()) {
            // 判断视频文件是否存在
            if (FileStorage.fileExists(silentVideoPath) && File(silentVideoPath).length() > 0) {
                // 判断音频是否存在
                if (!FileStorage.fileExists(bgMusicPath)) {
                    extractAudio()
                } else {
                    isAudioReady = true
                    hideLoading()
                }
            } else {
                downloadVideo(silentVideoUrl, silentVideoPath)
            }
        } else {
            workDirFile.mkdirs()
            downloadVideo(silentVideoUrl, silentVideoPath)
        }
    }

    private fun downloadVideo(
        silentVideoUrl: String,
        savePath: String
    ) {
        DownloadUtil.getInstance().download(silentVideoUrl, savePath,
            object : DownloadUtil.DownloadListener {
                override fun onProgress(progress: Int) {}
                override fun onFileReady(file: File) {
                    extractAudio()
                }

                // A failed download only shows a toast, so isAudioReady stays false and the
                // loading view is not removed.
                override fun onError(e: Exception) {
                    runOnUiThread {
                        ToastCompat.makeText(this@DubbingActivity, "视频下载失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    fun hideLoading() {
        // Both flags must be true, and the audio and subtitle paths each call this when they
        // finish, so only the later call passes. View work is launched on the main dispatcher
        // because callers include FFmpeg end callbacks.
        if (isAudioReady && isSrtReady) {
            lifecycleScope.launch(Dispatchers.Main) {
                rl_dubbing_loading.visibility = View.INVISIBLE
                setupPlayer(playVideoUrl, coverPic)
            }
        }
    }

    /**
     * 播放视频控件
     * @param videoUrl 视频地址
     * @param cover 视频封面
     */
    fun setupPlayer(videoUrl: String?, cover: String?) {
        // Forces the player's global show type to 0 before setup, writing it only when it differs.
        if (GSYVideoType.getShowType() != 0) {
            GSYVideoType.setShowType(0)
        }
        video_player.loadCoverImage(cover, R.mipmap.ic_place_bg_landscape_big)
        video_player.setPlayTag("Dubbing")
        // The URL is passed through the proxy of the same VideoPlayerManager that preloaded it in
        // onDetailLoaded.
        video_player.setUp(
            VideoPlayerManager.getInstance(this).getProxyUrl(videoUrl),
            false,
            null,
            null,
            "这是title"
        )
        // 隐藏title
        video_player.titleTextView.visibility = View.GONE
        // 隐藏返回键
        video_player.backButton.visibility = View.GONE
        // 设置旋转
        video_player.setRotateViewAuto(false)
        video_player.setLockLand(false)
        video_player.setReleaseWhenLossAudio(false)
        video_player.setShowFullAnimation(true)
        video_player.setIsTouchWiget(false)
        // 不需要屏幕旋转
        video_player.setNeedLockFull(false)
        // 播放
        video_player.startPlayLogic()
        // 设置播放回调
        video_player.setVideoAllCallBack(DubbingLogger())
        // 播放到当前片段结束时间时暂停
        video_player.currentPlayer.setGSYVideoProgressListener { progress, secProgress, playedPosition, duration ->
            if (playedPosition >= dubbingTabs[currentPosition].endTime) {
                pausePlayback()
            }
        }
    }

    /**
     * Passes every callback straight to GSYSampleCallBack, and the overrides add no behavior.
     */
    class DubbingLogger : GSYSampleCallBack() {
        override fun onPrepared(msg: String?, vararg obj: Any?) {
            super.onPrepared(msg, *obj)
        }

        override fun onPlayError(msg: String?, vararg obj: Any?) {
            super.onPlayError(msg, *obj)
        }

        override fun onAutoComplete(msg: String?, vararg obj: Any?) {
            super.onAutoComplete(msg, *obj)
        }
    }

    /**
     * 从视频中提取音频
     */
    private fun extractAudio() {
        // -vn drops the video stream, -acodec copy keeps the audio stream without re-encoding, and
        // -y lets a rerun overwrite an existing bgMusicPath.
        val audioCmd = String.format(
            "ffmpeg -i %s -acodec copy -vn %s -y",
            silentVideoPath, bgMusicPath
        )
        // The command is split on single spaces, so silentVideoPath and bgMusicPath must contain
        // no spaces or they would break into extra arguments.
        val stings = audioCmd.split(" ".toRegex()).toTypedArray()
        FFmpegCmd.execute(stings, object : FFmpegOnHandleListener {
            override fun onMsg(msg: String) {}
            override fun onProgress(time: Int, duration: Int) {}
            // Audio is marked ready whatever the result code, then hideLoading checks whether
            // subtitles are ready too.
            override fun onEnd(result: Int, msg: String) {
                setAudioReady(true)
                hideLoading()
            }

            override fun onBegin() {}
        })
    }

    /**
     * Rebuilds every page from the current dubbingTabs, and each fragment receives its index, the
     * page count and the material number.
     */
    private fun setupViewPager() {
        fragments.clear()
        dubbingTabs.forEachIndexed { index, tab ->
            fragments.add(DubbingFragment.newInstance(tab, index, dubbingTabs.size, materialNo))//创建Fragment并传递配置信息
        }
        // Keeping as many offscreen pages as there are fragments means every page stays created
        // while the user moves between them.
        vp_dubbing.offscreenPageLimit = fragments.size
        vp_dubbing.adapter = object : FragmentStateAdapter(this) {
            @NonNull
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        // Swiping is off, so pages change only through the previous and next buttons set up below.
        vp_dubbing.isUserInputEnabled = false
        vp_dubbing.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentPosition(position)
                // Buttons are toggled only when their state must change. The first page disables
                // previous, the last page disables next, and with a single tab both are disabled.
                if (position == 0) {
                    // 第一页时，禁止左滑
                    iv_dubbing_previous.setBackgroundResource(R.drawable.icon_dubbing_previous_diable)
                    iv_dubbing_previous.isClickable = false
                } else if (!iv_dubbing_previous.isClickable) {
                    iv_dubbing_previous.setBackgroundResource(R.drawable.icon_dubbing_previous)
                    iv_dubbing_previous.isClickable = true
                }
                // 最后一页时，禁止右滑
                if (position == dubbingTabs.size - 1) {
                    iv_dubbing_next.setBackgroundResource(R.drawable.icon_dubbing_next_diable)
                    iv_dubbing_next.isClickable = false
                } else if (!iv_dubbing_next.isClickable) {
                    iv_dubbing_next.setBackgroundResource(R.drawable.icon_dubbing_next)
                    iv_dubbing_next.isClickable = true
                }
                // 如果是初始页面选择，跳过播放
                if (isInitialPageSelect) {
                    isInitialPageSelect = false // 标记已完成初始页面选择
                } else {
                    // 继续播放当前应该播放的内容
                    resumePlayback()
                }
            }
        })
        iv_dubbing_previous.click(800, false) {
            // Page changes are refused while isRecording is set through setRecording.
            if (isRecording) {
                ToastCompat.makeText(this, "请先结束录音", Toast.LENGTH_SHORT).show()
                return@click
            }
            if (currentPosition > 0) {
                vp_dubbing.setCurrentItem(currentPosition - 1, true)
            }
        }
        iv_dubbing_next.click(800, false) {
            if (isRecording) {
                ToastCompat.makeText(this, "请先结束录音", Toast.LENGTH_SHORT).show()
                return@click
            }
            // Moves forward only when a next page exists. With 4 tabs, positions 0 to 2 advance
            // and position 3 does nothing.
            if (currentPosition in 0 until dubbingTabs.size - 1) {
                vp_dubbing.setCurrentItem(currentPosition + 1, true)
            }
        }
        tv_preview_dub.click(500, false) {
            if (isRecording) {
                ToastCompat.makeText(this, "请先结束录音", Toast.LENGTH_SHORT).show()
            } else {
                showLoading(false, "配音作品生成中...")
                // A work file left by an earlier render is deleted before the new commands run.
                if (File(dubWorkPath).exists()) {
                    File(dubWorkPath).delete()
                }
                // Both commands are given recordAudioPath. The first is built from the tabs and
                // background audio, the second from the silent video with dubWorkPath, and
                // runFFmpeg runs them in that order.
                val buildMixDubbingCommand =
                    FfmpegCommands.buildMixDubbingCommand(dubbingTabs, bgMusicPath, recordAudioPath)
                val buildMixSrtDubbingCommand = FfmpegCommands.buildMergeAudioVideoCommand(silentVideoPath, recordAudioPath, dubWorkPath)
                runFFmpeg(buildMixDubbingCommand, buildMixSrtDubbingCommand)
            }
        }
        // The preview button starts disabled. hideLoadingInternal calls updatePreviewButton right
        // after this, enabling it when every tab already has a dub file.
        tv_preview_dub.isClickable = false
    }

    fun pausePlayback() {
        // The icon update is bounds-checked against fragments, which stays empty until
        // setupViewPager runs, for example when onPause arrives early.
        if (fragments.size > 0 && (currentPosition >= 0 && currentPosition < fragments.size)) {
            fragments[currentPosition].showPlayIcon()
        }
        video_player.onVideoPause()
    }

    fun resumePlayback() {
        if (fragments.size > 0 && (currentPosition >= 0 && currentPosition < fragments.size)) {
            fragments[currentPosition].showPauseIcon()
        }
        video_player.onVideoResume(false)
        // The seek follows the resume, so each resumed page restarts at its own segment's
        // beginTime.
        video_player.seekTo(dubbingTabs[currentPosition].beginTime.toLong())
    }

    /**
     * 执行合成命令，完成后打开配音结果界面
     * @param stings 合成命令
     */
    @SuppressLint("CheckResult")
    fun runFFmpegAndOpenResult(stings: Array<String?>) {
        FFmpegCmd.execute(stings.requireNoNulls(), object : FFmpegOnHandleListener {
            override fun onMsg(msg: String) {}
            override fun onProgress(time: Int, duration: Int) {}
            override fun onEnd(result: Int, msg: String) {
                // 关闭加载框
                dismissLoading()
                // A non-zero result shows a toast and stays on this screen. Zero opens
                // DubResultActivity with the material number, title and level description.
                if (result != 0) {
                    runOnUiThread { ToastCompat.makeText(this@DubbingActivity, "配音作品生成失败", Toast.LENGTH_SHORT).show() }
                    return
                }
                openActivity(
                    DubResultActivity::class.java,
                    bundleOf(
                        IntentExtras.materialNo to materialNo,
                        IntentExtras.title to materialTitle,
                        IntentExtras.materialLevel to materialLevelDesc
                    )
                )
            }

            override fun onBegin() {}
        })
    }

    fun setVideoMuted(needMute: Boolean) {
        // The mute flag lives on the player's video manager, so isVideoMuted reads back the same
        // value.
        video_player.gsyVideoManager.isNeedMute = needMute
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    fun setRecording(recording: Boolean) {
        isRecording = recording
    }

    fun getDubbingTabs(): ArrayList<DubbingTab> {
        // Returns the live list, not a copy.
        return dubbingTabs
    }

    fun setSrtReady(srtReady: Boolean) {
        isSrtReady = srtReady
    }

    /**
     * 设置音频是否准备好
     */
    fun setAudioReady(audioReady: Boolean) {
        isAudioReady = audioReady
    }

    fun isVideoMuted(): Boolean {
        return video_player.gsyVideoManager.isNeedMute
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dubbing
    }
    override fun getPageName(): String {
        return "配音界面"
    }

    override fun onDestroy() {
        // This exit event pairs with the entry event sent in onDetailLoaded under the same module
        // code. The video callback is removed and all players released before super.onDestroy.
        AnalyticsTracker.trackModuleEvent("1001", "YYPY", materialNo)
        EventBusHelper.post(DubbingEndEvent())
        // 移除视频回调
        video_player.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses the video and shows the current page's play icon.
        pausePlayback()
    }
}
