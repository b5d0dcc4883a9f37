package com.zalravia.universal.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.video.media.IjkPlayerView
import java.util.Timer
import java.util.TimerTask
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.DensityUtil
import unnamed.EventBus
import unnamed.MessageSelectEvent
import unnamed.PlayStateEvent
import unnamed.TimeUtils

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {

    @JvmField
    var adShown: Boolean = false

    @JvmField
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    var playerView: IjkPlayerView? = null

    @JvmField
    @ViewInject(R.id.media_seekbar)
    var mediaSeekBar: SeekBar? = null

    @JvmField
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_ab)
    var abLayout: RelativeLayout? = null

    @JvmField
    @ViewInject(R.id.rl_ab_reset)
    var abResetLayout: RelativeLayout? = null

    @JvmField
    @ViewInject(R.id.rl_ab_set_a)
    var abSetALayout: RelativeLayout? = null

    @JvmField
    @ViewInject(R.id.rl_ab_set_b)
    var abSetLayout: RelativeLayout? = null

    @JvmField
    @ViewInject(R.id.tv_ab_center)
    var abCenterText: TextView? = null

    @JvmField
    @ViewInject(R.id.ll_ab_a)
    var abALayout: LinearLayout? = null

    @JvmField
    @ViewInject(R.id.ll_ab_b)
    var abBottomLayout: LinearLayout? = null

    @JvmField
    @ViewInject(R.id.rl_ab_main)
    var abMainLayout: RelativeLayout? = null

    @JvmField
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    var titleView: TextView? = null

    @JvmField
    var items: MutableList<CategoryProgramItemEntity.DatasBean>? = null

    @JvmField
    var lrcEntity: LrcEntity? = null

    @JvmField
    var autoPlay: Boolean = false

    @JvmField
    val pendingPositions: MutableList<Int> = mutableListOf()

    @JvmField
    val abTimePoints: MutableList<Int> = mutableListOf()

    @JvmField
    var seekLocked: Boolean = false

    @JvmField
    var seekBarListener: SeekBar.OnSeekBarChangeListener? = null

    @JvmField
    var circulateEnabled: Boolean = false

    @JvmField
    var isPaused: Boolean = false

    @JvmField
    var controlBarShown: Boolean = false

    @JvmField
    var progressTimer: Timer? = null

    @JvmField
    var currentPosition: Int = 0

    @JvmField
    var currentTime: Long = 0L

    @JvmField
    var duration: Long = 0L

    @JvmField
    var delayedTask: Runnable? = null

    companion object

    fun selectMessage(position: Int) {
        if (position < 0) return
        if (position >= lrcEntity!!.getList_message().size) return

        val rawTime = lrcEntity!!.getList_message()[position].getTime_start()
        val seekMs = TimeUtils.parseTime(rawTime)

        // Rejects times below 1 ms as well as past the end, so a line starting at 0 is never
        // seeked to.
        if (seekMs < 1L || seekMs >= duration) return

        // This must be set before setAbRange, whose fallback reads the line at currentPosition.
        currentPosition = position
        EventBus.getDefault().post(MessageSelectEvent(0, currentPosition))

        if (circulateEnabled) {
            setAbRange(position)
        }

        playerView?.seekTo(seekMs.toInt())
    }

    fun layoutAbMarkers() {
        val dur = duration.toInt()
        if (dur == 0) return

        val layoutParams = abMainLayout!!.layoutParams as RelativeLayout.LayoutParams
        val margin = DensityUtil.dp2px(this, 14f)
        // Maps the A time onto the bar inside a margin on each side. For example, a 1000 px bar
        // with a 42 px margin at 30000 of 120000 ms gives 42 + 916 * 30000 / 120000 = 271 px.
        val leftPx = margin + (mediaSeekBar!!.width - margin * 2) * currentTime / dur
        layoutParams.setMargins(leftPx.toInt(), 0, 0, DensityUtil.dp2px(this, 14f))
        abMainLayout!!.layoutParams = layoutParams

        // pendingPositions is reset here to hold only A in ms; setAbPointB appends B.
        pendingPositions.clear()
        pendingPositions.add(currentTime.toInt())
        abMainLayout!!.visibility = View.VISIBLE
        abALayout!!.visibility = View.VISIBLE
        abSetALayout!!.visibility = View.GONE
        abSetLayout!!.visibility = View.VISIBLE
    }

    fun setAbPointB() {
        // pendingPositions[0] holds A, so B must come strictly later than a recorded A.
        if (pendingPositions.size == 0 || currentTime <= pendingPositions[0]) {
            showToast5("B点需大于A点")
            return
        }

        val layoutParams = abMainLayout?.layoutParams as RelativeLayout.LayoutParams
        val margin = DensityUtil.dp2px(this, 16f)
        val dur = duration.toInt()
        if (dur == 0) return
        // Converting to Long before multiplying keeps the pixel-by-millisecond product from
        // overflowing Int. For example, a 1000 px bar with a 48 px margin and a 6000 ms span of
        // 120000 ms gives 904 * 6000 / 120000 = 45 px.
        val width = ((mediaSeekBar!!.width.toLong() - margin * 2) * (currentTime.toInt() - pendingPositions[0]) / dur).toInt()
        val minWidth = DensityUtil.dp2px(this, 13f)
        // Very short spans are clamped to 13 dp so the marker stays visible.
        layoutParams.width = if (width < minWidth) minWidth else width
        abMainLayout!!.layoutParams = layoutParams

        pendingPositions.add(currentTime.toInt())
        abSetLayout?.visibility = View.GONE
        abCenterText?.visibility = View.VISIBLE
        abBottomLayout?.visibility = View.VISIBLE
        seekToPendingStart()
    }

    fun onPlayState(event: PlayStateEvent) {
        // Progress events only drive the seek bar when autoPlay is off.
        if (!autoPlay) {
            mediaSeekBar?.progress = event.getProgress()
            if (playerView != null && !playerView!!.isPlaying()) {
                resumeOnFocus()
            }
        }
    }

    fun setAbRange(position: Int) {
        // Position 0 or an out-of-range index falls back to the line at currentPosition. The loop
        // range is start to end of that line, in ms.
        if (position <= 0 || position >= lrcEntity!!.getList_message().size) {
            abTimePoints.clear()
            val entity = lrcEntity!!.getList_message()[currentPosition]
            abTimePoints.add(TimeUtils.parseTime(entity!!.getTime_start()))
            abTimePoints.add(TimeUtils.parseTime(entity.getTime_end()))
            circulateEnabled = true
            return
        }

        abTimePoints.clear()
        val item = lrcEntity!!.getList_message()[position]
        abTimePoints.add(TimeUtils.parseTime(item!!.getTime_start()))
        abTimePoints.add(TimeUtils.parseTime(item.getTime_end()))
        circulateEnabled = true
    }

    fun showAbResetState() {
        abCenterText!!.visibility = View.INVISIBLE
        abALayout!!.visibility = View.INVISIBLE
        abBottomLayout!!.visibility = View.INVISIBLE
        abResetLayout!!.visibility = View.VISIBLE
        abLayout!!.visibility = View.VISIBLE
        abSetALayout!!.visibility = View.VISIBLE
        abSetLayout!!.visibility = View.GONE
    }

    fun showMediaAdVip() {
        (getCachedView(R.id.media_ad_vip) as ImageView).visibility = View.VISIBLE
        (getCachedView(R.id.media_ad_vip) as ImageView?)?.postDelayed({ hideMediaAdVip(this@ListeningMediaActivity) }, 5000L)
        (getCachedView(R.id.media_ad_vip) as ImageView?)?.setOnClickListener { onMediaAdClick(it) }
    }

    fun showProgramSelector() {
        // A second request while the dialog is visible is ignored. If the dialog is added but not
        // showing, it is dismissed instead of shown again.
        if (recommendDialog().dialog != null && recommendDialog().dialog!!.isShowing) return
        if (recommendDialog().isAdded()) {
            recommendDialog().dismiss()
            return
        }

        recommendDialog().show(supportFragmentManager)
        recommendDialog().setOnProgramSelected { selected: MutableList<CategoryProgramItemEntity.DatasBean>? ->
            var copy: MutableList<CategoryProgramItemEntity.DatasBean>? = null
            if (items != null) {
                for (item in items!!) {
                    // Null entries are skipped. The old selection is cleared before the new items
                    // are appended and marked.
                    if (item == null) continue
                    item.setSelected(false)
                }
                copy = items!!.toMutableList()
            }
            // With no selection, items and the media stay unchanged, but the timer still restarts.
            if (selected != null) {
                for (item in selected) {
                    item.setSelected(true)
                }
                copy?.addAll(selected)
                this@ListeningMediaActivity.items = copy
                prepareMedia()
            }
            startProgressTimer()
        }

        recommendDialog().setOnRefresh { recommendViewModel()?.errorFlag?.setValue(true) }
    }

    fun showWordMessage(json: String?) {
        if (isDestroyed) return
        // Playback pauses while a word lookup is requested.
        if (isPlaying()) {
            pausePlayer()
        }
        json?.let { recommendViewModel().requestWordMessage(it) }
    }

    fun showWordTranslate(data: WordsTranslateData?) {
        val fragment = WordTranslateBottomFragmentDialog.newInstance(data)
        fragment.show(supportFragmentManager, "wordTranslateBottomFragmentDialog")
        fragment.setDismissCallback { }
    }

    fun resumeOnFocus() {
        // isPaused keeps an explicit pause from being undone.
        if (!isPlaying() && !isPaused) {
            enterPlayingState()
        }
    }

    fun seekToPendingStart() {
        if (playerView != null) {
            // first() throws on an empty list. The only caller in this class runs after A and B
            // are stored.
            playerView!!.seekTo(pendingPositions.first())
        }
        controlBarShown = true
    }

    fun startProgressTimer() {
        // Cancelling first keeps two timers from posting ticks at once.
        cancelProgressTimer()
        progressTimer = Timer()

        // The timer thread posts delayedTask to the player view every 250 ms so it runs on the UI
        // thread. A tick is dropped when no view is found.
        progressTimer?.schedule(object : TimerTask() {
            override fun run() {
                val view = findPlayerView()
                view?.post(delayedTask)
            }
        }, 0L, 250L)
    }

    fun pauseAndReset() {
        stopPlayback()
        if (adShown) {
            // The flag is cleared first so playback resumes only once per ad.
            adShown = false
            if (playerView != null) {
                playerView!!.resumePlayback()
            }
        }
        showMediaAdVip()
    }
}
