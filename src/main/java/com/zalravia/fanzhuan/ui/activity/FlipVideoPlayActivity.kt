/*
 * Plays one video, whose URL arrives as the task id extra of the launching intent, in a GSY-based
 * LandLayoutVideo with manually managed full screen. initData validates the extras, sets the page
 * title and calls startPlay. startPlay builds the player options, creates the OrientationUtils
 * kept in orientationHelper and wires the full-screen button. The helper starts disabled and is
 * toggled by the prepared, completion and lock callbacks. The back, configuration-change and
 * destroy handlers then consult or release it together with the player.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.util.player.LandLayoutVideo
import com.zalravia.fanzhuan.R
import unnamed.AppLog
import unnamed.IntentExtras
import unnamed.LearningModeStore
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import unnamed.ViewClickHelper

@Route(path = "/flip/video")
class FlipVideoPlayActivity : CommonActivity() {

    /**
     * Assigned only in startPlay, so it stays null when initData exits early, and every use goes
     * through ?. for that reason.
     */
    private var orientationHelper: OrientationUtils? = null
    /**
     * Set to true in onPrepared, when the video is ready rather than when full screen is entered;
     * together with fullscreenSuppressed it gates onConfigurationChanged.
     */
    private var fullscreenEntered = false
    /**
     * While true, onConfigurationChanged stops forwarding rotations to the player even after
     * preparation.
     */
    private var fullscreenSuppressed = false

    override fun getLayoutId(): Int {
        return R.layout.activity_flip_video_play
    }

    override fun initData() {

        // The task id extra is what startPlay receives as the video URL.
        val taskIdFlip = IntentExtras.getStringExtra(intent, IntentExtras.taskId)
        val taskNoFlip = IntentExtras.getStringExtra(intent, IntentExtras.workNo)

        // With an empty id the page toasts and closes, and the return keeps startPlay from running
        // on an empty URL.
        if (taskIdFlip.isEmpty()) {
            ToastUtils.show(this, "视频地址错误")
            finish()
            return
        }
        // An empty work number falls back to the app name as the page title.
        if (taskNoFlip.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_flip_video_title).text = getString(com.zalravia.common.R.string.app_name)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_flip_video_title).text = taskNoFlip
        }
        startPlay(taskIdFlip)

    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#f9f9f9"), true)

        val ivFlipVideoBack = findViewById<AppCompatImageView>(R.id.iv_flip_video_back)
        // Taps are debounced to 1000 ms. The player is released here because finish() on this path
        // does not pass through onBackPressed.
        ViewClickHelper.setDebouncedClick(ivFlipVideoBack, 1000, false) {
            findViewById<LandLayoutVideo>(R.id.flip_video_player).releaseVideo()
            finish()
        }
    }

    /*******************************视频相关***************************************/
    override fun getPageTitle(): String {
        return "视频播放页"
    }

    fun startPlay(videoUrl: String) {
        // Forces learning mode 1 for the whole playback and writes only when the stored mode
        // differs.
        if (LearningModeStore.getMode() != 1) {
            LearningModeStore.setMode(1)
        }

        val videoView = findViewById<LandLayoutVideo>(R.id.flip_video_player)

        // 隐藏原来的标题栏
        hideTitleBar()

        // 初始化横竖屏帮助类（传入当前 Activity 和要拦截监听的 View）
        orientationHelper = OrientationUtils(this, videoView).apply {
            // 默认不启用
            setEnabled(false)
        }

        // 构建视频参数
        val builder = GSYVideoOptionBuilder()
        // Touch gestures stay on, auto-rotation and the landscape lock stay off, the lock button
        // is required in full screen, and the stream is cached while playing; build applies all of
        // it to videoView.
        builder.setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(videoUrl)
            .setCacheWithPlay(true)
            .setVideoTitle("视频播放")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onStartPrepared(url: String, vararg objects: Any?) {
                    super.onStartPrepared(url, *objects)
                }

                override fun onClickStartIcon(url: String, vararg objects: Any?) {
                    super.onClickStartIcon(url, *objects)
                }

                // Once playback finishes, device rotation no longer drives the orientation.
                override fun onAutoComplete(url: String, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    // 播放完成，禁用横竖屏
                    orientationHelper?.setEnabled(false)
                }

                // Orientation tracking is enabled only if the player is already full screen when
                // preparation ends, for example false in the normal inline start.
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // 视频播放准备好时，尝试启用横竖屏
                    orientationHelper?.setEnabled(videoView.isFullscreen);
                    fullscreenEntered = true
                }

                // Logs the first two extra callback arguments, which assumes the player passes at
                // least two.
                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                    AppLog.log("***** onEnterFullscreen **** " + objects[0])
                    AppLog.log("***** onEnterFullscreen **** " + objects[1])
                }
            })
            .setLockClickListener { view: View?, lock: Boolean ->
                orientationHelper?.setEnabled(!lock)
            }.build(videoView)

        // 全屏按钮点击
        videoView.getFullscreenButton().setOnClickListener {
            // 切换是否由 OrientationHelper 控制横竖屏
            orientationHelper?.resolveByClick()
            // The helper rotates first, then the player switches into its full-screen window.
            videoView.enterFullscreen(this, false, true)
        }

        // 开始播放
        videoView.startPlayLogic()

    }

    /**
     * The player's own title and back button are hidden because the page shows its own title and
     * back icon.
     */
    private fun hideTitleBar() {

        val videoView = findViewById<LandLayoutVideo>(R.id.flip_video_player)
        videoView.getTitleTextView().setVisibility(View.GONE)
        videoView.getBackButton().setVisibility(View.GONE)
    }

    /*******************************视频相关***************************************/


    override fun onBackPressed() {
        // Rotation tracking is turned off before leaving full screen. If backFromWindowFull
        // returns true, this press only exits full screen and the activity stays open.
        orientationHelper?.setEnabled(false);
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        //释放所有
        findViewById<LandLayoutVideo>(R.id.flip_video_player).releaseVideo()
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation is forwarded only after onPrepared and while not suppressed; before that a
        // rotation just recreates nothing in the player.
        if (fullscreenEntered && !fullscreenSuppressed) {
            val videoView = findViewById<LandLayoutVideo>(R.id.flip_video_player)
            videoView.handleConfigurationChanged(this, newConfig, orientationHelper, true, true);
        }
    }

    override fun onDestroy() {
        // 释放播放器
        findViewById<LandLayoutVideo>(R.id.flip_video_player).setVideoAllCallBack(null)
        findViewById<LandLayoutVideo>(R.id.flip_video_player).releasePlayer()

        // 释放 OrientationHelper
        orientationHelper?.release()

        super.onDestroy()
    }

}
