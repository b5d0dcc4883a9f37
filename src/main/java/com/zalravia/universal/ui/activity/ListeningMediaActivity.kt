package com.zalravia.universal.ui.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.mvvm.viewmodel.RecommendViewModel
import com.zalravia.universal.video.media.IjkPlayerView
import java.util.ArrayList
import java.util.Timer
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import tv.danmaku.ijk.media.player.IMediaPlayer
import unnamed.PlayStateEvent
import unnamed.Subscription2

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {

    @ViewInject(com.renrabex.video.course.R.id.toolbar)
    private lateinit var toolbarView: TextView
    @ViewInject(R.id.vp_media_program)
    private lateinit var viewPager: ViewPager2
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    private var playerView: IjkPlayerView? = null
    @ViewInject(com.zalravia.common.R.id.tv_chinese)
    private lateinit var chineseText: TextView
    @ViewInject(com.zalravia.common.R.id.tv_english)
    private lateinit var englishText: TextView
    @ViewInject(R.id.tv_media_time_left)
    private lateinit var timeLeftText: TextView
    @ViewInject(R.id.tv_media_time_right)
    private lateinit var mediaTimeRight: TextView
    @ViewInject(R.id.media_seekbar)
    private lateinit var mediaSeekBar: SeekBar
    @ViewInject(R.id.rl_set)
    private lateinit var settingButton: ImageView
    @ViewInject(R.id.rl_share)
    private lateinit var shareButton: ImageView
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_ab)
    private lateinit var abLayout: RelativeLayout
    @ViewInject(R.id.rl_ab_reset)
    private lateinit var abResetLayout: RelativeLayout
    @ViewInject(R.id.rl_ab_exit)
    private lateinit var abExitLayout: RelativeLayout
    @ViewInject(R.id.rl_ab_set_a)
    private lateinit var abSetALayout: RelativeLayout
    @ViewInject(R.id.rl_ab_set_b)
    private lateinit var abSetLayout: RelativeLayout
    @ViewInject(R.id.tv_ab_center)
    private lateinit var abCenterText: TextView
    @ViewInject(R.id.ll_ab_a)
    private lateinit var abTopLayout: LinearLayout
    @ViewInject(R.id.ll_ab_b)
    private lateinit var abBottomLayout: LinearLayout
    @ViewInject(R.id.rl_ab_main)
    private lateinit var abMainLayout: RelativeLayout
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    private lateinit var titleView: TextView

    private var contentBean: CategoryProgramContentEntity.DatasBean? = null
    private var items: List<CategoryProgramItemEntity.DatasBean?>? = null
    private var currentProgram: CategoryProgramItemEntity.DatasBean? = null
    private var lrcEntries: List<LrcEntity.BaseMessageEntity>? = null
    private var downloadSubscription: Subscription2? = null
    private var releasableTwo: Subscription2? = null
    private var eventSubscription: Subscription2? = null
    private var releasableFour: Subscription2? = null
    private var releasableFive: Subscription2? = null
    private var lrcEntity: LrcEntity? = null
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private var isInitFlag: Boolean = true
    private var defaultSpeed: Float? = 1f
    private var isFromHistory: Boolean? = false
    private var playerEventSubscription: Subscription2? = null
    private var autoPlay: Boolean = true
    private var mediaName: String? = null
    private val tabTitles: ArrayList<String> = arrayListOf()
    private var currentIndex: Int = 0
    private var controlBarShown: Boolean = false
    private var circulateEnabled: Boolean = false
    private var isPaused: Boolean = false
    private var isLaunchingExercise: Boolean = false
    private var progressTimer: Timer? = null
    private var timer: Timer? = null
    private var currentPosition: Int = 0
    private var currentTime: Long = 0
    private var duration: Long = 0
    private var currentTimeText: String = ""
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private val pendingPositions: MutableList<Int> = mutableListOf()
    private val abTimePoints: MutableList<Int> = mutableListOf()
    private val fragments: MutableList<Fragment> = mutableListOf()
    private var playbackSpeed: Float = 1.0f
    private val recommendViewModel by viewModels<RecommendViewModel>()
    private val lazyState: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    private var isTrackingTouch: Boolean = false
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // While a section loop is active, playback that leaves the section is sent back to its start
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Acts only once both loop endpoints are set. Playback may drift 500 ms past either
            // endpoint before it is pulled back; with endpoints 10000 and 20000, progress 20400 is
            // left alone, while 20600 or 9400 seeks to 10000.
            if (controlBarShown && pendingPositions.isNotEmpty() && pendingPositions.size == 2) {
                if (progress > pendingPositions.last() + 500) {
                    // Leaving the section on either side restarts it from its first point, never
                    // from its end.
                    currentPlayerView()?.seekTo(pendingPositions.first())
                } else if (progress < pendingPositions.first() - 500) {
                    currentPlayerView()?.seekTo(pendingPositions.first())
                }
            }
            // Same rule for the A-B loop, with a tighter 300 ms margin. With points 5000 and 8000,
            // progress 8301 or 4699 seeks back to 5000.
            if (circulateEnabled && abTimePoints.isNotEmpty() && abTimePoints.size == 2) {
                if (progress > abTimePoints.last() + 300) {
                    currentPlayerView()?.seekTo(abTimePoints.first())
                } else if (progress < abTimePoints.first() - 300) {
                    currentPlayerView()?.seekTo(abTimePoints.first())
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = true
        }

        // Seeking by hand is only allowed inside the looped section while a loop is active
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = false
            // With no known duration, a dragged position is not applied.
            if (0L == duration) return
            // Without an active loop, any dragged position is applied.
            if (!controlBarShown && !circulateEnabled) {
                currentPlayerView()?.seekTo(seekBar.progress)
                return
            }
            // Bounds are exclusive, so a release exactly on an endpoint does not seek. first() and
            // last() throw on an empty list, so both endpoints must be set whenever this flag is
            // on.
            if (controlBarShown && seekBar.progress > pendingPositions.first() && seekBar.progress < pendingPositions.last()) {
                currentPlayerView()?.seekTo(seekBar.progress)
            }
            // A release outside the A-B section leaves playback where it was.
            if (circulateEnabled && seekBar.progress > abTimePoints.first() && seekBar.progress < abTimePoints.last()) {
                currentPlayerView()?.seekTo(seekBar.progress)
            }
        }
    }
    private var seekThresholdMs: Int = 6000
    private val delayedTask: Runnable = Runnable { refreshPlayback(this) }

    companion object {
        private fun selectProgramTab(activity: ListeningMediaActivity) {
            (activity.getCachedView(R.id.tab_media_program) as TabLayout).getTabAt(activity.fragments.lastIndex)?.select()
            activity.reloadMedia()
        }

        private fun onBackClick(activity: ListeningMediaActivity, view: View?) {
            activity.finishAfterTransition()
        }

        private fun applySpeed(activity: ListeningMediaActivity, f: Float?) {
            // A null speed falls back to normal speed.
            activity.playerView?.setSpeed(f ?: 1.0f)
        }

        private fun handleCompletion(activity: ListeningMediaActivity, player: IMediaPlayer?) {
            // Whether the list came from recommendations is judged from its last item only.
            val isFromRecommend = activity.items?.last()?.isFromRecommend == true
            val isLastItem = activity.items?.let { activity.selectedIndex() == it.lastIndex } == true
            // On the last item of a one-item or recommended list, the same item replays instead of
            // the list advancing.
            if (activity.isInitFlag && isLastItem) {
                val itemList = activity.items
                if (itemList != null) {
                    if (itemList.size == 1 || isFromRecommend) {
                        activity.reloadMedia()
                        activity.resumePlayback()
                        return
                    }
                }
            }
            (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_play)
            if (!activity.items.isNullOrEmpty() && (activity.items?.size ?: 0) > 0) {
                activity.items?.let { itemList ->
                    val nextIndex = activity.selectedIndex() + 1
                    // Past the end, selection wraps to the first item.
                    if (nextIndex >= itemList.size) {
                        itemList.first()?.isSelected = true
                        activity.prepareMedia()
                        (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                    } else {
                        // Marks the item at nextIndex selected and clears every other flag. For
                        // example, with three items and index 0 playing, item 1 becomes selected
                        // and items 0 and 2 are cleared.
                        var index = 0
                        itemList.forEach {
                            if (nextIndex == index++) {
                                if (nextIndex in itemList.indices) {
                                    itemList[nextIndex]?.isSelected = true
                                } else {
                                    itemList.first()?.isSelected = true
                                }
                            } else {
                                it?.isSelected = false
                            }
                        }
                        // Runs after the selection flags change, so the newly marked item is what
                        // gets prepared.
                        activity.prepareMedia()
                        (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                    }
                }
            }
        }

        private fun handlePlayState(activity: ListeningMediaActivity, event: PlayStateEvent) {
            // Only states 0, 9 and 8 are handled. Any other state leaves the UI unchanged.
            when (event.state) {
                0 -> activity.handleStateEvent(event)
                9 -> {
                    (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                    activity.onPlaybackStarted()
                }
                // Stopping the progress timer keeps the seek bar from moving while the play icon
                // is shown.
                8 -> {
                    (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_play)
                    activity.cancelProgressTimer()
                }
            }
        }
    }
}
