/*
 * Plays one offline-cached unit video, described by a JSON string in the intent's "videoInfo"
 * extra. initData parses that string, shows the title and then calls initPlayer, which sets the
 * learning mode, loads a cover thumbnail and configures the GSY player. The player is paired with
 * an OrientationUtils helper that starts disabled. isPrepared, set in onPrepared, gates
 * onConfigurationChanged so rotation reaches the player only after the video is ready. The back
 * button, the back key and onDestroy each release the player.
 */
package com.zalravia.universal.mvvm.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.common.base.CommonActivity
import com.zalravia.library_model.bean.UnitVideoInfo
import com.zalravia.universal.R
import kotlinx.android.synthetic.main.activity_unit_video_play.*
import unnamed.AppLog
import unnamed.JsonUtils
import unnamed.LearningModeStore
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import unnamed.RequestOptionsBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import unnamed.click

class UnitVideoPlayActivity : CommonActivity() {

    private var playerHelper: OrientationUtils? = null
    private var isPrepared = false
    private var orientationLocked = false
    /**
     * Assigned in initData; initPlayer reads it, so initPlayer must not run before the parse.
     */
    lateinit var videoInfo: UnitVideoInfo

    override fun initData() {
        // When the parsed title is null the header falls back to the literal "视频".
        videoInfo = JsonUtils.fromJson(intent.getStringExtra("videoInfo"), UnitVideoInfo::class.java)
        tv_unit_title.text = (videoInfo.title ?: "视频")
        initPlayer()
    }

    override fun getLayoutId(): Int =
        R.layout.activity_unit_video_play
    override fun getPageTitle(): String? =
        "离线缓存视频播放"

    override fun initView(savedInstanceState: Bundle?) {
        // The player is released before finish so playback stops before the activity closes.
        iv_unit_video_back.click(1000, false) {
            unit_video_player.release()
            this.finish()
        }
    }


    private fun initPlayer() {
        // 播放前确保学习模式为 1
        if (LearningModeStore.getMode() != 1) {
            LearningModeStore.setMode(1)
        }
        // The thumbnail view is built in code and handed to the option builder; a null cover
        // becomes an empty URL for Glide.
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        loadCover(imageView, this@UnitVideoPlayActivity.videoInfo.cover ?: "");
        hideTitleAndBack()
        // The helper is created disabled, so sensor rotation cannot change orientation before
        // onPrepared decides whether to enable it.
        playerHelper = OrientationUtils(this, unit_video_player)
        playerHelper?.setEnabled(false)
        GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setNeedShowWifiTip(true)
            .setUrl(videoInfo.filePath)
            .setCacheWithPlay(false)
            .setVideoTitle(videoInfo.title)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onStartPrepared(url: String, vararg objects: Any?) {
                    super.onStartPrepared(url, *objects)
                }

                override fun onClickStartIcon(url: String, vararg objects: Any?) {
                    super.onClickStartIcon(url, *objects)
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    AppLog.log("***** onQuitFullscreen **** " + objects[0])
                    AppLog.log("***** onQuitFullscreen **** " + objects[1])

                    // backToProtVideo returns the screen to portrait after fullscreen ends.
                    if (playerHelper != null) {
                        playerHelper?.backToProtVideo()
                    }
                }

                override fun onPrepared(url: String, vararg objects: Any?) {
                    AppLog.log("***** onPrepared **** " + objects[0])
                    AppLog.log("***** onPrepared **** " + objects[1])
                    super.onPrepared(url, *objects)
                    // The helper is enabled only if the player is already fullscreen when
                    // preparation finishes.
                    playerHelper?.setEnabled(unit_video_player.isIfCurrentIsFullscreen)
                    isPrepared = true
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects);
                    AppLog.log("***** onEnterFullscreen **** " + objects[0]);
                    AppLog.log("***** onEnterFullscreen **** " + objects[1]);
                }
            }).setVideoFocusChangeListener { v, hasFocus ->
                playerHelper?.setEnabled(!hasFocus);
            }
            .build(unit_video_player)
        // The button first lets the helper rotate the screen, then opens the window fullscreen.
        unit_video_player.fullscreenButton.setOnClickListener(View.OnClickListener {
            playerHelper?.resolveByClick()
            unit_video_player.startWindowFullscreen(this@UnitVideoPlayActivity, false, true)
        })
        // Playback starts right after build, without a tap on the start icon.
        unit_video_player.startPlayLogic()
    }

    private fun loadCover(imageView: ImageView, url: String) {
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP;
        val options = RequestOptionsBuilder()
            .timeout(3000000)
        Glide.with(this@UnitVideoPlayActivity).applyDefaultRequestOptions(options).load(url).into(imageView)
    }

    private fun hideTitleAndBack() {
        unit_video_player.titleTextView.visibility = View.GONE
        unit_video_player.backButton.visibility = View.GONE
    }

    /**
     * Portrait is restored and the player released first. When backFromWindowFull returns true it
     * has handled leaving fullscreen, so the activity stays open; otherwise the default back
     * handling runs.
     */
    override fun onBackPressed() {
        playerHelper?.backToProtVideo()
        unit_video_player.release()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes reach the player only after onPrepared has set isPrepared and
        // while orientationLocked is false.
        if (isPrepared && !orientationLocked) {
            unit_video_player.onConfigurationChanged(this, newConfig, playerHelper, true, true)
        }
    }

    override fun onDestroy() {
        // The callback is cleared before release, so no player events call back into this activity
        // while it is torn down.
        unit_video_player.setVideoAllCallBack(null)
        unit_video_player.release()
        playerHelper?.release()
        super.onDestroy()
    }
}
