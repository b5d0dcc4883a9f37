package com.zalravia.universal.others.flipped.mvp.view.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zalravia.universal.video.media.IjkPlayerView

/**
 * The system course's lesson video: IjkPlayerView with a speed label and a subtitle bar (CE), each
 * shown or hidden by the page. play starts the set source once and continues it afterwards.
 */
class SysVideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : IjkPlayerView(context, attrs) {
    private val speedView = TextView(context)
    private val ceView = TextView(context)
    private val ceBar = LinearLayout(context)
    private var started = false

    var speed = 1f
        private set

    init {
        addView(speedView, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        ceBar.addView(ceView)
        addView(ceBar, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        speedView.text = "1.0X"
    }

    fun setPath(title: String): SysVideoPlayerView = apply { setTitle(title) }

    fun setSource(url: String): SysVideoPlayerView = apply { setUrl(url) }

    fun play() {
        if (started) startPlaying() else {
            started = true
            start()
        }
    }

    fun pause() = pausePlayer()

    fun reset() {
        started = false
        release()
    }

    override fun setSpeed(speed: Float) {
        this.speed = speed
        speedView.text = "${speed}X"
        super.setSpeed(speed)
    }

    fun setCEViewVisible(visible: Boolean) {
        ceView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setmRlCEViewVisible(visible: Boolean) {
        ceBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setmTvSpeedViewVisible(visible: Boolean) {
        speedView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The view has no fullscreen mode, so a back press is left to the page. */
    fun handleBackPress(): Boolean = false

    fun onConfigChanged(newConfig: Configuration) = onConfigurationChanged(newConfig)
}
