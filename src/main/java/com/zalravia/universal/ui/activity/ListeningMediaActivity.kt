/*
 * Plays a listening program's video in an IjkPlayerView and keeps a subtitle line, a seek bar,
 * time labels and a set of tabbed content pages in step with it. onCreate runs init,
 * bindListeners, prepareMedia and initPlaybackSpeed in that order: init reads the program list
 * from the intent, prepareMedia picks the entry flagged isSelected, checks or downloads its
 * subtitle file and starts the player, and initPlaybackSpeed reads a speed keyed by the prefix
 * that prepareMedia found. A 250 ms timer posts refreshPlayback to the player view, which maps the
 * player time to a subtitle index and broadcasts it on the app EventBus; that bus also carries
 * download, play-state, position, share, media and selection events into the companion handlers.
 * Two loop modes share the seek bar listener: a single-line repeat kept in abTimePoints and a
 * user-marked A-B span kept in pendingPositions.
 */
package com.zalravia.universal.ui.activity

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.HistoryEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.mvvm.activity.KnowledgeCenterActivity
import com.zalravia.universal.mvvm.fragment.ProgramFragment
import com.zalravia.universal.mvvm.fragment.ProgramLectureFragment
import com.zalravia.universal.mvvm.fragment.ReadModeFragment
import com.zalravia.universal.mvvm.viewmodel.RecommendViewModel
import com.zalravia.universal.pop.MediaSetDialog
import com.zalravia.universal.pop.RecommendBottomDialog
import com.zalravia.universal.pop.ShareDialog
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.video.media.IjkPlayerView
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xutils.http.RequestParams
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity.DatasBean
import com.zalravia.library_model.renrabex_entity.LrcEntity.BaseMessageEntity
import rx.Subscription as Subscription2
import tv.danmaku.ijk.media.player.IMediaPlayer
import unnamed.AnalyticsTracker
import unnamed.AnswerEvent
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.ApiUrl
import unnamed.AppPrefs
import com.bumptech.glide.request.target.SimpleTarget as BitmapTarget
import unnamed.ClickUtils
import unnamed.DensityUtil
import unnamed.DownloadEvent
import unnamed.DubbingStorage
import unnamed.ErrorLogger
import unnamed.EventBus
import unnamed.EventTracker
import unnamed.ExportDialog
import unnamed.FileStorage
import unnamed.FullScreenAdHelper
import com.bumptech.glide.request.transition.Transition as GlideTransition
import unnamed.HistoryDaoProvider
import unnamed.HttpHelper
import unnamed.IntentExtras
import unnamed.Rx1IoScheduler
import unnamed.LessonFiles
import unnamed.ListElements
import unnamed.LoginLauncher
import unnamed.MediaEvent
import unnamed.MessageSelectEvent
import unnamed.ObservableFactory
import unnamed.PermissionUtils
import unnamed.PlayStateEvent
import unnamed.PlaybackFlags
import unnamed.PositionEvent
import unnamed.PrefsHelper
import unnamed.ProgramCacheHolder
import unnamed.ProgramLauncher
import unnamed.ReadModePopups
import unnamed.RecommendInfo
import unnamed.RouteNavigator
import unnamed.Rx1SchedulerProvider
import unnamed.ShareEvent
import unnamed.ShareUtil
import unnamed.StatusBarUtil
import unnamed.SubscribeCallback
import unnamed.SubscriptionManager
import unnamed.UserProgramSync
import unnamed.TimeUtils
import unnamed.ToastUtil
import unnamed.ToastMaker
import unnamed.ToastUtils
import unnamed.UserDaoProvider
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.VipChecker
import unnamed.isNightMode
import unnamed.setup
import unnamed.showToast
import unnamed.NightModeUtil

/**
 * 听力媒体播放页。
 */
@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {

    /**
     * Hidden in landscape and shown again in portrait by onConfigurationChanged.
     */
    @ViewInject(com.renrabex.video.course.R.id.toolbar)
    private var toolbarView: TextView? = null
    /**
     * Hosts the pages built by setupViewPager; its adapter and tab mediator are rebuilt each time
     * prepareMedia runs.
     */
    @ViewInject(R.id.vp_media_program)
    lateinit var viewPager: ViewPager2
    /**
     * Player driven by prepareMedia, the play button and the progress timer; several methods
     * dereference it with !!, so they throw if injection left it null.
     */
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    var playerView: IjkPlayerView? = null
    /**
     * Current subtitle line texts: refreshPlayback fills both, and onTypeClicked decides which of
     * the two is visible.
     */
    @ViewInject(com.zalravia.common.R.id.tv_chinese)
    lateinit var chineseText: TextView
    @ViewInject(com.zalravia.common.R.id.tv_english)
    lateinit var englishText: TextView
    @ViewInject(R.id.tv_media_time_left)
    lateinit var timeLeftText: TextView
    @ViewInject(R.id.tv_media_time_right)
    lateinit var mediaTimeRight: TextView
    /**
     * Its max is set to the duration in milliseconds and its progress to the player time, so
     * progress values compare directly with subtitle times and A-B points.
     */
    @ViewInject(R.id.media_seekbar)
    lateinit var mediaSeekBar: SeekBar
    @ViewInject(R.id.rl_set)
    lateinit var settingButton: ImageView
    @ViewInject(R.id.rl_share)
    lateinit var shareButton: ImageView
    /**
     * Panel holding the set-A and set-B controls; showAbResetState shows it and showAbResetOnly
     * hides it.
     */
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_ab)
    lateinit var abLayout: RelativeLayout
    @ViewInject(R.id.rl_ab_reset)
    lateinit var abResetLayout: RelativeLayout
    @ViewInject(R.id.rl_ab_exit)
    lateinit var abExitLayout: RelativeLayout
    @ViewInject(R.id.rl_ab_set_a)
    lateinit var abSetALayout: RelativeLayout
    @ViewInject(R.id.rl_ab_set_b)
    lateinit var abSetLayout: RelativeLayout
    @ViewInject(R.id.tv_ab_center)
    lateinit var abCenterText: TextView
    @ViewInject(R.id.ll_ab_a)
    lateinit var abALayout: LinearLayout
    @ViewInject(R.id.ll_ab_b)
    lateinit var abBottomLayout: LinearLayout
    /**
     * Marker drawn over the seek bar: layoutAbMarkers sets its left margin at point A and
     * setAbPointB sets its width to the A-B span.
     */
    @ViewInject(R.id.rl_ab_main)
    lateinit var abMainLayout: RelativeLayout
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    lateinit var titleView: TextView

    /**
     * Set by the ad listener's onAdShow; pauseAndReset uses it to resume playback once and then
     * clears it.
     */
    @JvmField
    var adShown = false
    var contentBean: CategoryProgramContentEntity.DatasBean? = null
    /**
     * Program list from the intent; the current program is whichever entry has isSelected set, and
     * when several do, the lowest index wins.
     */
    @JvmField
    var items: MutableList<CategoryProgramItemEntity.DatasBean>? = null
    /**
     * Set from the selected entry at the start of every prepareMedia; most actions return early or
     * do nothing while it is null.
     */
    @JvmField
    var currentProgram: CategoryProgramItemEntity.DatasBean? = null
    /**
     * Subtitle lines from the loaded LrcEntity; refreshPlayback does nothing until they are set by
     * onLrcLoaded.
     */
    var lrcEntries: List<LrcEntity.BaseMessageEntity>? = null
    private var downloadSubscription: Subscription2? = null
    private var releasableTwo: Subscription2? = null
    private var eventSubscription: Subscription2? = null
    private var releasableFour: Subscription2? = null
    private var releasableFive: Subscription2? = null
    private var positionSubscription: Subscription2? = null
    private var shareSubscription: Subscription2? = null
    private var messageSelectSubscription: Subscription2? = null
    var lrcEntity: LrcEntity? = null
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    /**
     * Copied from AppPrefs.isRecommendSwitch in init; when true, finishing the last item can
     * replay it instead of wrapping to the first.
     */
    private var isInitFlag: Boolean = true
    private var defaultSpeed: Float? = 1f
    /**
     * Read from the keyIsUgc extra; when true the reading tab is left out, the share button is
     * shown, and "ugc" is passed with share-code requests and detail navigation.
     */
    var isFromHistory: Boolean? = false
    private var playerEventSubscription: Subscription2? = null
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * True until the first prepareMedia that reaches the player setup; that call takes the full
     * setup path once and clears it, and onPlayState ignores events while it is still true.
     */
    var autoPlay: Boolean = true
    var mediaName: String? = null
    private val tabTitles: ArrayList<String> = arrayListOf()
    /**
     * Subtitle display mode 0 to 3, stored in AppPrefs; the language button cycles it and
     * onTypeClicked applies it.
     */
    @JvmField
    var currentIndex: Int = 0
    /**
     * True once both A-B points are set; it turns on the A-B branch of the seek bar listener and
     * makes the single-line repeat and A-B buttons refuse with a toast.
     */
    var controlBarShown: Boolean = false
    /**
     * True while a single subtitle line repeats; selectMessage moves the repeated range when it is
     * set, and onPlaybackEvent clears it before jumping to another line.
     */
    @JvmField
    var circulateEnabled: Boolean = false
    /**
     * Set when the activity pauses outside picture-in-picture, or stops while in it; resumeOnFocus
     * won't restart playback while it is set, and onResume clears it.
     */
    private var isPaused: Boolean = false
    /**
     * Set before opening the read-after or intensive pages so that onResume starts playback again
     * when the user comes back.
     */
    private var isLaunchingExercise: Boolean = false
    /**
     * Drives refreshPlayback every 250 ms; it is replaced, never reused, because a cancelled
     * java.util.Timer takes no new tasks.
     */
    var progressTimer: Timer? = null
    /**
     * Upload timer created by restartTimer and stopped by cancelTimer in onPause and onDestroy.
     */
    private var timer: Timer? = null
    private val circulateIndices = mutableListOf<Int>()
    private var isFlagSet = false
    var seekLocked: Boolean = false
    /**
     * Start and end of the repeated line in seconds, built by startAbRepeat; its last element goes
     * to the player as the repeat point.
     */
    val abTimes: MutableList<Int> = ArrayList()
    /**
     * Index of the subtitle line now shown; refreshPlayback, selectMessage and the previous and
     * next buttons all move it.
     */
    var currentPosition: Int = 0
    /**
     * Last positive player time in milliseconds; the A-B markers take their points from it, so
     * they lag the player by at most one refresh tick.
     */
    private var currentTime: Long = 0
    /**
     * Duration in milliseconds, 0 until refreshPlayback sees a positive value; zero disables
     * seeking from the bar and the A-B markers.
     */
    private var duration: Long = 0
    /**
     * Last text written to the left time label, compared so the label is only rewritten when the
     * formatted time changes.
     */
    private var currentTimeText: String = ""
    /**
     * Views looked up once by getCachedView and reused on later calls.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * A-B points in milliseconds: just A after layoutAbMarkers, then [A, B] after setAbPointB;
     * resetPlayer clears it.
     */
    val pendingPositions: MutableList<Int> = mutableListOf()
    /**
     * Start and end in milliseconds of the repeated subtitle line, set by setAbRange.
     */
    val abTimePoints: MutableList<Int> = mutableListOf()
    /**
     * Pages for the tabs, rebuilt with tabTitles by setupViewPager; the same index in both lists
     * belongs to the same tab.
     */
    val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Speed last applied by setPlaySpeed, also passed to the speed popup as its current value.
     */
    var playbackSpeed: Float = 1.0f
    private val recommendViewModel by viewModels<RecommendViewModel>()
    /**
     * Created on first use and kept for the activity's life, so showProgramSelector can check
     * whether this same instance is already added or showing.
     */
    val recommendDialog: RecommendBottomDialog by lazy { RecommendBottomDialog() }
    private val lazyState: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    private var isTrackingTouch: Boolean = false
    /**
     * Attached to mediaSeekBar in init; it enforces both loop modes on progress changes and turns
     * finished drags into seeks.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // While a section loop is active, playback that leaves the section is sent back to its start
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Example: with pendingPositions [10000, 20000], progress 20600 is past 20500 and
            // jumps back to 10000, 9400 is below 9500 and does the same, while 20400 is left
            // alone.
            if (controlBarShown && pendingPositions.isNotEmpty() && pendingPositions.size == 2) {
                if (progress > pendingPositions.last() + 500) {
                    currentPlayer()?.seekTo(pendingPositions.first())
                } else if (progress < pendingPositions.first() - 500) {
                    currentPlayer()?.seekTo(pendingPositions.first())
                }
            }
            // Example: for a repeated line [4000, 7000], progress 7301 or 3699 seeks back to 4000;
            // anything from 3700 to 7300 is left alone.
            if (circulateEnabled && abTimePoints.isNotEmpty() && abTimePoints.size == 2) {
                if (progress > abTimePoints.last() + 300) {
                    currentPlayer()?.seekTo(abTimePoints.first())
                } else if (progress < abTimePoints.first() - 300) {
                    currentPlayer()?.seekTo(abTimePoints.first())
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = true
        }

        // Seeking by hand is only allowed inside the looped section while a loop is active
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = false
            // While duration is 0 the bar's max was never set by refreshPlayback, so the drag is
            // ignored.
            if (0L == duration) return
            if (!controlBarShown && !circulateEnabled) {
                currentPlayer()?.seekTo(seekBar.progress)
                return
            }
            // A drag landing strictly between A and B is applied; one outside is not, and the next
            // refresh tick moves the bar back to the player time.
            if (controlBarShown && seekBar.progress > pendingPositions.first() && seekBar.progress < pendingPositions.last()) {
                currentPlayer()?.seekTo(seekBar.progress)
            }
            if (circulateEnabled && seekBar.progress > abTimePoints.first() && seekBar.progress < abTimePoints.last()) {
                currentPlayer()?.seekTo(seekBar.progress)
            }
        }
    }
    private var seekThresholdMs: Int = 6000
    /**
     * The progress timer posts this to the player view, so refreshPlayback runs on the main thread
     * on each tick.
     */
    private val delayedTask: Runnable = Runnable { refreshPlayback(this) }

    companion object {
        /**
         * Called from init only when the route extra is true, after the tab layout has been laid
         * out; it selects the last tab, which is the reading page unless isFromHistory left it
         * out, then re-runs prepareMedia.
         */
        private fun selectProgramTab(activity: ListeningMediaActivity) {
            (activity.getCachedView(R.id.tab_media_program) as TabLayout).getTabAt(activity.fragments.lastIndex)?.select()
            activity.prepareMedia()
        }

        private fun onBackClick(activity: ListeningMediaActivity, view: View?) {
            activity.finishAfterTransition()
        }

        /**
         * A null speed falls back to 1.0.
         */
        private fun applySpeed(activity: ListeningMediaActivity, f: Float?) {
            activity.playerView?.setSpeed(f ?: 1.0f)
        }

        /**
         * Completion handler set by prepareMedia. It either replays the last item or moves the
         * selection flag to the next entry and prepares it, then shows the pause icon.
         */
        private fun handleCompletion(activity: ListeningMediaActivity, player: IMediaPlayer?) {
            val isFromRecommend = activity.items?.last()?.isFromRecommend == true
            val isLastItem = activity.items?.let { activity.findSelectedIndex() == it.lastIndex } == true
            // Example: with the recommend switch on and the last item finishing, a one-item list
            // or a last item marked isFromRecommend is prepared again and restarted instead of
            // advancing.
            if (activity.isInitFlag && isLastItem) {
                val itemList = activity.items
                if (itemList != null) {
                    if (itemList.size == 1 || isFromRecommend) {
                        activity.prepareMedia()
                        activity.enterPlayingState()
                        return
                    }
                }
            }
            (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_play)
            // The selected index comes from findSelectedIndex; if nothing is selected it returns
            // -1, so nextIndex is 0 and the first entry is picked.
            if (!activity.items.isNullOrEmpty() && (activity.items?.size ?: 0) > 0) {
                activity.items?.let { itemList ->
                    val nextIndex = activity.findSelectedIndex() + 1
                    if (nextIndex >= itemList.size) {
                        // Wraps to the start: only the first entry is flagged here, and since
                        // findSelectedProgram scans from index 0, prepareMedia picks the first
                        // entry even though the finished one is still flagged.
                        itemList.first()?.isSelected = true
                        activity.prepareMedia()
                        (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                    } else {
                        // Example: three items with index 1 selected give nextIndex 2; the loop
                        // sets item 2 and clears items 0 and 1, so prepareMedia then plays item 2.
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
                        activity.prepareMedia()
                        (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                    }
                }
            }
        }

        /**
         * State 0 goes to onPlayState, 9 shows the pause icon and restarts the progress timer, 8
         * shows the play icon and stops it; other states are ignored.
         */
        private fun handlePlayState(activity: ListeningMediaActivity, event: PlayStateEvent) {
            when (event.state) {
                0 -> activity.onPlayState(event)
                9 -> {
                    (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                    activity.startProgressTimer()
                }
                8 -> {
                    (activity.getCachedView(R.id.tv_bar1_play) as TextView).setBackgroundResource(R.drawable.icon_program_bottom_video_play)
                    activity.cancelProgressTimer()
                }
            }
        }

        /**
         * Only events whose task matches the current program's prefix and filename are handled;
         * events for other items on the same bus fall through.
         */
        @JvmStatic
        fun onDownloadEvent(activity: ListeningMediaActivity, downloadEvent: DownloadEvent) {
            //没有播放
            if (activity.currentProgram == null) {
                return
            }
            //不是当前播放的
            if (downloadEvent.task.prefix != activity.currentProgram!!.prefix || downloadEvent.task
                    .filename != activity.currentProgram!!.filename
            ) {
                return
            }
            // State 3 with error code 1 re-runs loadLrcEntities for the current program; states 4
            // and 1 only show toasts chosen by error code.
            when (downloadEvent.state) {
                3 -> if (downloadEvent.errorCode == 1) {
                    activity.loadLrcEntities()
                }
                4 -> when (downloadEvent.errorCode) {
                    1 -> activity.showToast5("\u6587\u672c\u52a0\u8f7d\u5931\u8d25..\u8bf7\u5c1d\u8bd5\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d..")
                    0 -> activity.showToast5("\u672a\u77e5\u9519\u8bef \u8bf7\u5c1d\u8bd5\u91cd\u65b0\u4e0b\u8f7d~")
                }
                1 -> if (downloadEvent.errorCode == 0) {
                    activity.showToast5("\u5df2\u7ecf\u5f00\u542f\u4e0b\u8f7d~")
                }
            }
        }

        /**
         * Handles a PositionEvent: out-of-range positions are ignored, only the given entry stays
         * selected, the whole list goes to AudioService with PLAY set to false, and the entry is
         * then prepared here.
         */
        @JvmStatic
        fun playSelectedItem(activity: ListeningMediaActivity, simplePositionEvent: PositionEvent) {
            if (activity.items == null || simplePositionEvent.position < 0 || simplePositionEvent.position >= activity.items!!.size) {
                return
            }
            var i = 0
            val size = activity.items!!.size
            while (i < size) {
                activity.items!![i].isSelected = i == simplePositionEvent.position
                i++
            }
            val intent = Intent()
            intent.setClass(activity.context, AudioService::class.java)
            intent.putExtra("COMMOND", 153)
            intent.putExtra("PLAY", false)
            intent.putExtra("intent_listening_video_mode", true)
            intent.putParcelableArrayListExtra("INIT_LISTEN", activity.items as ArrayList<CategoryProgramItemEntity.DatasBean>)
            ProgramLauncher.startAudioService(activity.context, intent)
            activity.prepareMedia()
        }

        /**
         * Programs that VipChecker reports as VIP get a toast instead of the share flow.
         */
        @JvmStatic
        fun onShareEvent(activity: ListeningMediaActivity, shareEvent: ShareEvent) {
            if (activity.currentProgram == null) {
                return
            }
            if (VipChecker.isVip(activity.currentProgram!!.prefix)) {
                activity.showToast5("vip\u8282\u76ee\u6682\u4e0d\u652f\u6301\u5206\u4eab\u54e6~")
            } else {
                activity.share(shareEvent)
            }
        }

        /**
         * Type 1 pauses and asks for a word translation, 4 starts playback and 2 closes the
         * translation sheet; other types are ignored.
         */
        @JvmStatic
        fun onMediaEvent(activity: ListeningMediaActivity, event: MediaEvent) {
            when (event.type) {
                1 -> activity.showWordMessage(event.text)
                4 -> activity.enterPlayingState()
                2 -> activity.hideVocabulary()
            }
        }

        /**
         * Only kinds 1 and 3 act; the kind 0 and kind 2 events this activity posts itself from
         * refreshPlayback, selectMessage and onLrcLoaded pass through here unhandled.
         */
        @JvmStatic
        fun onPlaybackEvent(activity: ListeningMediaActivity, event: MessageSelectEvent) {
            when (event.kind) {
                1 -> {
                    // Repeat is turned off before seeking so the seek bar listener does not pull
                    // playback back into the old line, and selectMessage therefore won't re-arm
                    // it; a position matching no line posts ResumeTask after 300 ms.
                    if (activity.circulateEnabled) {
                        activity.circulateEnabled = false
                        activity.playerView!!.seekTo(event.position)
                        val index = activity.findLrcIndex(event.position)
                        if (index >= 0) {
                            activity.selectMessage(index)
                        } else {
                            activity.postDelayed(ResumeTask(activity), 300)
                        }
                        if (!activity.isPlaying()) {
                            activity.enterPlayingState()
                        }
                    } else {
                        activity.playerView!!.seekTo(event.position)
                        if (!activity.isPlaying()) {
                            activity.enterPlayingState()
                        }
                    }
                    activity.hideVocabulary()
                }
                3 -> activity.pausePlayer()
            }
        }

        /**
         * Stores the chosen recommendation on the sheet, then asks the view model for
         * recommendations based on the first item's filename.
         */
        @JvmStatic
        fun onRecommendSelected(activity: ListeningMediaActivity, info: RecommendInfo?) {
            activity.recommendDialog.model = info
            activity.requestRecommend()
        }

        @JvmStatic
        fun onIndexChanged(activity: ListeningMediaActivity, integer: Int) {
            activity.selectMessage(integer)
        }

        @JvmStatic
        fun onUpdateMessage(activity: ListeningMediaActivity, message: String) {
            // The message text is not read.
            activity.showTranslation()
        }

        /**
         * Loads the full-screen ad through FullScreenAdHelper with a weak reference to this
         * activity; the listener calls below still capture the activity directly.
         */
        @JvmStatic
        fun onShowAdRequested(activity: ListeningMediaActivity, showAd: Boolean) {
            if (showAd) {
                FullScreenAdHelper.loadFullScreenAd(WeakReference(activity), object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdVideoBarClick() {
                    }

                    override fun onAdShow() {
                        activity.adShown = true
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onSkippedVideo() {
                        activity.pauseAndReset()
                    }

                    // Close resets only when onAdShow ran before it, so a close without a shown ad
                    // leaves playback as it is.
                    override fun onAdClose() {
                        if (activity.adShown) {
                            activity.pauseAndReset()
                        }
                    }
                })
            }
        }

        /**
         * Fed by recommendViewModel.resumeLiveData; false values do nothing.
         */
        @JvmStatic
        fun onResumeRequested(activity: ListeningMediaActivity, resume: Boolean) {
            if (resume) {
                (activity.getCachedView(R.id.player_view) as IjkPlayerView?)?.resume()
            }
        }

        /**
         * Fed by recommendViewModel.shareFlag, which the view model fills after share asks it for
         * a code for event type 5.
         */
        @JvmStatic
        fun onCopyShareCode(activity: ListeningMediaActivity, shareCode: String?) {
            ViewUtils.copyText(activity, shareCode, false)
            ToastUtils.show(activity, "\u5df2\u590d\u5236\u5206\u4eab\u7801\uff0c\u5feb\u53bb\u7c98\u8d34\u5427~")
        }

        @JvmStatic
        fun onWordsTranslated(activity: ListeningMediaActivity, data: WordsTranslateData?) {
            activity.showWordTranslate(data)
        }

        /**
         * Same mapping as the mediator lambda in setupViewPager; position must be below
         * tabTitles.size.
         */
        @JvmStatic
        fun bindTabText(activity: ListeningMediaActivity, tab: TabLayout.Tab, position: Int) {
            tab.text = activity.tabTitles[position]
        }


        // Syncs the seek bar, the time labels and the highlighted subtitle line with the player.
        @JvmStatic
        fun refreshPlayback(activity: ListeningMediaActivity) {
            // Until subtitles are loaded, neither the seek bar nor the time labels are updated,
            // even while the video plays.
            if (activity.lrcEntries == null) return
            val currTime: Int = activity.playerView!!.getCurrTime()
            val duration: Int = activity.playerView!!.getDuration()
            // Duration is cached and the bar's max reset only when the player reports a new
            // positive value, for example 0 while preparing and then 185000 once known.
            if (duration > 0 && duration.toLong() != activity.duration) {
                activity.duration = duration.toLong()
                val durationText: String = TimeUtils.formatTime(duration.toLong())
                activity.runOnUiThread {
                    setDurationDisplay(activity, duration, durationText)
                }
            }
            // A time of 0 leaves currentTime, the line and every label unchanged.
            if (currTime > 0) {
                activity.currentTime = currTime.toLong()
                val findLrcIndex: Int = activity.findLrcIndex(currTime)
                // Example: lines [0, 3000) and [3000, 6500) with currTime 3200 give index 1; if
                // currentPosition was 0, the selection flags, both text views and a kind 0
                // MessageSelectEvent are updated. Between lines, where findLrcIndex returns -1,
                // the previous line stays shown.
                if (findLrcIndex != activity.currentPosition && -1 != findLrcIndex) {
                    activity.currentPosition = findLrcIndex
                    for (i in activity.lrcEntries!!.indices) {
                        activity.lrcEntries!![i].setIsSelected(i == activity.currentPosition)
                    }
                    activity.chineseText!!.setText(activity.lrcEntries!![activity.currentPosition].chinese.trim { it <= ' ' })
                    activity.englishText!!.setText(activity.lrcEntries!![activity.currentPosition].english.trim { it <= ' ' })
                    EventBus.getDefault().post(
                        MessageSelectEvent(
                            0,
                            findLrcIndex
                        )
                    )
                }
                activity.runOnUiThread {
                    updateProgress(activity, currTime)
                }
                val timeText: String = TimeUtils.formatTime(currTime.toLong())
                // The label is rewritten only when formatTime gives a different string from last
                // time, not on every 250 ms tick.
                if (!TextUtils.isEmpty(activity.currentTimeText) && activity.currentTimeText == timeText) {
                    return
                }
                activity.currentTimeText = timeText
                activity.runOnUiThread {
                    updateTimeLeft(activity, timeText)
                }
            }
        }

        @JvmStatic
        fun setDurationDisplay(activity: ListeningMediaActivity, duration: Int, durationText: String) {
            if (activity.mediaSeekBar != null) {
                activity.mediaSeekBar?.setMax(duration)
            }
            if (activity.mediaTimeRight != null) {
                activity.mediaTimeRight?.setText(durationText)
            }
        }

        @JvmStatic
        fun updateProgress(activity: ListeningMediaActivity, currTime: Int) {
            if (activity.mediaSeekBar != null) {
                activity.mediaSeekBar?.setProgress(currTime)
            }
        }

        @JvmStatic
        fun updateTimeLeft(activity: ListeningMediaActivity, timeText: String) {
            if (activity.timeLeftText != null) {
                activity.timeLeftText?.setText(timeText)
            }
        }

        /**
         * Posted 5000 ms after showMediaAdVip makes the badge visible.
         */
        @JvmStatic
        fun hideMediaAdVip(activity: ListeningMediaActivity) {
            activity.findViewById<ImageView>(R.id.media_ad_vip).setVisibility(View.GONE)
        }

        @JvmStatic
        fun onMediaAdClick(view: View?) {
            RouteNavigator.open("renrabex_app_listening_media_ad")
        }

        /**
         * Runs on the IO scheduler inside loadLrcEntities; null input yields null, and a missing
         * prefix or filename is passed to the parser as an empty string.
         */
        @JvmStatic
        fun toLrcEntity(datasBean: CategoryProgramItemEntity.DatasBean?): LrcEntity? {
            var lrcEntity: LrcEntity? = null
            if (datasBean != null) {
                lrcEntity = LessonFiles.parseSubtitle(
                    1,
                    datasBean.prefix ?: "",
                    datasBean.filename ?: "",
                    datasBean.lrc
                )
            }
            return lrcEntity
        }

        /**
         * Runs on the UI scheduler. A null entity changes nothing; otherwise lrcEntity is
         * replaced, lrcEntries only when the new list is non-null, and a kind 2 MessageSelectEvent
         * carries the entity and program to other listeners.
         */
        @JvmStatic
        fun onLrcLoaded(
            activity: ListeningMediaActivity,
            lrcEntity: LrcEntity?
        ) {
            if (lrcEntity != null) {
                activity.lrcEntity = lrcEntity
                if (lrcEntity.list_message != null) {
                    activity.lrcEntries = lrcEntity.list_message
                }
                EventBus.getDefault()
                    .post(MessageSelectEvent(2, lrcEntity, activity.currentProgram))
            }
        }

        @JvmStatic
        fun onLoadError(e: Throwable) {
            ErrorLogger.log(e)
        }
    }

    /**
     * onTypeClicked runs first so the subtitle-mode label picks its night or day drawable; the
     * divider visibility values 4 and 0 are View.INVISIBLE and View.VISIBLE.
     */
    override fun applyNightMode(night: Boolean) {
        onTypeClicked()
        val lesson = if (night) getColor(com.zalravia.universal.R.color.color_141414) else Color.WHITE
        val accent = if (night) getColor(com.zalravia.universal.R.color.ranran_aaaaaa) else getColor(com.zalravia.universal.R.color.black_333)
        val icon = if (night) Color.WHITE else getColor(com.zalravia.universal.R.color.black_333)
        findViewById<LinearLayout>(R.id.ll_bottom_setting)?.setBackgroundColor(lesson)
        findViewById<LinearLayout>(R.id.ll_bottom_control)?.setBackgroundColor(lesson)
        findViewById<TextView>(R.id.listening_media_divider).visibility = if (night) 4 else 0
        findViewById<View>(R.id.v_bottom_split).setBackgroundColor(lesson)
        abLayout?.setBackgroundColor(lesson)
        findViewById<LinearLayoutCompat>(R.id.rl_top)?.setBackgroundColor(lesson)
        findViewById<RelativeLayout>(R.id.rl_media_channel).setBackgroundColor(lesson)
        findViewById<TabLayout>(R.id.tab_media_program)
            ?.setTabTextColors(accent, getColor(R.color.tab_program_indicator))
        // Icons and compound drawables take the icon colour, text takes the accent colour; the
        // navigation and status bars take the background colour, with light status-bar content
        // only by day.
        NightModeUtil.tintImageViews(
            this, icon,
            findViewById<ImageView>(R.id.rl_back),
            shareButton,
            findViewById<ImageView>(R.id.rl_note),
            settingButton,
            findViewById<AppCompatImageView>(R.id.iv_program_channel)
        )
        NightModeUtil.tintDrawables(
            this, icon,
            findViewById<TextView>(R.id.tv_bar2_speak),
            findViewById<TextView>(R.id.tv_bar2_intensive),
            findViewById<TextView>(R.id.tv_bar2_ab),
            findViewById<TextView>(R.id.tv_bar1_play),
            findViewById<TextView>(R.id.rl_bar1_last_text),
            findViewById<TextView>(R.id.rl_bar1_next_text),
            findViewById<TextView>(R.id.rl_bar1_expand_text)
        )
        NightModeUtil.setTextColors(
            this, accent,
            titleView,
            findViewById<AppCompatTextView>(R.id.tv_program_channel_name),
            findViewById<AppCompatTextView>(R.id.tv_program_channel_name),
            findViewById<TextView>(R.id.tv_bar2_ce_text),
            findViewById<TextView>(R.id.tv_bar2_ab_text),
            findViewById<TextView>(R.id.tv_bar2_intensive_text),
            findViewById<TextView>(R.id.tv_bar2_speed),
            findViewById<TextView>(R.id.tv_bar2_speak_text),
            findViewById<TextView>(R.id.tv_bar2_speed_text),
            findViewById<TextView>(R.id.tv_time_left),
            findViewById<TextView>(R.id.tv_time_right),
            findViewById<TextView>(R.id.rl_ab_exit_text),
            findViewById<TextView>(R.id.rl_ab_reset_text)
        )
        window.navigationBarColor = lesson
        StatusBarUtil.setStatusBarColor(this, lesson, !night)
    }

    /**
     * Switches the page to the selected entry: sets title and tabs, makes sure the subtitle file
     * is present and valid, picks a local or remote media source, and starts or swaps playback. A
     * null selection shows a toast and finishes the activity.
     */
    fun prepareMedia() {
        currentProgram = findSelectedProgram()
        titleView?.text = currentProgram?.title ?: ""
        AnalyticsTracker.trackModuleEvent(
            "1000", "BOKE",
            currentProgram?.filename ?: "",
            currentProgram?.prefix
        )
        // Runs before the null check, so even a null program rebuilds the tabs from empty fields
        // before the activity finishes.
        setupViewPager()
        if (currentProgram != null) {
            contentBean =
                ProgramCacheHolder.getInstance().getCache().findByPrefix(currentProgram!!.prefix)
            // 检查本地歌词文件是否存在，校验 md5
            val path = LessonFiles.getLessonPath(
                currentProgram!!.prefix,
                currentProgram!!.filename, currentProgram!!.lrc
            )
            // The local file is kept only when its MD5 and lrc_md5 are both non-empty and equal
            // ignoring case; an empty lrc_md5 means delete and download again every time.
            val exists = LessonFiles.fileExists(path)
            if (exists) {
                val f = File(path)
                val md5 = FileStorage.md5Of(f)
                var check = false
                if (!TextUtils.isEmpty(md5)) {
                    if (!TextUtils.isEmpty(currentProgram!!.lrc_md5)) {
                        check =
                            currentProgram!!.lrc_md5.equals(md5, true)
                    }
                }
                if (!check) {
                    // 不通过 ->  重新下载
                    f.delete()
                    DubbingStorage.getInstance().downloadLessonAssets(currentProgram!!, 1, CountDownLatch(1))
                } else {
                    // 通过 -> 读取本地歌词
                    loadLrcEntities()
                }
            } else {
                // 不存在 -> 直接下载
                DubbingStorage.getInstance().downloadLessonAssets(currentProgram!!, 1, CountDownLatch(1))
            }

            // A downloaded mp3 under the lesson path is preferred; otherwise the mp3 field is
            // passed on as is.
            mediaName = if (LessonFiles.fileExists(
                    LessonFiles.getLessonPath(
                        currentProgram?.prefix,
                        currentProgram?.filename, currentProgram?.mp3
                    )
                )
            ) LessonFiles.getLessonPath(
                currentProgram?.prefix,
                currentProgram?.filename, currentProgram?.mp3
            ) else currentProgram?.mp3

            if (autoPlay) {
                var programSpeed = 0
                // A per-media speed is read from PrefsHelper under the media name; missing or
                // non-integer values give 0, which goes to the video view unchanged.
                if (!TextUtils.isEmpty(PrefsHelper.getString(mediaName ?: "", this))) {
                    try {
                        programSpeed = Integer.parseInt(PrefsHelper.getString(mediaName ?: "", this)!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        programSpeed = 0
                    }
                }

                // Returns before autoPlay is cleared, so the next prepareMedia takes this full
                // setup path again.
                if(mediaName.isNullOrEmpty()){

                    showToast("视频源出现问题，请稍后重试")
                    return
                }

                playerView?.let { ijkPlayer ->
                    ijkPlayer.videoView?.run {
                        setTitle(currentProgram?.title)
                        setSpeed(programSpeed)
                        setMediaPath(mediaName)

                        // When the audio service exists, playback starts from its current
                        // position.
                        if (AudioService.getInstance() != null) {
                            playerView?.seekTo(AudioService.getInstance().currentPosition)
                        }
                        start()
                    }
                }
                loadLrcEntities()
                // The completion listener is set only on this first path.
                playerView?.setOnCompletionListener {
                    handleCompletion(this, it)
                }
                getCachedView(R.id.tv_bar1_play).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                // Cleared so later calls, such as those from handleCompletion or playSelectedItem,
                // take the else branch and only swap the media URL.
                autoPlay = false
                recordHistory()
            } else {
                playerView!!.setTitle(currentProgram!!.title)
                playerView!!.setOtherUrlAndPlay(mediaName)
            }
        } else {
            showToast5("出现了些状况~请尝试重新进入~")
            finish()
        }
    }

    /**
     * Writes a history row for the current filename and remembers the filename under the key
     * prefix + "_memory_filename". Logged-in users also go through UserProgramSync, whose success
     * callback writes another row; the row after the if/else is written in every case.
     */
    fun recordHistory() {
        if (currentProgram == null) return
        val objectBean = UserDaoProvider.getInstance().getUserDao().user
        if(objectBean == null)
        { // 未登录
            HistoryDaoProvider.instance.historyDao.insert(
                HistoryEntity().apply {
                    this.filename = currentProgram!!.filename
                    this.timestamp = System.currentTimeMillis()
                }
            )
        }
        else
        { // 登录后
            UserProgramSync.getInstance().subscribe(
                "", objectBean.id, 2, currentProgram!!.filename, true,
                null, object : SubscribeCallback {
                    override fun onSuccess() {
                        HistoryDaoProvider.instance.historyDao.insert(
                            HistoryEntity().apply {
                                this.filename = currentProgram!!.filename
                                this.timestamp = System.currentTimeMillis()
                            }
                        )
                    }

                    override fun onFailure() {}
                })
        }
        HistoryDaoProvider.instance.historyDao.insert(
            HistoryEntity().apply {
                this.filename = currentProgram!!.filename
                this.timestamp = System.currentTimeMillis()
            }
        )
        PrefsHelper.saveString(
            currentProgram!!.prefix + "_memory_filename",
            this,
            currentProgram!!.filename
        )
    }

    /**
     * Applies a speed to the player and the label, and when b is true stores it per program prefix
     * through AppPrefs. Example: setPlaySpeed(1.25f, true) shows "1.25x" and stores 1.25 under the
     * current prefix.
     */
    fun setPlaySpeed(f: Float?, b: Boolean?) {

        playbackSpeed = f?:1f
        // Run through the player view's message queue rather than right away.
        playerView?.post { applySpeed(this , f)}
        (getCachedView(R.id.tv_bar2_speed) as TextView).text = "${f}x"
        if (b == true) {
            currentProgram?.prefix?.let {
                AppPrefs.setFloatValue(
                    it,
                    playbackSpeed
                )
            }
        }
    }

    /**
     * Downloads need a logged-in user with a user object; otherwise the login screen opens. An mp3
     * already under the lesson path only shows a toast, and an empty prefix stops with an error
     * toast.
     */
    fun downloadItem(bean: CategoryProgramItemEntity.DatasBean) {
        val currentUser = UserSession
        if (!currentUser.isLogin) {
            LoginLauncher.launch(context)
            return
        }
        if (currentUser.getUser() == null) {
            LoginLauncher.launch(context)
            return
        }
        if (LessonFiles.fileExists(
                LessonFiles.getLessonPath(
                    bean.prefix,
                    bean.filename, bean.mp3
                )
            )
        ) {
            ToastMaker.showToast(context, "该节目已经下载好了~", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(bean.prefix)) {
            showToast("节目详情加载失败，请稍后重试")
            return
        }
        // Program details are fetched as JSON from the base URL plus the prefix, and
        // ProgramDetailCallback gets the item and this activity.
        val url = ApiUrl.baseUrl + bean.prefix
        if (!TextUtils.isEmpty(url)) {
            val params = RequestParams(url)
            params.addHeader("Accept", "application/json")
            HttpHelper.getInstance().get2(
                params,
                ProgramDetailCallback(bean, this)
            )
        } else {
            showToast("节目详情加载失败，请稍后重试")
        }
    }

    /**
     * Only cancels; startProgressTimer always builds a new Timer afterwards.
     */
    fun cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
    }

    /**
     * Leaves A-B mode: hides the marker and setter, clears the points and controlBarShown, which
     * turns off the A-B branch of the seek bar listener. Tab switches and the speak and intensive
     * actions call it too.
     */
    fun resetPlayer() {
        showAbResetOnly()
        abMainLayout!!.visibility = View.GONE
        controlBarShown = false
        pendingPositions.clear()
    }

    /**
     * Ends single-line repeat and restores the repeat icon; abTimePoints keeps its old values, but
     * the seek bar listener ignores them once circulateEnabled is false.
     */
    fun resetCirculate() {
        circulateEnabled = false
        findViewById<TextView>(R.id.tv_bar1_circulate)
            .setBackgroundResource(if (isNightMode()) R.drawable.icon_program_single_white else R.drawable.icon_program_single)
        circulateIndices.clear()
    }

    /**
     * Reports the selected program's filename to the view model at once and then every 10000 ms,
     * on the Timer's own thread; any earlier timer is cancelled first.
     */
    fun restartTimer() {
        if (timer != null) {
            timer?.cancel()
        }
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                recommendViewModel.uploadPlayRecord(
                    findSelectedProgram()?.filename
                )
            }
        }
        // runs immediately, then every 10000ms
        timer?.schedule(task, 0, 10000)
    }

    /** Index of the subtitle line whose time range contains [position], or -1. */
    fun findLrcIndex(position: Int): Int {
        // Lines are treated as half-open ranges, so a position equal to one line's end belongs to
        // the next. Example: for [0, 3000) and [3000, 6500), 3000 gives 1 and 6500 gives -1 unless
        // a later line starts there. lrcEntries must be loaded.
        val size = lrcEntries!!.size
        for (i in 0 until size) {
            if (TimeUtils.parseTime(lrcEntries!![i].time_start) <= position &&
                TimeUtils.parseTime(lrcEntries!![i].time_end) > position
            ) {
                return i
            }
        }
        return -1
    }

    /**
     * Linear scan returning the first flagged entry, or null; items and every isSelected must be
     * non-null.
     */
    fun findSelectedProgram(): DatasBean? {
        val size = items!!.size
        for (i in 0 until size) {
            if (items!![i]!!.isSelected!!) {
                return items!![i]
            }
        }
        return null
    }

    /**
     * Same scan as findSelectedProgram, giving -1 when nothing is flagged.
     */
    fun findSelectedIndex(): Int {
        val size = items!!.size
        for (i in 0 until size) {
            if (items!![i]!!.isSelected!!) return i
        }
        return -1
    }

    fun currentPlayer(): IjkPlayerView? = playerView

    fun mediaTitle(): String {
        return currentProgram!!.prefix + " " + currentProgram!!.filename + " media"
    }

    /**
     * Results come back through the view model; only the first item's filename is used, whichever
     * entry is selected.
     */
    fun requestRecommend() {
        recommendViewModel?.requestByFileName(items?.firstOrNull()?.filename)
    }

    /**
     * Builds title, description, link and image for the current program and sends them to the
     * channel picked by event.type. Types 0 and 1 go to ShareUtil helpers, 3 and 4 go through
     * WechatUtil with different SendMessageToWX scenes, and 5 asks the view model for a share
     * code.
     */
    fun share(event: ShareEvent) {
        if (currentProgram != null) {
            recommendViewModel.countEvent("share_program_item")
            val title = currentProgram!!.title
            val link = ApiServiceProvider.webBaseUrl + "#/share/lesson?fileNameStr=" + currentProgram!!.filename
            // Default share image, replaced below by the program's icon_url when that is
            // non-empty.
            var imageUrl: String? = "http://img.share.example/web_appshare_ABC.png"
            val description: String
            if (currentProgram != null) {
                description = currentProgram?.description ?: ""
                if (!currentProgram?.icon_url.isNullOrEmpty()) {
                    imageUrl = currentProgram?.icon_url
                }
            } else {
                imageUrl = "http://img.share.example/web_appshare_ABC.png"
                description = ""
            }
            when (event.type) {
                0 -> ShareUtil.shareToQq(this, title, description, link, imageUrl, "", shareListener)
                1 -> {
                    val imageUrls = ArrayList<String?>()
                    imageUrls.add(imageUrl)
                    ShareUtil.shareToQzone(this, title, description, link, imageUrls, shareListener)
                }
                3 -> if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    showToast("\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1")
                } else {
                    // The image is loaded as a Bitmap by Glide, then shared on an IO coroutine
                    // from lifecycleScope, which is cancelled if the activity is destroyed first.
                    Glide.with(this).asBitmap().load(imageUrl).into(object : BitmapTarget<Bitmap>() {
                        override fun onResourceReady(myBitmap: Bitmap, transition: GlideTransition<in Bitmap>?) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                WechatUtil.shareWebPage(
                                    this@ListeningMediaActivity, myBitmap, title, description, link,
                                    SendMessageToWX.Req.WXSceneSession
                                )
                            }
                        }
                    })
                }
                4 -> if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    showToast("\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1")
                } else {
                    Glide.with(this).asBitmap().load(imageUrl).into(object : BitmapTarget<Bitmap>() {
                        override fun onResourceReady(myBitmap: Bitmap, transition: GlideTransition<in Bitmap>?) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                WechatUtil.shareWebPage(
                                    this@ListeningMediaActivity, myBitmap, title, description, link,
                                    SendMessageToWX.Req.WXSceneTimeline
                                )
                            }
                        }
                    })
                }
                // No direct result: the code arrives later through shareFlag and onCopyShareCode
                // copies it to the clipboard.
                5 -> recommendViewModel.getShareCode(
                    currentProgram?.filename,
                    if (isFromHistory == true) "ugc" else ""
                )
            }
        }
    }

    /**
     * Shows the reset control and hides the setter panel; resetPlayer uses it when leaving A-B
     * mode.
     */
    fun showAbResetOnly() {
        abResetLayout!!.visibility = View.VISIBLE
        abLayout!!.visibility = View.GONE
    }

    /**
     * Ignored after destroy; only true starts playback.
     */
    fun onAutoPlayChanged(isAutoPlay: Boolean?) {
        if (this.isDestroyed()) return

        if (isAutoPlay == true) {
            enterPlayingState()
        }
    }

    /**
     * Reads the stored mode and applies it: label drawable, which of the two subtitle views shows,
     * an analytics event, and writes the same index back. A value outside 0 to 3 sets currentIndex
     * but changes nothing visible.
     */
    fun onTypeClicked() {
        val type = AppPrefs.getPlayIndex()
        currentIndex = type
        when (type) {
            0 -> {
                // Chinese and English
                EventTracker.onEvent("program_translation_type", 0)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(
                    if (isNightMode()) R.drawable.label_text_all_white else R.drawable.label_text_all
                )
                englishText!!.visibility = View.VISIBLE
                chineseText!!.visibility = View.VISIBLE
                AppPrefs.setPlayIndex(0)
            }

            1 -> {
                // English only
                EventTracker.onEvent("program_translation_type", 1)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(if (isNightMode()) R.drawable.label_text_english_white else R.drawable.label_text_english)
                englishText!!.visibility = View.VISIBLE
                chineseText!!.visibility = View.GONE
                AppPrefs.setPlayIndex(1)
            }

            2 -> {
                // Chinese only
                EventTracker.onEvent("program_translation_type", 2)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(if (isNightMode()) R.drawable.label_text_chinese_white else R.drawable.label_text_chinese)
                englishText!!.visibility = View.GONE
                chineseText!!.visibility = View.VISIBLE
                AppPrefs.setPlayIndex(2)
            }

            3 -> {
                // No subtitles
                EventTracker.onEvent("program_translation_type", 3)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(if (isNightMode()) R.drawable.label_text_none_white else R.drawable.label_text_none)
                englishText!!.visibility = View.GONE
                chineseText!!.visibility = View.GONE
                AppPrefs.setPlayIndex(3)
            }
        }
    }


    /**
     * 绑定页面交互事件
     */
    private fun bindListeners() {
        settingButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        findViewById<ImageView>(R.id.rl_note).setOnClickListener(this)


        // Two EventTracker channels feed line selection and the switch back to both languages; the
        // LiveData observers below are tied to this activity's lifecycle.
        EventTracker.observe(this, "program_position_change") { index: Int -> onIndexChanged(this, index) }
        EventTracker.observe(this, "program_show_translation") { message: String -> onUpdateMessage(this, message) }
        // playFlag may trigger a full-screen ad; adFlag starts playback whatever value it carries.
        recommendViewModel.playFlag.observe(this) { onShowAdRequested(this, it) }
        recommendViewModel.adFlag.observe(this) {
            enterPlayingState()
        }
        recommendViewModel.resumeLiveData.observe(this) { onResumeRequested(this, it) }
        recommendViewModel.shareFlag.observe(
            this,
            Observer { code: String -> onCopyShareCode(this, code) }
        )
        recommendViewModel.wordsTranslateLiveData.observe(
            this,
            Observer { data -> onWordsTranslated(this, data) }
        )

        // Each Rx field is first handed to SubscriptionManager.release, then replaced and
        // registered with SubscriptionManager.add; onDestroy unsubscribes the same fields.
        SubscriptionManager.release(playerEventSubscription)
        // Play-state and share events are observed on the main scheduler; the other streams below
        // have no observeOn here.
        playerEventSubscription = EventBus.getDefault().ofType(PlayStateEvent::class.java).observeOn(Rx1SchedulerProvider.main()).subscribe { handlePlayState(this, it) }
        SubscriptionManager.add(playerEventSubscription)

        // 监听下载事件
        SubscriptionManager.release(downloadSubscription)
        downloadSubscription = EventBus.getDefault().ofType(DownloadEvent::class.java)
            .subscribe { onDownloadEvent(this, it) }
        SubscriptionManager.add(downloadSubscription)
        SubscriptionManager.release(positionSubscription)
        positionSubscription = EventBus.getDefault().ofType(PositionEvent::class.java).subscribe { playSelectedItem(this, it) }
        SubscriptionManager.add(positionSubscription)
        // 监听分享事件
        SubscriptionManager.release(shareSubscription)
        shareSubscription = EventBus.getDefault().ofType(ShareEvent::class.java)
            .observeOn(Rx1SchedulerProvider.main()).subscribe { onShareEvent(this, it) }
        SubscriptionManager.add(shareSubscription)
        SubscriptionManager.release(eventSubscription)
        eventSubscription = EventBus.getDefault().ofType(MediaEvent::class.java).subscribe { onMediaEvent(this, it) }
        SubscriptionManager.add(eventSubscription)
        SubscriptionManager.release(messageSelectSubscription)
        messageSelectSubscription = EventBus.getDefault().ofType(MessageSelectEvent::class.java)
            .subscribe { event -> onPlaybackEvent(this, event) }
        SubscriptionManager.add(messageSelectSubscription)
    }

    /**
     * 初始化播放倍速
     */
    private fun initPlaybackSpeed() {
        // 获取默认倍速
        defaultSpeed = AppPrefs.getSpeed(this)
        // 如果预设倍速有值，优先使用预设的
        currentProgram?.prefix?.let {
            // A speed preset for the prefix replaces playbackSpeed; with no prefix the current
            // value, 1.0 at start, stays.
            playbackSpeed = AppPrefs.parseSpeed(it)
        }
        // Example: preset 1.0 with default 1.5 ends at 1.5; preset 1.25 stays 1.25 whatever the
        // default. Neither call persists the speed.
        setPlaySpeed(playbackSpeed, false)
        //如果预设倍速为1，但默认倍速不为1，则设置为默认倍速
        if (playbackSpeed == 1.0f&&  defaultSpeed!=1.0f){
            setPlaySpeed(defaultSpeed ?: 1.0f, false)
        }
    }

    /**
     * 初始化 ViewPager & TabLayout
     */
    private fun setupViewPager() {
        findViewById<AppCompatTextView>(R.id.tv_mdeia_program_channel_name).text = currentProgram?.program_title ?: ""
        findViewById<AppCompatTextView>(R.id.tv_media_program_desc_channel_name).text = currentProgram?.program_title ?: ""


        // Cleared because prepareMedia calls this on every program change.
        tabTitles.clear()
        fragments.clear()
        findViewById<RelativeLayout>(R.id.rl_media_program_desc_channel).visibility = View.GONE


        // 加载讲义内容
        var newInstance: Fragment
        val explainAli2 =currentProgram?.explain_ali2
        if (!explainAli2.isNullOrEmpty()) {
            findViewById<LinearLayoutCompat>(R.id.ll_media_program).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_media_program_desc_channel).visibility = View.GONE

            // The lecture tab comes first and exists only when explain_ali2 is non-empty, which
            // shifts the listening tab to index 1.
            tabTitles.add("讲义")
            newInstance = ProgramLectureFragment.newInstance(
                currentProgram?.prefix ?: "",
                "lecture_" + (currentProgram?.filename ?: ""),
                explainAli2.toString()
            )
            fragments.add(newInstance)

        }
        newInstance = ProgramFragment.newInstance(
            currentProgram?.prefix ?: "",
            currentProgram?.filename ?: "",
            currentProgram?.description ?: ""
        )
        fragments.add(newInstance)
        tabTitles.add("精听")
        // The reading tab is added only when isFromHistory is exactly false.
        if (isFromHistory == false ) {
            newInstance = ReadModeFragment.newInstance(currentProgram?.lrc, currentProgram?.filename,currentProgram?.mp3)
            fragments.add(newInstance)
            tabTitles.add("阅读")

        }else{
            shareButton?.visibility=View.VISIBLE
        }

        // The adapter returns the stored instances rather than building new ones, so each page is
        // the object kept in fragments.
        viewPager?.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }

        viewPager?.let { it.setup() }
        // Keeps every page alive off screen, so none is recreated when tabs change.
        viewPager?.offscreenPageLimit = fragments.size

        // The old mediator is detached and the old tab listener removed below, so repeated calls
        // don't stack callbacks on the same TabLayout.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_media_program), viewPager!!
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.apply { attach() }

        tabSelectedListener?.let { findViewById<TabLayout>(R.id.tab_media_program).removeOnTabSelectedListener(it) }
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            // Tabs are told apart by title: the play-mode icon hides on the reading tab, the
            // translate row shows only on the listening tab, and every tab but the listening one
            // leaves A-B mode.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    findViewById<ImageView>(R.id.iv_play_mode)?.setVisibility(
                        if ("阅读" != it.text) View.VISIBLE else View.GONE
                    )
                    findViewById<LinearLayout>(R.id.ll_translate)?.setVisibility(
                        if ("精听" == it.text) View.VISIBLE else View.GONE
                    )
                    if (tab.text == "精听") {
                        return
                    }
                    resetPlayer()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }.also { findViewById<TabLayout>(R.id.tab_media_program).addOnTabSelectedListener(it) }
    }

    /**
     * True only when the line at currentPosition exists and has a start time; the repeat, speak,
     * intensive and read actions check it before using currentPosition.
     */
    private fun hasCurrentLrcTime(): Boolean {
        val lrcEntity = this.lrcEntity ?: return false
        val messages = lrcEntity.list_message ?: return false
        if (messages.size <= currentPosition) return false
        val message = messages[currentPosition]
        return !TextUtils.isEmpty(message.time_start)
    }

    private fun isPlaying(): Boolean {
        return playerView!!.isPlaying
    }

    /**
     * Stops the progress timer, shows the play icon and asks the player to refresh; it does not
     * itself pause playback.
     */
    private fun updatePlayButton(b: Boolean?) {
            cancelProgressTimer()
            val tvPlay = findViewById<TextView>(R.id.tv_bar1_play)
            tvPlay.setBackgroundResource(R.drawable.icon_program_bottom_video_play)
            playerView?.refreshState()
    }

    /**
     * Clears the A-B points and then shows the setter again, so the user can mark a new A.
     */
    fun resetPlayback() {
        resetPlayer()
        showAbResetState()
    }

    /**
     * Jumps to a subtitle line and broadcasts it. Example: a line starting at "00:12.500" seeks to
     * 12500 when duration exceeds that; a start that parses below 1, or at or past duration (also
     * while duration is 0), is ignored.
     */
    fun selectMessage(position: Int) {
        if (position < 0) return
        if (position >= lrcEntity!!.getList_message().size) return

        val rawTime = lrcEntity!!.getList_message()[position].getTime_start()
        val seekMs = TimeUtils.parseTime(rawTime)

        if (seekMs < 1L || seekMs >= duration) return

        currentPosition = position
        EventBus.getDefault().post(MessageSelectEvent(0, currentPosition))

        // While repeat is on, the repeated range moves with the selected line.
        if (circulateEnabled) {
            setAbRange(position)
        }

        playerView?.seekTo(seekMs.toInt())
    }

    /**
     * Marks point A at the current time. Example: bar width 1000 px and a 14 dp margin of 42 px,
     * with currentTime 30000 and duration 120000, gives 42 + 916 * 30000 / 120000 = 271 px; the
     * math runs in Long because currentTime is Long.
     */
    fun layoutAbMarkers() {
        val dur = duration.toInt()
        if (dur == 0) return

        val layoutParams = abMainLayout!!.layoutParams as RelativeLayout.LayoutParams
        val margin = DensityUtil.dp2px(this, 14f)
        val leftPx = margin + (mediaSeekBar!!.width - margin * 2) * currentTime / dur
        layoutParams.setMargins(leftPx.toInt(), 0, 0, DensityUtil.dp2px(this, 14f))
        abMainLayout!!.layoutParams = layoutParams

        // pendingPositions holds only A until setAbPointB adds B; the A-B branch of the seek bar
        // listener needs exactly two entries.
        pendingPositions.clear()
        pendingPositions.add(currentTime.toInt())
        abMainLayout!!.visibility = View.VISIBLE
        abALayout!!.visibility = View.VISIBLE
        abSetALayout!!.visibility = View.GONE
        abSetLayout!!.visibility = View.VISIBLE
    }

    /**
     * B must be later than A, and A must exist; otherwise a toast is shown and nothing changes.
     */
    fun setAbPointB() {
        if (pendingPositions.size == 0 || currentTime <= pendingPositions[0]) {
            showToast5("B点需大于A点")
            return
        }

        val layoutParams = abMainLayout?.layoutParams as RelativeLayout.LayoutParams
        val margin = DensityUtil.dp2px(this, 16f)
        val dur = duration.toInt()
        if (dur == 0) return
        // Width uses a 16 dp margin. Example: bar width 1000 px, margin 48 px, A 30000, B 45000,
        // duration 120000 gives 904 * 15000 / 120000 = 113 px; it never drops below 13 dp so a
        // short span stays visible.
        val width = ((mediaSeekBar!!.width.toLong() - margin * 2) * (currentTime.toInt() - pendingPositions[0]) / dur).toInt()
        val minWidth = DensityUtil.dp2px(this, 13f)
        layoutParams.width = if (width < minWidth) minWidth else width
        abMainLayout!!.layoutParams = layoutParams

        pendingPositions.add(currentTime.toInt())
        abSetLayout?.visibility = View.GONE
        abCenterText?.visibility = View.VISIBLE
        abBottomLayout?.visibility = View.VISIBLE
        // Seeking to A and setting controlBarShown is what starts the A-B loop.
        seekToPendingStart()
    }

    /**
     * Ignored until the first prepareMedia has set up playback; then it copies the event progress
     * to the bar and resumes a stopped player unless the activity is paused.
     */
    fun onPlayState(event: PlayStateEvent) {
        if (!autoPlay) {
            mediaSeekBar?.progress = event.progress
            if (playerView != null && !playerView!!.isPlaying()) {
                resumeOnFocus()
            }
        }
    }

    fun setAbRange(position: Int) {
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

    /**
     * Shows the A-B setter in its initial state, where only set-A is offered; onClick refuses this
     * while A-B mode is already on.
     */
    fun showAbResetState() {
        abCenterText!!.visibility = View.INVISIBLE
        abALayout!!.visibility = View.INVISIBLE
        abBottomLayout!!.visibility = View.INVISIBLE
        abResetLayout!!.visibility = View.VISIBLE
        abLayout!!.visibility = View.VISIBLE
        abSetALayout!!.visibility = View.VISIBLE
        abSetLayout!!.visibility = View.GONE
    }

    /**
     * The VIP badge shows for 5000 ms and opens the ad route when tapped.
     */
    fun showMediaAdVip() {
        (getCachedView(R.id.media_ad_vip) as ImageView).visibility = View.VISIBLE
        (getCachedView(R.id.media_ad_vip) as ImageView?)?.postDelayed({ hideMediaAdVip(this@ListeningMediaActivity) }, 5000L)
        (getCachedView(R.id.media_ad_vip) as ImageView?)?.setOnClickListener { onMediaAdClick(it) }
    }

    /**
     * Does nothing while the sheet's dialog is showing and dismisses it when it is only added;
     * otherwise shows it. On data, all current items are cleared and the chosen ones are appended
     * as selected, so prepareMedia plays the first chosen entry.
     */
    fun showProgramSelector() {
        if (recommendDialog.dialog != null && recommendDialog.dialog!!.isShowing) return
        if (recommendDialog.isAdded()) {
            recommendDialog.dismiss()
            return
        }

        recommendDialog.show(supportFragmentManager)
        recommendDialog.onDataReady = { selected: List<CategoryProgramItemEntity.DatasBean>? ->
            var copy: MutableList<CategoryProgramItemEntity.DatasBean>? = null
            if (items != null) {
                for (item in items!!) {
                    if (item == null) continue
                    item.isSelected = false
                }
                copy = items!!.toMutableList()
            }
            if (selected != null) {
                for (item in selected) {
                    item.isSelected = true
                }
                copy?.addAll(selected)
                this@ListeningMediaActivity.items = copy
                prepareMedia()
            }
            startProgressTimer()
        }

        // Cancelling the sheet sets the view model's errorFlag to true.
        recommendDialog.onCancel = { recommendViewModel.errorFlag.value = true }
    }

    /**
     * Pauses first so the word isn't talked over; the translation result comes back through
     * wordsTranslateLiveData and onWordsTranslated.
     */
    fun showWordMessage(json: String?) {
        if (isDestroyed) return
        if (isPlaying()) {
            pausePlayer()
        }
        json?.let { recommendViewModel.translateWord(it) }
    }

    /**
     * Shown under the tag that hideVocabulary looks up to close it.
     */
    fun showWordTranslate(data: WordsTranslateData?) {
        val fragment = WordTranslateBottomFragmentDialog.newInstance(data)
        fragment.show(supportFragmentManager, "wordTranslateBottomFragmentDialog")
        fragment.dismissCallback = { }
    }

    /** Pauses the video and shows the play button. */
    fun pausePlayer() {
        playerView?.pausePlayer()
        updatePlayButton(false)
    }

    /** Shows both languages: the play index is reset to 0 before refreshing, so the refresh reads it. */
    fun showTranslation() {
        AppPrefs.setPlayIndex(0)
        onTypeClicked()
    }

    /** A tap on the lecture page closes the word translation sheet. */
    fun onScreenTap() = hideVocabulary()

    /** Closes the word translation sheet, if shown. */
    fun hideVocabulary() {
        (supportFragmentManager.findFragmentByTag("wordTranslateBottomFragmentDialog") as? WordTranslateBottomFragmentDialog)?.dismiss()
    }

    /**
     * Restarts playback only when the player is stopped and the activity isn't paused.
     */
    fun resumeOnFocus() {
        if (!isPlaying() && !isPaused) {
            enterPlayingState()
        }
    }

    /**
     * Sets controlBarShown even when the player is null.
     */
    fun seekToPendingStart() {
        if (playerView != null) {
            playerView!!.seekTo(pendingPositions.first())
        }
        controlBarShown = true
    }

    /**
     * Any earlier timer is cancelled first; the task runs at once and then every 250 ms, about
     * four refreshes a second, and only posts to the view.
     */
    fun startProgressTimer() {
        cancelProgressTimer()
        progressTimer = Timer()

        progressTimer?.schedule(object : TimerTask() {
            override fun run() {
                val view = currentPlayer()
                view?.post(delayedTask)
            }
        }, 0L, 250L)
    }

    /**
     * Pauses, resumes the player once if an ad was shown, then shows the VIP badge.
     */
    fun pauseAndReset() {
        pausePlayer()
        if (adShown) {
            adShown = false
            if (playerView != null) {
                playerView!!.resumePlayback()
            }
        }
        showMediaAdVip()
    }

    /**
     * Starts single-line repeat on the current line: sets the selected icon, gives the player the
     * line's end in seconds, and sets abTimePoints in milliseconds for the seek bar listener.
     */
    fun startAbRepeat() {
        circulateEnabled = true
        abTimes.clear()
        findViewById<TextView>(R.id.tv_bar1_circulate).setBackgroundResource(
            if (isNightMode()) R.drawable.icon_program_single_selected_white
            else R.drawable.icon_program_single_selected
        )
        abTimes.add(TimeUtils.toSeconds(lrcEntity!!.list_message[currentPosition].time_start))
        abTimes.add(TimeUtils.toSeconds(lrcEntity!!.list_message[currentPosition].time_end))
        playerView?.setAbRepeatPoint(ListElements.getLastElement(abTimes))
        setAbRange(currentPosition)
    }

    /**
     * Every start goes through here on O and newer, so it also asks for picture-in-picture each
     * time.
     */
    fun enterPlayingState() {
        findViewById<TextView>(R.id.tv_bar1_play).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
        playerView?.startPlaying()
        startProgressTimer()
    }

    fun cancelTimer() {
        timer?.let {
            if (it != null) {
                it.cancel()
            }
        }
    }

    /**
     * Parses the current program's subtitles on the IO scheduler and hands the result to
     * onLrcLoaded on the UI scheduler; errors go to onLoadError.
     */
    fun loadLrcEntities() {
        ObservableFactory.just(currentProgram).map { toLrcEntity(it) }.subscribeOn(Rx1IoScheduler.io())
            .observeOn(Rx1SchedulerProvider.ui()).subscribe(
                { onLrcLoaded(this@ListeningMediaActivity, it) },
                { onLoadError(it) });
    }

    /**
     * Must run before prepareMedia: it loads items from the intent, pauses background audio and
     * wires the seek bar and every button.
     */
    fun init() {
        items = getIntent().getParcelableArrayListExtra<CategoryProgramItemEntity.DatasBean>("Key_Need_Entity")
        val isFirst = getIntent().getBooleanExtra(IntentExtras.route, false)
        isFromHistory = getIntent().getBooleanExtra(IntentExtras.keyIsUgc, false)
        // Controls whether handleCompletion may replay the last item.
        isInitFlag = AppPrefs.isRecommendSwitch(this@ListeningMediaActivity)
        playerView?.setAutoPlay(false)
        // Background audio is paused so it does not play over this video.
        ProgramLauncher.sendPauseCommand(this@ListeningMediaActivity)
        recommendViewModel.let {
            it.fileName = findSelectedProgram()?.filename
        }
        val llBottomSheet = findViewById<LinearLayout>(R.id.ll_bottom_setting)
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet)
        bottomSheetBehavior?.isDraggable = false
        // The bottom sheet starts hidden and cannot be dragged; only the expand button changes its
        // state.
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

        // Posted so the tab is selected after the TabLayout has been laid out.
        if (isFirst) {
            findViewById<TabLayout>(R.id.tab_media_program).post {
                selectProgramTab(this@ListeningMediaActivity)
            }
        }
    }


    /**
     * Taps within 500 ms of the last one on the same view are dropped.
     */
    override fun onClick(v: View) {
        if (ClickUtils.isFastClick(v, 500)) {
            return
        }
        when (v.id) {
            R.id.rl_ab_exit -> {
                // A-B退出
                resetPlayer()
                ToastUtil.show(context, getString(R.string.count_listening_ab_exit))
            }
            R.id.rl_ab_reset -> {
                // A-B重置
                resetPlayback()
                ToastUtil.show(context, getString(R.string.count_listening_ab_reset))
            }
            R.id.rl_ab_set_a -> {
                // A-B设置起始点
                layoutAbMarkers()
            }
            R.id.rl_ab_set_b -> {
                // A-B设置终点
                setAbPointB()
            }
            // Opens the program detail route; only this entry point passes "ugc" for history
            // items.
            R.id.rl_media_program_channel -> currentProgram?.let {
                val bundle = Bundle().apply {
                    putString(IntentExtras.programNo, "" + it.prefix)
                    putString(IntentExtras.route, if (isFromHistory == true) "ugc" else "")
                }
                RouteNavigator.navigateWithBundle("/go/programDetail", bundle, null)
            }
            R.id.rl_media_program_desc_channel -> currentProgram?.let {
                val bundle = Bundle().apply {
                    putString(IntentExtras.programNo, "" + it.prefix)
                }
                RouteNavigator.navigateWithBundle("/go/programDetail", bundle, null)
            }
            R.id.rl_bar1_last -> {
                // 上一句
                selectMessage(currentPosition - 1)
            }
            R.id.rl_bar1_play -> {
                // 播放
                if (isPlaying()) {
                    findViewById<TextView>(R.id.tv_bar1_play).setBackgroundResource(R.drawable.icon_program_bottom_video_play)
                    playerView?.pausePlayer()
                    cancelProgressTimer()
                } else {
                    enterPlayingState()
                }
            }
            R.id.rl_bar1_circulate -> {
                // 复读
                if (controlBarShown) {
                    showToast5("当前处于ab复读状态~")
                    return
                }
                // Repeat toggles only when the current line has a start time; otherwise the tap
                // does nothing.
                if (hasCurrentLrcTime()) if (circulateEnabled) {
                    resetCirculate()
                } else {
                    startAbRepeat()
                }
            }
            // Past the last line, selectMessage's bounds check ignores the request.
            R.id.rl_bar1_next -> {
                // 下一句
                if (lrcEntries != null) {
                    selectMessage(currentPosition + 1)
                }
            }
            R.id.rl_bar2_ab -> {
                // A-B复读
                if (controlBarShown) {
                    showToast5("当前已处于ab复读状态~")
                    return
                }
                showAbResetState()
            }
            R.id.rl_set -> {
                // 设置
                val datasBeans = items
                if (datasBeans != null) {
                    val mediaSetDialog = MediaSetDialog()
                    val bundle = Bundle()
                    // The position is -1 when currentProgram is not in items.
                    bundle.putParcelableArrayList("Key_Media_List", datasBeans as ArrayList<DatasBean>)
                    bundle.putInt("Key_Media_Position", datasBeans.indexOf(currentProgram))
                    mediaSetDialog.arguments = bundle
                    mediaSetDialog.listener = object : MediaSetDialog.MediaSetListener {
                        override fun onExport() {
                            // With two or more pages, ExportDialog offers page 0 and page 1, each
                            // exporting only if that page is a ProgramFragment; with one page that
                            // page exports directly.
                            if (fragments.size > 1) {
                                ExportDialog(this@ListeningMediaActivity, {
                                    (fragments[0] as? ProgramFragment)?.exportPdf()
                                }, {
                                    (fragments[1] as? ProgramFragment)?.exportPdf()
                                }).apply { show() }
                            } else if (fragments.size == 1) {
                                (ListElements.getFirst(fragments) as? ProgramFragment)?.exportPdf()
                            }
                        }

                        override fun onReport() {
                            RouteNavigator.openWeb(ApiConfig.UserInfoHolder.getInstance().reportUrl + "?informFileName=" + currentProgram!!.filename)
                        }

                        override fun onDownload(dialog: MediaSetDialog) {
                            dialog.dismiss()
                            currentProgram?.let { downloadItem(it) }
                        }

                        override fun onGoRead() {
                            // 去读
                            if (hasCurrentLrcTime()) {
                                // Reuses this activity's own intent object, so the launch extras
                                // such as Key_Need_Entity go along with the added ones.
                                intent.setClass(context, ProgramReadAfterActivity::class.java)
                                intent.putExtra(IntentExtras.position, currentPosition)
                                intent.putExtra(IntentExtras.studyDate, mediaName)
                                intent.putExtra(IntentExtras.params, lrcEntity)
                                openActivity(intent)
                            } else {
                                showToast5(getString(R.string.listening_record_error_notice))
                            }
                        }
                    }
                    mediaSetDialog.show(supportFragmentManager)
                }
            }
            // Cycles 0, 1, 2, 3 and back to 0; values outside that range stay as they are.
            R.id.rl_bar2_ce -> {
                // 播放模式切换
                when (currentIndex) {
                    0 -> currentIndex = 1
                    1 -> currentIndex = 2
                    2 -> currentIndex = 3
                    3 -> currentIndex = 0
                    else -> {}
                }
                AppPrefs.setPlayIndex(currentIndex)
                onTypeClicked()
                EventBus.getDefault().post(AnswerEvent(2))
            }
            R.id.rl_bar2_speak -> {
                // 跟读
                if (hasCurrentLrcTime()) {
                    // The flag makes onResume restart playback when the user returns.
                    isLaunchingExercise = true
                    resetPlayer()
                    intent.setClass(context, ProgramReadAfterActivity::class.java)
                    intent.putExtra(IntentExtras.position, currentPosition)
                    intent.putExtra(IntentExtras.studyDate, mediaName)
                    intent.putExtra(IntentExtras.params, lrcEntity)
                    openActivity(intent)
                } else {
                    showToast5(getString(R.string.listening_record_error_notice))
                }
                ToastUtil.show(context, getString(R.string.count_listening_speak))
            }
            R.id.rl_bar2_speed -> {
                // 倍速控制
                ReadModePopups.showVideoSpeedPopup(this@ListeningMediaActivity, findViewById(R.id.rl_bar2_speed), playbackSpeed)
            }
            R.id.rl_bar2_intensive -> {
                // 精听（启动 ListeningIntensiveActivity）
                if (hasCurrentLrcTime()) {
                    resetPlayer()
                    val playList = mutableListOf<DatasBean>()
                    currentProgram?.let { playList.add(it.apply { isSelected = true }) }
                    if (playList.isNotEmpty()) {
                        isLaunchingExercise = true
                        // The audio service is started with just this program, the line's start
                        // time and index only when it is missing or has an empty list; otherwise
                        // the running one is left as it is.
                        if (AudioService.getInstance() == null || AudioService.getInstance().getProgramList()?.isEmpty() ?: true) {
                            val it = Intent()
                            it.setClass(context, AudioService::class.java)
                            it.putExtra("COMMOND", 153)
                            it.putExtra("PLAY", true)
                            it.putExtra("SEEK_TIME", TimeUtils.toMillis(lrcEntries?.get(currentPosition)?.time_start))
                            it.putExtra("SEEK_POSITION", currentPosition)
                            it.putParcelableArrayListExtra("INIT_LISTEN", ArrayList(playList))
                            ProgramLauncher.startAudioService(this@ListeningMediaActivity, it)
                        }
                        AudioService.playState = 258
                        val intent = Intent(this@ListeningMediaActivity, ListeningIntensiveActivity::class.java)
                        intent.putExtra("Key_Position", currentPosition)
                        openActivity(intent)
                    } else {
                        showToast5(getString(R.string.listening_intensive_error_notice))
                    }
                } else {
                    showToast5(getString(R.string.listening_intensive_error_notice))
                }
                ToastUtil.show(context, getString(R.string.count_listening_write))
            }
            R.id.rl_note -> KnowledgeCenterActivity.start(this, currentProgram?.filename)
            R.id.rl_share -> {
                ShareDialog().apply {
                    setShowCodeView(true)
                    show(supportFragmentManager)
                }
                ToastUtil.show(this, getString(R.string.count_share))
            }
            // Toggles the settings sheet between hidden and collapsed, with the split line and
            // placeholder swapping visibility.
            R.id.rl_bar1_expand -> {
                // 展开
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    findViewById<View?>(R.id.v_bottom_split)?.visibility = View.INVISIBLE
                    findViewById<FrameLayout>(R.id.fl_media_placeholder).visibility = View.VISIBLE
                } else {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    findViewById<View?>(R.id.v_bottom_split)?.visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_media_placeholder).visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    /**
     * The player gets the new configuration first; landscape hides the page chrome around the
     * video and portrait shows it again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        playerView!!.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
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

    /**
     * PlaybackFlags.isPrepared is reset before init; the order init, bindListeners, prepareMedia,
     * initPlaybackSpeed matters because each step reads state the previous one set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlaybackFlags.isPrepared = false
        init()
        bindListeners()
        prepareMedia()
        initPlaybackSpeed()
    }

    /**
     * Reports the page exit, stops both timers, hands playback back to the audio service, releases
     * the player, stores the position under contentBean's title when non-zero, and unsubscribes
     * every Rx field.
     */
    override fun onDestroy() {
        val currentIdentifier = currentProgram?.filename ?: ""
        AnalyticsTracker.trackModuleEvent("1001", "BOKE", currentIdentifier, currentProgram?.prefix)
        cancelTimer()
        ProgramLauncher.sendPlayCommand(this@ListeningMediaActivity)
        cancelProgressTimer()
        playerView?.release()
        if (currentProgram != null && playerView!!.getCurrentPosition() != 0) {
            PrefsHelper.saveValue(contentBean?.title ?: "", this@ListeningMediaActivity, playerView?.getCurrentPosition().toString() + "")
        }
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.downloadSubscription)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.releasableTwo)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.eventSubscription)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.releasableFour)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.releasableFive)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.playerEventSubscription)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.positionSubscription)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.shareSubscription)
        SubscriptionManager.unsubscribe(this@ListeningMediaActivity.messageSelectSubscription)
        super.onDestroy()
    }

    /**
     * A new list replaces items and is prepared again; autoPlay is already false by then, so only
     * the media URL is swapped.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        items = intent.getParcelableArrayListExtra("Key_Need_Entity")
        prepareMedia()
    }

    /**
     * Outside picture-in-picture, pausing marks the page paused and shows the play icon; in
     * picture-in-picture this is left to onStop.
     */
    override fun onPause() {
        cancelTimer()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isInPictureInPictureMode) {
            isPaused = true
            if (playerView?.isPlaying() == true) {
                updatePlayButton(false)
            }
        }
        super.onPause()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, configuration: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, configuration)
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
        getCachedView(R.id.cl_bottom_setting).visibility = View.VISIBLE
    }

    /**
     * Background audio that is playing is paused again, and playback restarts when returning from
     * an exercise page.
     */
    override fun onResume() {
        startProgressTimer()
        isPaused = false
        if (AudioService.getInstance()?.isPlayingNow() == true) {
            ProgramLauncher.sendPauseCommand(this@ListeningMediaActivity)
        }
        if (isLaunchingExercise) {
            isLaunchingExercise = false
            enterPlayingState()
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The state bundle is emptied when PermissionUtils.bundleSize reports more than 409600.
        if (PermissionUtils.bundleSize(outState) > 409600.toLong()) {
            outState.clear()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode) {
            isPaused = true
            if (playerView?.isPlaying() == true) {
                updatePlayButton(false)
            }
        }
    }

    /**
     * Leaving the app with the home button enters picture-in-picture on O and newer.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    /**
     * Finds a view once and caches it by id; an id missing from the layout throws a
     * NullPointerException.
     */
    private fun getCachedView(viewId: Int): View {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            cachedView = findViewById(viewId)
            cachedView?.let { viewCache[viewId] = it }
        }
        return cachedView!!
    }

    override fun getPageTitle(): String = "听力-视频"
}
