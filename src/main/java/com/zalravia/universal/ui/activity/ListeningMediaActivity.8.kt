package com.zalravia.universal.ui.activity

import android.app.PictureInPictureParams
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.video.media.IjkPlayerView
import java.util.ArrayList
import java.util.Timer
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.IntentExtras
import unnamed.IoScheduler2
import unnamed.ListUtils2
import unnamed.ObservableFactory
import unnamed.ProgramLauncher
import unnamed.SchedulerProvider2
import unnamed.TimeUtils
import unnamed.UpdatePrefs
import unnamed.isNightMode

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {
    @field:ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    @JvmField
    var playerView: IjkPlayerView? = null

    @JvmField
    var items: List<CategoryProgramItemEntity.DatasBean>? = null

    @JvmField
    var program: CategoryProgramItemEntity.DatasBean? = null

    @JvmField
    var lrcEntity: LrcEntity? = null

    @field:ViewInject(R.id.media_seekbar)
    @JvmField
    var mediaSeekBar: SeekBar? = null

    @JvmField
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    @JvmField
    var isCirculate = false
    @JvmField
    var timer: Timer? = null

    @field:ViewInject(R.id.rl_ab_reset)
    @JvmField
    var abResetLayout: RelativeLayout? = null
    @field:ViewInject(R.id.rl_ab_exit)
    @JvmField
    var abExitLayout: RelativeLayout? = null
    @field:ViewInject(R.id.rl_ab_set_b)
    @JvmField
    var abSetLayout: RelativeLayout? = null
    @field:ViewInject(R.id.rl_ab_set_a)
    @JvmField
    var abSetALayout: RelativeLayout? = null
    @field:ViewInject(R.id.tv_ab_center)
    @JvmField
    var abCenterText: TextView? = null

    //当前字幕在 list_message 中的下标
    @JvmField
    var currentPosition = 0

    @JvmField
    val abTimes: MutableList<Int> = ArrayList()

    @JvmField
    var isInitFlag = false

    @JvmField
    var isHistory: Boolean? = null

    fun startAbRepeat() {
        isCirculate = true
        // Cleared first so abTimes holds exactly the two points of the current line and no earlier
        // ones.
        abTimes.clear()
        findViewById<TextView>(R.id.tv_bar1_circulate).setBackgroundResource(
            if (isNightMode(this@ListeningMediaActivity)) R.drawable.icon_program_single_selected_white
            else R.drawable.icon_program_single_selected
        )
        // Both times come from the subtitle at currentPosition, so lrcEntity must be loaded and
        // currentPosition must be a valid index into list_message, or this throws.
        abTimes.add(TimeUtils.toSeconds(lrcEntity!!.list_message[currentPosition].time_start))
        abTimes.add(TimeUtils.toSeconds(lrcEntity!!.list_message[currentPosition].time_end))
        // abTimes holds this subtitle line's start then end in seconds, so the last element passed
        // here is the line's end time.
        playerView?.setAbRepeatPoint(ListUtils2.getLastElement(abTimes))
    }

    fun enterPlayingState() {
        findViewById<TextView>(R.id.tv_bar1_play).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // PictureInPictureParams exists only from API 26, so older devices skip
            // picture-in-picture and still start playback.
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
        playerView?.startPlaying()
        updatePlaybackUi()
    }

    fun cancelTimer() {
        timer?.let {
            if (it != null) {
                // A cancelled Timer accepts no new tasks, so a new Timer is needed before
                // scheduling again.
                it.cancel()
            }
        }
    }

    @JvmField
    val seekBarListener: SeekBar.OnSeekBarChangeListener

    fun loadLrcEntities() {
        // toLrcEntity runs on the io scheduler, and the result or error is delivered on the UI
        // thread.
        ObservableFactory.just(program).map { toLrcEntity(it) }.subscribeOn(IoScheduler2.io())
            .observeOn(SchedulerProvider2.ui()).subscribe(
                { onLrcLoaded(this@ListeningMediaActivity, it) },
                { onLoadError(it) });
    }

    fun init() {
        // This is null when the intent carries no such extra.
        items = intent.getParcelableArrayListExtra<CategoryProgramItemEntity.DatasBean>("Key_Need_Entity")
        // Both flags default to false when the extra is absent.
        val isFirst = intent.getBooleanExtra(IntentExtras.route, false)
        isHistory = intent.getBooleanExtra(IntentExtras.keyIsUgc, false)
        isInitFlag = UpdatePrefs.isRecommendSwitch(this@ListeningMediaActivity)
        // With autoplay off, playback starts from enterPlayingState rather than when media loads.
        playerView?.setAutoPlay(false)
        ProgramLauncher.sendPauseCommand(this@ListeningMediaActivity)
        recommendViewModel.let {
            it.fileName = (currentProgramBean())?.filename
        }
        val llBottomSheet = findViewById<LinearLayout>(R.id.ll_bottom_setting)
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet)
        // With dragging off and the sheet hidden, the user cannot pull the settings sheet open, so
        // only code can change its state.
        bottomSheetBehavior?.isDraggable = false
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        mediaSeekBar?.setOnSeekBarChangeListener(seekBarListener)
        findViewById<RelativeLayout>(R.id.rl_bar1_last).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar1_next).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar1_expand).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar2_speed).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar2_ce).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar2_speak).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar2_intensive).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar2_ab).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar1_play).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bar1_circulate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_media_program_channel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_media_program_desc_channel).setOnClickListener(this)
        abSetALayout?.setOnClickListener(this)
        abSetLayout?.setOnClickListener(this)
        abResetLayout?.setOnClickListener(this)
        abExitLayout?.setOnClickListener(this)
        findViewById<ImageView>(R.id.rl_back).setOnClickListener {
            onBackClick(this, it)
        }

        if (isFirst) {
            // post defers the callback until the TabLayout has been through a layout pass. It only
            // runs when the route extra was true.
            findViewById<TabLayout>(R.id.tab_media_program).post {
                onTabLayoutReady(this@ListeningMediaActivity)
            }
        }
    }

}
