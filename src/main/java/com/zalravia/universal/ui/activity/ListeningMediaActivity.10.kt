package com.zalravia.universal.ui.activity

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.video.media.IjkPlayerView
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.AnalyticsTracker
import unnamed.PermissionUtils
import unnamed.PlaybackFlags
import unnamed.PrefsHelper
import unnamed.ProgramLauncher
import unnamed.Subscription
import unnamed.SubscriptionManager

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {

    private var isPaused = false
    private var isLaunchingExercise = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        playerView!!.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        // Landscape shows only the player. The toolbar is null-safe because it is injected.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbarView?.visibility = View.GONE
            getCachedView(R.id.rl_top).visibility = View.GONE
            getCachedView(R.id.cl_bottom_setting).visibility = View.GONE
            getCachedView(R.id.ll_bottom_control).visibility = View.GONE
            (getCachedView(R.id.rl_media_channel_view) as LinearLayout).visibility = View.GONE
            getCachedView(R.id.v_bottom_split).visibility = View.GONE
        } else {
            getCachedView(R.id.rl_top).visibility = View.VISIBLE
            getCachedView(R.id.cl_bottom_setting).visibility = View.VISIBLE
            getCachedView(R.id.ll_bottom_control).visibility = View.VISIBLE
            getCachedView(R.id.v_bottom_split).visibility = View.VISIBLE
            toolbarView?.visibility = View.VISIBLE
            (getCachedView(R.id.rl_media_channel_view) as LinearLayout).visibility = View.VISIBLE
            (getCachedView(R.id.rl_media_channel_view) as LinearLayout).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset before setup so state from an earlier screen isn't taken as prepared.
        PlaybackFlags.isPrepared = false
        init()
        bindListeners()
        prepareMedia()
        initPlaybackSpeed()
    }

    override fun onDestroy() {
        val currentIdentifier = currentProgram?.filename ?: ""
        AnalyticsTracker.trackModuleEvent("1001", "BOKE", currentIdentifier, currentProgram?.prefix)
        cancelTimer()
        // Restarts the background audio that onResume paused.
        ProgramLauncher.sendPlayCommand(this@ListeningMediaActivity)
        cancelProgressTimer()
        playerView?.release()
        // A zero position is not written, so an earlier saved position under this category title
        // is kept.
        if (currentProgram != null && playerView!!.getCurrentPosition() != 0) {
            PrefsHelper.saveValue(getCategoryTitle(), this@ListeningMediaActivity, playerView?.getCurrentPosition().toString() + "")
        }
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.downloadSubscription)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.releasableTwo)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.eventSubscription)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.releasableFour)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.releasableFive)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The reused activity swaps in the new list and prepares media again.
        items = intent.getParcelableArrayListExtra("Key_Need_Entity")
        prepareMedia()
    }

    override fun onPause() {
        cancelTimer()
        // Below API 26 there is no picture-in-picture, so every pause counts. In
        // picture-in-picture the activity is paused but still visible, so the flag and button are
        // left to onStop.
        if (Build.VERSION.SDK_INT < 26 || !isInPictureInPictureMode) {
            isPaused = true
            if (playerView?.isPlaying() == true) {
                updatePlayButton(false)
            }
        }
        super.onPause()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, configuration: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, configuration)
        // Returns early so the restore below is skipped.
        if (isInPictureInPictureMode) {
            (getCachedView(R.id.rl_media_channel_view) as LinearLayout).visibility = View.GONE
            (getCachedView(R.id.ll_bottom_control) as LinearLayout).visibility = View.GONE
            getCachedView(R.id.rl_top).visibility = View.GONE
            getCachedView(R.id.cl_bottom_setting).visibility = View.GONE
            return
        }
        (getCachedView(R.id.rl_media_channel_view) as LinearLayout).visibility = View.VISIBLE
        (getCachedView(R.id.ll_bottom_control) as LinearLayout).visibility = View.VISIBLE
        getCachedView(R.id.rl_top).visibility = View.VISIBLE
        getCachedView(R.id.cl_bottom_setting).visibility = View.GONE
    }

    override fun onResume() {
        startProgressTimer()
        isPaused = false
        // Pauses the background audio so it doesn't play over the video.
        if (AudioService.getInstance()?.isPlaying2() == true) {
            ProgramLauncher.sendPauseCommand(this@ListeningMediaActivity)
        }
        // Resumes playback once on return and clears the flag, so later resumes don't restart it.
        if (isLaunchingExercise) {
            isLaunchingExercise = false
            resumePlayback()
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clears all saved state once PermissionUtils.bundleSize reports more than 409600 (400 ×
        // 1024), so an oversized bundle is never handed back to the system. The activity then
        // restores with nothing saved.
        if (PermissionUtils.bundleSize(outState) > 409600.toLong()) {
            outState.clear()
        }
    }

    override fun onStop() {
        super.onStop()
        // Covers the picture-in-picture window being closed, which onPause skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode) {
            isPaused = true
            if (playerView?.isPlaying() == true) {
                updatePlayButton(false)
            }
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder exists only from API 26, hence the guard.
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    private val viewCache = HashMap<Int, View>()

    /**
     * Caches each view after its first lookup. Throws if the id is absent from the layout.
     */
    private fun getCachedView(viewId: Int): View {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            cachedView = findViewById(viewId)
            cachedView?.let { viewCache[viewId] = it }
        }
        return cachedView!!
    }

    override fun getActivityTitle(): String = "听力-视频"

    @ViewInject(R.id.toolbar)
    private var toolbarView: TextView? = null

    @ViewInject(R.id.player_view)
    private var playerView: IjkPlayerView? = null

    private var items: List<CategoryProgramItemEntity.DatasBean>? = null

    private var currentProgram: CategoryProgramItemEntity.DatasBean? = null

    private var downloadSubscription: Subscription? = null

    private var releasableTwo: Subscription? = null

    private var eventSubscription: Subscription? = null

    private var releasableFour: Subscription? = null

    private var releasableFive: Subscription? = null

    companion object
}
