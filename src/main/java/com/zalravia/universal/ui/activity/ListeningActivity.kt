/*
 * Drives the listening screen for the program that the running AudioService singleton is playing.
 * onCreate stops at once if there is no service; otherwise it builds the tabbed pager, wires every
 * control to onClick and subscribes to the event bus and RecommendViewModel, in that order.
 * Controls send commands to the service as Intents through ProgramLauncher. The service reports
 * progress back as PlayStateEvent, which updates the time labels, the seek bar and
 * currentSentenceIndex. The activity also keeps an A-B loop overlay over the seek bar in step with
 * the service's seek points, and handles sharing, recommendations, ads and word lookups.
 */
package com.zalravia.universal.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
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
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.eventbus.EventListeningProgram
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.mvvm.activity.KnowledgeCenterActivity
import com.zalravia.universal.mvvm.fragment.ProgramFragment
import com.zalravia.universal.mvvm.fragment.ProgramLectureFragment
import com.zalravia.universal.mvvm.fragment.ReadModeFragment
import com.zalravia.universal.mvvm.viewmodel.RecommendViewModel
import com.zalravia.universal.pop.AudioListenListDialog
import com.zalravia.universal.pop.ListeningMoreSettingDialog
import com.zalravia.universal.pop.RecommendBottomDialog
import com.zalravia.universal.pop.ShareDialog
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.fragment.ListeningMainDrawableFragment
import com.zalravia.universal.ui.fragment.ListeningMainWebviewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.DensityUtil
import unnamed.DownloadEvent
import unnamed.FloatViewState
import unnamed.ListeningPresenter
import unnamed.ListeningPresenterFactory
import unnamed.NightModeUtil
import unnamed.PlayerEvent
import unnamed.ShareEvent
import unnamed.StatusBarUtil
import unnamed.ToastUtil
import unnamed.ToastUtils
import unnamed.addOnTabSelectedListenerDSL
import unnamed.setup
import unnamed.ActivityStack
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.AppPrefs
import unnamed.ClickUtils
import unnamed.EventBus
import unnamed.EventTracker
import unnamed.ExportDialog
import unnamed.FullScreenAdHelper
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.PermissionUtils
import unnamed.PlayStateEvent
import unnamed.PrefsHelper
import unnamed.ProgramLauncher
import unnamed.ReadModePopups
import unnamed.RouteNavigator
import unnamed.Rx1SchedulerProvider
import unnamed.ShareUtil
import unnamed.SubscriptionManager
import unnamed.TimeUtils
import unnamed.ViewUtils
import unnamed.VipChecker
import rx.Subscription as RxDisposable
import com.bumptech.glide.request.target.SimpleTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition as TargetTransition
import java.lang.ref.WeakReference
import java.util.Timer
import com.zalravia.common.R as CommonR
import com.zalravia.kidcourse.R as KidR
import com.zhujiayi.lanrenenglish.R as RenrabexR

@ContentView(R.layout.activity_listening_main_normal)
class ListeningActivity : BaseUIShare(), View.OnClickListener {
    companion object {
        @JvmField
        val nceAccents = arrayOf("nce_us", "nce_uk")
    }

    /**
     * Cancelled through cancelTimer from both onPause and onDestroy.
     */
    private var timer: Timer? = null

    @ViewInject(CommonR.id.rl_back)
    var backButton: ImageView? = null

    @ViewInject(R.id.rl_set)
    var settingButton: ImageView? = null

    @ViewInject(R.id.rl_share)
    var shareButton: ImageView? = null

    @ViewInject(KidR.id.tv_title)
    var titleView: TextView? = null

    @ViewInject(R.id.vp_program)
    var programPager: ViewPager2? = null

    @ViewInject(R.id.rl_notice)
    var noticeLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar2_ce)
    var ceLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar2_speed)
    var speedLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar2_speak)
    var speakLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar2_intensive)
    var intensiveLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar2_ab)
    var abLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.tv_bar2_ce)
    var ceTextView: TextView? = null

    @ViewInject(RenrabexR.id.tv_bar2_speed)
    var speedTextView: TextView? = null

    @ViewInject(RenrabexR.id.rl_bar1_circulate)
    var circulateLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar1_last)
    var lastLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar1_play)
    var playLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar1_next)
    var nextLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.rl_bar1_expand)
    var expandLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.tv_bar1_circulate)
    var circulateTextView: TextView? = null

    @ViewInject(RenrabexR.id.tv_bar1_play)
    var playTextView: TextView? = null

    @ViewInject(CommonR.id.tv_time_left)
    var timeLeftView: TextView? = null

    @ViewInject(CommonR.id.tv_time_right)
    var timeRightView: TextView? = null

    @ViewInject(R.id.seekbar)
    var seekBar: SeekBar? = null

    @ViewInject(RenrabexR.id.rl_ab)
    var abRootLayout: RelativeLayout? = null

    @ViewInject(R.id.rl_ab_reset)
    var abResetLayout: RelativeLayout? = null

    @ViewInject(R.id.rl_ab_exit)
    var abExitLayout: RelativeLayout? = null

    @ViewInject(R.id.rl_ab_set_a)
    var abSetALayout: RelativeLayout? = null

    @ViewInject(R.id.rl_ab_set_b)
    var abSetBLayout: RelativeLayout? = null

    @ViewInject(R.id.tv_ab_center)
    var abCenterView: TextView? = null

    @ViewInject(R.id.ll_ab_a)
    var abALayout: LinearLayout? = null

    @ViewInject(R.id.ll_ab_b)
    var abBLayout: LinearLayout? = null

    @ViewInject(R.id.rl_ab_main)
    var abMainLayout: RelativeLayout? = null

    @ViewInject(RenrabexR.id.ll_bottom_setting)
    var bottomSettingLayout: LinearLayout? = null

    /**
     * Hidden in night mode, and hidden or shown again as the bottom settings sheet opens and
     * closes in onClick.
     */
    @ViewInject(RenrabexR.id.v_bottom_split)
    var v_bottom_split: View? = null

    @ViewInject(RenrabexR.id.ll_bottom_control)
    var bottomController: View? = null

    /**
     * Built in initTabAndViewPager over the fragments list. updateLectureTab tells it about
     * insertions and removals at index 0.
     */
    var pagerAdapter: FragmentStateAdapter? = null
    /**
     * Timed lyric lines of the current program, copied from the service in refreshPlayerInfo. It
     * keeps its old value when the service has none.
     */
    var lrcEntity: LrcEntity? = null
    /**
     * The service's current program. loadIntentExtras and refreshPlayerInfo copy it in, and
     * sharing, error correction and navigation read it.
     */
    var currentProgram: CategoryProgramItemEntity.DatasBean? = null

    var presenter: ListeningPresenter? = null

    /**
     * Each subscription is removed from SubscriptionManager before it is replaced, and all five
     * are removed again in onDestroy.
     */
    var downloadEventSubscription: RxDisposable? = null
    var shareEventSubscription: RxDisposable? = null
    var playerEventSubscription: RxDisposable? = null
    var programEventSubscription: RxDisposable? = null
    var recommendEventSubscription: RxDisposable? = null

    /**
     * Taken from AudioService.getInstance in onCreate. Many methods dereference it with !!, which
     * relies on onCreate having finished when it is non-null.
     */
    var audioService: AudioService? = null

    /**
     * A new dialog is created on each settings tap. The download handler rebinds its views when a
     * download succeeds.
     */
    var moreSettingDialog: ListeningMoreSettingDialog? = null
    var audioListDialog: AudioListenListDialog? = null

    /**
     * Reset to false each time the recommendation dialog is shown.
     */
    var isAdReady = false

    // Playback was running when the full screen ad appeared
    var pendingAdShow: Boolean = false

    /**
     * Attached to bottomSettingLayout in loadIntentExtras. Dragging is disabled, so only the
     * expand button toggles it between hidden and collapsed.
     */
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * Read from the intent extra Key_Show_Type. 1 picks the webview page and 2 the drawable page;
     * 0 and any other value pick ProgramFragment. Any value other than 0 also clears the lyric
     * text.
     */
    var showType = 0
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb or
     * overwrite the left time label under the finger.
     */
    var isSeekTouching: Boolean = false
    /**
     * Position and duration in milliseconds from the latest PlayStateEvent. The seek listener, the
     * A-B methods and the play command all read them.
     */
    var positionMs: Long = 0
    var durationMs: Long = 0
    /**
     * Sent with questionText when error correction is opened from the question page.
     */
    var orderId = 0
    var questionText: String? = null

    /**
     * Loop points in milliseconds. The list holds A alone after setAbPointA, then A and B after
     * updateAbSegmentWidth, and it is pushed to the service in that two-item form.
     */
    val abPositions: MutableList<Int> = ArrayList()
    /**
     * Parallel to fragments: a title and its fragment share an index, and TabLayoutMediator reads
     * titles by pager position.
     */
    val tabTitles = ArrayList<String>()
    val fragments: MutableList<Fragment> = ArrayList()

    /**
     * Index into lrcEntity.list_message of the current sentence, or -1 when none is known. The
     * previous and next controls step from it.
     */
    var currentSentenceIndex: Int = -1

    val recommendViewModel: RecommendViewModel by viewModels()
    /**
     * Created lazily and reused, so showPlaylistDialog can tell whether it is already added or
     * showing.
     */
    val recommendDialog: RecommendBottomDialog by lazy { RecommendBottomDialog() }

    /**
     * Nullable Boolean set from the intent. Only an explicit false adds the reading tab, and true
     * adds the ugc route to share codes and channel navigation.
     */
    var isUgc: Boolean? = false

    /**
     * Maps seek bar progress to time on a scale where 10000 is the full duration.
     */
    private val seekBarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        /**
         * 在进度值改变时触发
         *
         * @param seekBar  当前SeekBar
         * @param progress 当前进度值
         * @param fromUser 是否是用户拖动的
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Example: progress 2500 with durationMs 200000 gives 2500 * 200000 / 10000 = 50000
            // ms. The product is a Long, so it does not overflow for long audio.
            val time = progress * durationMs / 10000
            timeLeftView!!.text = TimeUtils.formatTime(time)
        }

        /**
         * 在拖动开始时触发
         *
         * @param seekBar 当前SeekBar
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Suspends the progress updates in onPlaybackProgress until the finger lifts.
            isSeekTouching = true
        }

        /**
         * 在拖动中止时触发
         *
         * @param seekBar 当前SeekBar
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isSeekTouching = false
            // The duration is still unknown, so there is no time to seek to. The drag is dropped
            // after releasing the touch flag.
            if (0L == durationMs) {
                return
            }
            val time = seekBar.progress * durationMs / 10000
            val serviceIntent = Intent(context, AudioService::class.java)
            // Command 258 with SEEK_TIME, the same seek command the sentence jumps send. Here PLAY
            // is false and no sentence position is given.
            serviceIntent.putExtra("COMMOND", 258)
            serviceIntent.putExtra("SEEK_TIME", time.toInt())
            serviceIntent.putExtra("PLAY", false)
            ProgramLauncher.startAudioService(context, serviceIntent)
        }
    }

    /**
     * Icons that pick their own night variants are refreshed first. The method then recolours
     * backgrounds, dividers, tab text, tints, text colours and the system bars from three colours
     * chosen once from isNight.
     */
    override fun applyNightMode(isNight: Boolean) {
        updateTranslationIcon()
        updateCirculateIcon()
        val backgroundColor = if (isNight) getColor(R.color.color_141414) else Color.WHITE
        val textColor = if (isNight) getColor(R.color.ranran_aaaaaa) else getColor(R.color.black_333)
        val iconColor = if (isNight) Color.WHITE else getColor(R.color.black_333)
        bottomSettingLayout?.setBackgroundColor(backgroundColor)
        findViewById<LinearLayout?>(R.id.ll_bottom_control)?.setBackgroundColor(backgroundColor)
        // The divider and the bottom split line are shown only in day mode.
        findViewById<TextView>(R.id.ll_divider).visibility = if (isNight) View.GONE else View.VISIBLE
        v_bottom_split?.visibility = if (isNight) View.GONE else View.VISIBLE
        findViewById<RelativeLayout?>(R.id.rl_ab)?.setBackgroundColor(backgroundColor)
        findViewById<LinearLayout?>(R.id.rl_top)?.setBackgroundColor(backgroundColor)
        findViewById<LinearLayoutCompat>(R.id.ll_program).setBackgroundColor(backgroundColor)
        findViewById<TabLayout>(R.id.tab_program).setTabTextColors(
            textColor, getColor(R.color.tab_program_indicator)
        )
        NightModeUtil.tintImageViews(
            this, iconColor,
            backButton,
            shareButton,
            findViewById<ImageView>(R.id.rl_note),
            settingButton,
            findViewById<AppCompatImageView>(R.id.iv_program_channel)
        )
        NightModeUtil.tintDrawables(
            this, iconColor,
            findViewById<TextView>(R.id.tv_bar2_speak),
            findViewById<TextView>(R.id.tv_bar2_intensive),
            findViewById<TextView>(R.id.tv_bar2_ab),
            findViewById<TextView>(R.id.tv_bar1_play),
            findViewById<TextView>(R.id.rl_bar1_last_text),
            findViewById<TextView>(R.id.rl_bar1_next_text),
            findViewById<TextView>(R.id.rl_bar1_expand_text)
        )
        NightModeUtil.setTextColors(
            this, textColor,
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
        // The last argument is true in day mode only, which suits dark status bar icons on the
        // white background.
        StatusBarUtil.setStatusBarColor(this, backgroundColor, !isNight)
        window.navigationBarColor = backgroundColor
    }

    // Adds, refreshes or removes the lecture tab for the program now playing
    fun updateLectureTab() {
        // Any exception in this method finishes the activity. That includes a missing service, and
        // a null program when showType is not 0, because bean!! is used there.
        try {
            val service = audioService!!
            val bean = service.currentProgram
            // For the non-lyric display types the lyric text is blanked on the program object
            // itself before it is tracked.
            if (showType != 0) {
                bean!!.lrc = ""
            }
            EventTracker.trackEvent("ListeningProgram", EventListeningProgram(bean))
            // The lecture tab exists only for programs with non-empty explain_ali2, and it is
            // always kept at index 0.
            if (!bean?.explain_ali2.isNullOrEmpty()) {
                if (tabTitles.contains("讲义")) {
                    if (fragments[tabTitles.indexOf("讲义")] is ProgramLectureFragment) {
                        val fragment = fragments[tabTitles.indexOf("讲义")] as ProgramLectureFragment
                        // Parameters are reset only when the file changes, so the same program
                        // does not reload its lecture.
                        if (fragment.getFilename() != "lecture_" + (bean?.filename ?: "")) {
                            fragment.setLectureParams(
                                bean?.prefix ?: "",
                                "lecture_" + (bean?.filename ?: ""),
                                bean?.explain_ali2 ?: ""
                            )
                        }
                    }
                } else {
                    // A title and a fragment are inserted at 0 together so the two lists stay
                    // aligned. The adapter is then told of the insertion at that index.
                    tabTitles.add(0, "讲义")
                    fragments.add(
                        0,
                        ProgramLectureFragment.newInstance(
                            bean?.prefix ?: "",
                            "lecture_" + (bean?.filename ?: ""),
                            bean?.explain_ali2 ?: ""
                        )
                    )
                    pagerAdapter?.notifyItemInserted(tabTitles.indexOf("讲义"))
                }
                findViewById<LinearLayoutCompat>(R.id.ll_program).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_program_desc_channel).visibility = View.GONE
            } else {
                // The title is removed first. The fragment is removed only if it is the first of
                // two or more fragments, so the main page is never removed.
                if (tabTitles.contains("讲义")) {
                    tabTitles.removeAt(tabTitles.indexOf("讲义"))
                    if (fragments.size > 1 && fragments.firstOrNull() is ProgramLectureFragment) {
                        fragments.removeAt(0)
                        pagerAdapter?.notifyItemRemoved(0)
                    }
                }
                findViewById<LinearLayoutCompat>(R.id.ll_program).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_program_desc_channel).visibility = View.GONE
            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * Applies the speed to the service and the label. When save is true it stores the speed under
     * the program prefix; a null speed becomes 1.0 for the service and the preference. Example:
     * 1.25 shows "1.25x".
     */
    fun applySpeed(speed: Float?, save: Boolean? = true) {
        audioService?.setPlaybackSpeed(speed ?: 1.0f)
        findViewById<TextView>(R.id.tv_bar2_speed).text = "${speed}x"
        // initPlaybackSpeed passes false so that restoring a stored speed does not rewrite it.
        if (save == true) {
            currentProgram?.prefix?.let { AppPrefs.setFloatValue(it, speed ?: 1.0f) }
        }
    }

    // Plays the recommendation when the last program of the list has finished
    fun checkPlayComplete(timeNow: String, timeDuration: String): Boolean {
        // With the recommendation switch off, the end of playback is never handled here.
        if (!AppPrefs.isRecommendSwitch(this)) {
            return false
        }
        // The end is detected by comparing the two formatted time strings, so it fires when both
        // format the same. The duration must be over one second, which skips events sent before
        // the duration is known.
        if (durationMs > 1000L && timeNow == timeDuration) {
            val playMode = AppPrefs.getCircleType(this)
            val list = audioService?.programList
            val isListMode = playMode == 1025 || playMode == 1026
            val lastFromRecommend = list?.lastOrNull()?.isFromRecommend == true
            // An empty list counts as being on the last item. Otherwise the last index must be the
            // first selected item's index.
            val isLastSelected = if (list != null && list.isEmpty()) {
                true
            } else {
                list?.lastIndex == list?.indexOfFirst { it.isSelected == true }
            }
            // Only when the circle type is 1025 or 1026, the last item is selected, and the list
            // has one item or ends with a recommended item. The play control is then clicked
            // through its handler and a recommendation is requested. Returning true makes
            // onPlaybackProgress skip its UI updates.
            if (isListMode && isLastSelected && (list?.size == 1 || lastFromRecommend)) {
                findViewById<RelativeLayout>(R.id.rl_bar1_play).performClick()
                requestRecommend()
                return true
            }
            MutedLog.debug("playListSize:: ${list?.size}:: player complete")
        }
        return false
    }

    /**
     * Hides the A-B bar and overlay, restores the normal thumb and sets the service play state to
     * 257. resetState, onClick and the download handler all rely on this order.
     */
    fun resetAbState() {
        hideAbBar()
        abMainLayout!!.visibility = View.GONE
        seekBar!!.thumb = ContextCompat.getDrawable(this, R.drawable.yellow_oval_thumb)
        audioService!!.setPlayState(257)
    }

    fun requestRecommend() {
        // The result comes back through recommendData, which stores it in recommendDialog.
        recommendViewModel.requestByFileName(audioService?.currentProgram?.filename)
    }

    /**
     * Does nothing without a current program. Pager page 3 is treated as a question page that
     * sends questionText and orderId; other pages need lyric data.
     */
    fun openErrorCorrection() {
        if (currentProgram == null) {
            return
        }
        val isQuestionPage = programPager!!.currentItem == 3
        if (!isQuestionPage && lrcEntity == null) {
            showToast("暂不支持该操作")
            return
        }
        if (isQuestionPage) {
            pausePlayback()
            // setClass and putExtra change this activity's own intent, so extras from an earlier
            // launch stay on it.
            intent.setClass(context, ErrorCorrectionActivity::class.java)
            intent.putExtra("key_English", questionText)
            intent.putExtra("key_Chinese", "")
            intent.putExtra("key_FileName", currentProgram!!.filename)
            intent.putExtra("Key_Prefix", currentProgram!!.prefix)
            intent.putExtra("Key_Question_OrderID", orderId)
            openActivity(intent)
        } else {
            pausePlayback()
            intent.setClass(context, ErrorCorrectionActivity::class.java)
            // The current sentence is sent when one is known. With index -1 the first line is sent
            // instead, and an empty lyric list only shows a toast.
            if (-1 != currentSentenceIndex) {
                intent.putExtra("key_English", lrcEntity!!.list_message[currentSentenceIndex].english)
                intent.putExtra("key_Chinese", lrcEntity!!.list_message[currentSentenceIndex].chinese)
            } else {
                if (lrcEntity!!.list_message.size <= 0) {
                    showToast("暂不支持该操作")
                    return
                }
                intent.putExtra("key_English", lrcEntity!!.list_message[0].english)
                intent.putExtra("key_Chinese", lrcEntity!!.list_message[0].chinese)
            }
            intent.putExtra("key_FileName", currentProgram!!.filename)
            intent.putExtra("Key_Prefix", currentProgram!!.prefix)
            openActivity(intent)
        }
        ToastUtil.countEvent(context, "play_setting_wrong")
    }

    /**
     * Handles a ShareEvent for the current program. Platform 0 shares to QQ, 1 to Qzone, 3 to a
     * WeChat chat, 4 to the WeChat timeline and 5 requests a share code; any other value does
     * nothing.
     */
    fun shareProgram(shareEvent: ShareEvent) {
        if (currentProgram == null) {
            return
        }
        recommendViewModel.countEvent("share_program_item")
        // The description comes from the presenter's content for the prefix, or is empty when it
        // returns null.
        val programContent = presenter?.getProgramContent(currentProgram?.prefix)
        val title = currentProgram!!.title
        val url = ApiServiceProvider.webBaseUrl + "#/share/lesson?fileNameStr=" + currentProgram!!.filename
        val description = if (programContent != null) programContent.description else ""
        // A fixed fallback image is used when the program has no icon URL.
        val imageUrl = if (currentProgram?.icon_url.isNullOrEmpty()) {
            "https://images.example/app/icon/180.png"
        } else {
            currentProgram?.icon_url
        }
        when (shareEvent.platform) {
            0 -> ShareUtil.shareToQq(this, title, description, url, imageUrl, "", shareListener)
            1 -> {
                val list = ArrayList<String?>()
                list.add(imageUrl)
                ShareUtil.shareToQzone(this, title, description, url, list, shareListener)
            }
            3 -> if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                showMessage("没有安装微信")
            } else {
                // Glide decodes the image into a Bitmap first, because the WeChat message needs a
                // thumbnail. Sending then moves to the IO dispatcher in the activity's lifecycle
                // scope.
                Glide.with(this).asBitmap().load(imageUrl).into(object : ImageTarget<Bitmap>() {
                    override fun onResourceReady(myBitmap: Bitmap, transition: TargetTransition<in Bitmap>?) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            sendWebPageToWechat(myBitmap, title, description, url, SendMessageToWX.Req.WXSceneSession)
                        }
                    }
                })
            }
            4 -> if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                showMessage("没有安装微信")
            } else {
                Glide.with(this).asBitmap().load(imageUrl).into(object : ImageTarget<Bitmap>() {
                    override fun onResourceReady(myBitmap: Bitmap, transition: TargetTransition<in Bitmap>?) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            sendWebPageToWechat(myBitmap, title, description, url, SendMessageToWX.Req.WXSceneTimeline)
                        }
                    }
                })
            }
            // The code arrives on shareFlag, whose observer copies it to the clipboard and shows a
            // toast.
            5 -> recommendViewModel.getShareCode(
                currentProgram?.filename,
                if (isUgc == true) "ugc" else ""
            )
        }
    }

    /**
     * Wraps the URL in a WeChat webpage message with title, description and thumbnail, and sends
     * it to the given scene.
     */
    private fun sendWebPageToWechat(bitmap: Bitmap, title: String?, description: String?, url: String, scene: Int) {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = url
        val message = WXMediaMessage(webPage)
        message.title = title
        message.description = description
        message.setThumbImage(bitmap)
        val req = SendMessageToWX.Req()
        // The timestamp makes each transaction string different from the one before.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = scene
        WechatUtil.getOrInitWxApi().sendReq(req)
    }

    /**
     * The reset control is made visible again before the whole A-B bar is hidden, so it is ready
     * the next time the bar opens.
     */
    fun hideAbBar() {
        abResetLayout!!.visibility = View.VISIBLE
        abRootLayout!!.visibility = View.GONE
    }

    /**
     * Guarded by isDestroyed so a late tap after destruction does not reach the service.
     */
    fun pauseAudio() {
        if (!isDestroyed) {
            audioService!!.pausePlayback()
        }
    }

    fun hideShareButton() {
        shareButton?.visibility = View.GONE
    }

    /**
     * Copies program and lyrics from the service, sets the title, and marks the first timed line
     * as current. It posts PlayStateEvent(2) and may show the first-run notice.
     */
    fun refreshPlayerInfo() {
        currentProgram = audioService!!.currentProgram
        // A null lyric entity from the service keeps the previous one, so a stale entity can
        // survive a program change.
        if (audioService!!.lrcEntity != null) {
            lrcEntity = audioService!!.lrcEntity
        }
        if (currentProgram != null && !TextUtils.isEmpty(currentProgram!!.title)) {
            titleView!!.text = currentProgram!!.title
        }
        // Without lyrics the icon, the channel names, the state event and the notice are all
        // skipped.
        if (lrcEntity == null) {
            return
        }
        updateTranslationIcon()
        // The first line is selected only if it has a start time, so currentSentenceIndex stays -1
        // for untimed lyrics.
        if (lrcEntity!!.list_message.size != 0 && !TextUtils.isEmpty(lrcEntity!!.list_message[0].time_start)) {
            lrcEntity!!.list_message[0].setIsSelected(true)
            currentSentenceIndex = 0
        }
        findViewById<AppCompatTextView>(R.id.tv_program_channel_name).text = currentProgram?.program_title ?: ""
        findViewById<AppCompatTextView>(R.id.tv_program_desc_channel_name).text = currentProgram?.program_title ?: ""
        EventBus.getDefault().post(PlayStateEvent(2))
        showNoticeOnce()
    }

    fun initTranslationPresenter() {
        presenter = ListeningPresenterFactory.getInstance().createPresenter()
    }

    /**
     * Rebuilds the A-B overlay from the service's seek points when its static state is 259.
     * onCreate calls it after a 200 ms delay so the seek bar has a measured width.
     */
    fun restoreAbState() {
        if (AudioService.playState == 259) {
            seekBar!!.thumb = ContextCompat.getDrawable(this, R.drawable.yellow_oval_thumb)
            abRootLayout!!.visibility = View.VISIBLE
            abMainLayout!!.visibility = View.VISIBLE
            abALayout!!.visibility = View.VISIBLE
            abBLayout!!.visibility = View.VISIBLE
            abSetALayout!!.visibility = View.INVISIBLE
            abSetBLayout!!.visibility = View.INVISIBLE
            abPositions.clear()
            abPositions.addAll(audioService!!.seekPoints)
            // The last event's duration is used first, then the service's. With neither, the A-B
            // state is reset instead of dividing by zero.
            var duration = durationMs.toInt()
            if (duration == 0) {
                duration = audioService!!.duration
            }
            if (duration == 0) {
                resetAbState()
                return
            }
            val layoutParams = abMainLayout!!.layoutParams as RelativeLayout.LayoutParams
            val margin = DensityUtil.dip2px(this, 0.0f)
            val width = seekBar!!.width
            val padding = margin * 2
            // Left margin = margin + usable width * A / duration, in Long so width times
            // milliseconds cannot overflow Int. Example: width 1000, margin 0, A 30000, duration
            // 120000 gives 250 px.
            layoutParams.setMargins(
                (margin + (width - padding).toLong() * abPositions[0] / duration).toInt(), 0, 0,
                DensityUtil.dip2px(this, 0.0f)
            )
            // The segment width scales B - A the same way. With B 60000 the example gives 250 px.
            // It is never drawn narrower than 5 dp, and two seek points are expected.
            val abWidth = (seekBar!!.width - padding) * (abPositions[1] - abPositions[0]) / duration
            layoutParams.width = if (abWidth < DensityUtil.dip2px(this, 5.0f)) DensityUtil.dip2px(this, 5.0f) else abWidth
            abMainLayout!!.layoutParams = layoutParams
        }
    }

    /**
     * Chooses the translation label for ceTextView. Status 1001 always shows an English label.
     * Status 1002 chooses by the stored play index: 0 all, 1 English, 2 Chinese, anything else
     * none, each in a night variant.
     */
    fun updateTranslationIcon() {
        val ecStatus = lrcEntity?.ecStatus
        val programTranslationType: Int = AppPrefs.getPlayIndex()
        if (ecStatus != null) {
            var res = R.drawable.label_text_english_white
            if (ecStatus == 1001) {
                ceTextView?.setBackgroundResource(
                    if (!NightModeUtil.isNightMode(this)) R.drawable.label_text_english else res
                )
            } else if (ecStatus == 1002) {
                when (programTranslationType) {
                    0 -> res = if (NightModeUtil.isNightMode(this)) R.drawable.label_text_all_white
                    else R.drawable.label_text_all

                    // For index 1 in night mode, res keeps its white English default.
                    1 -> if (!NightModeUtil.isNightMode(this)) res = R.drawable.label_text_english

                    2 -> res = if (NightModeUtil.isNightMode(this)) R.drawable.label_text_chinese_white
                    else R.drawable.label_text_chinese

                    else -> res = if (NightModeUtil.isNightMode(this)) R.drawable.label_text_none_white
                    else R.drawable.label_text_none
                }
                ceTextView?.setBackgroundResource(res)
            }
        }
    }

    /**
     * Registers every observer and subscription. Each Rx subscription is removed before being
     * replaced, so calling this again does not stack duplicates.
     */
    fun observeViewModels() {
        // Keyed events from other screens: a sentence seek, a request to show both languages, and
        // a word to look up.
        EventTracker.observe(this, "program_position_change", false, Observer<Int> { seekToSentence(it) })
        EventTracker.observe(this, "program_show_translation", false, Observer<String> { showTranslation() })
        EventTracker.observe(this, "event_query_word", false, Observer<String> { handleWordQuery(it) })
        // When the view model asks for an ad, a full-screen ad is loaded. While it shows, playback
        // is paused; if the service still reports playing, pendingAdShow is set and the play
        // toggle is sent.
        recommendViewModel.playFlag.observe(this, Observer { isShowAd ->
            if (isShowAd) {
                FullScreenAdHelper.loadFullScreenAd(
                    WeakReference(this),
                    object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        // Closing or skipping the ad calls showVipAd, which resumes playback if it
                        // was stopped for the ad.
                        override fun onAdClose() {
                            showVipAd()
                        }

                        override fun onAdShow() {
                            pausePlayback()
                            if (audioService?.isPlayingNow() == true) {
                                pendingAdShow = true
                                sendPlayCommand()
                            }
                        }

                        override fun onSkippedVideo() {
                            showVipAd()
                        }

                        override fun onAdVideoBarClick() {
                        }

                        override fun onVideoComplete() {
                        }
                    })
            }
        })
        // The data is always handed to the dialog, but the dialog is opened only once playback has
        // passed one second.
        recommendViewModel.recommendData.observe(this, Observer { data ->
            recommendDialog.model = data
            if (positionMs < 1000L) {
                return@Observer
            }
            showPlaylistDialog()
        })
        // Set to true when the recommendation dialog is cancelled. It clicks the play control,
        // which sends the play toggle.
        recommendViewModel.adFlag.observe(this, Observer {
            if (it) {
                findViewById<RelativeLayout>(R.id.rl_bar1_play).performClick()
            }
        })
        // The emitted share code is copied to the clipboard, with a toast saying it is ready to
        // paste.
        recommendViewModel.shareFlag.observe(this, Observer {
            ViewUtils.copyText(this, it, false)
            ToastUtils.show(this, "已复制分享码，快去粘贴吧~")
        })
        recommendViewModel.wordsTranslateLiveData.observe(this, Observer {
            showWordTranslateDialog(it)
        })

        SubscriptionManager.remove(programEventSubscription)
        programEventSubscription = EventBus.getDefault().toObservable(PlayStateEvent::class.java)
            .observeOn(Rx1SchedulerProvider.main())
            .subscribe({ event ->
                when (event.type) {
                    // Type 0 is a progress tick. Type 1 is a program change, which resets the
                    // whole screen and refreshes an open playlist dialog.
                    0 -> onPlaybackProgress(event)
                    1 -> {
                        resetState()
                        audioListDialog?.refreshList()
                    }
                }
            }, { })
        SubscriptionManager.add(programEventSubscription)

        SubscriptionManager.remove(shareEventSubscription)
        shareEventSubscription = EventBus.getDefault().toObservable(ShareEvent::class.java)
            .observeOn(Rx1SchedulerProvider.main())
            .subscribe({ shareEvent -> shareProgram(shareEvent) }, { })
        SubscriptionManager.add(shareEventSubscription)

        SubscriptionManager.remove(playerEventSubscription)
        playerEventSubscription = EventBus.getDefault().toObservable(PlayerEvent::class.java)
            .observeOn(Rx1SchedulerProvider.main())
            .subscribe({ event ->
                when (event.type) {
                    // PlayerEvent types: 0 refreshes the loop icon and re-registers service
                    // callbacks, 1 the speed label, 2 the translation label and 3 the
                    // keep-screen-on flag.
                    0 -> {
                        updateCirculateIcon()
                        audioService?.registerBinderCallbacks()
                    }
                    1 -> updateSpeedTextView()
                    2 -> updateTranslationIcon()
                    3 -> updateKeepScreenOn()
                }
            }, { })
        SubscriptionManager.add(playerEventSubscription)
    }

    fun updateKeepScreenOn() {
        if (AppPrefs.isMessageLight(this)) {
            // FLAG_KEEP_SCREEN_ON is added or cleared to follow the keep-screen-on setting.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * All buttons share onClick, and the seek bar gets its own listener. The download subscription
     * has no observeOn, so its handler runs on whatever thread posts the event.
     */
    fun initClickListeners() {
        noticeLayout!!.setOnClickListener(this)
        circulateLayout!!.setOnClickListener(this)
        speedLayout!!.setOnClickListener(this)
        abLayout!!.setOnClickListener(this)
        nextLayout!!.setOnClickListener(this)
        lastLayout!!.setOnClickListener(this)
        playLayout!!.setOnClickListener(this)
        speakLayout!!.setOnClickListener(this)
        ceLayout!!.setOnClickListener(this)
        expandLayout!!.setOnClickListener(this)
        intensiveLayout!!.setOnClickListener(this)
        abResetLayout!!.setOnClickListener(this)
        abExitLayout!!.setOnClickListener(this)
        backButton!!.setOnClickListener(this)
        settingButton!!.setOnClickListener(this)
        shareButton!!.setOnClickListener(this)
        seekBar!!.setOnSeekBarChangeListener(seekBarListener)
        abSetALayout!!.setOnClickListener(this)
        abSetBLayout!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.rl_note).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_program_channel)!!.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_program_desc_channel)!!.setOnClickListener(this)
        SubscriptionManager.remove(downloadEventSubscription)
        downloadEventSubscription = EventBus.getDefault().toObservable(DownloadEvent::class.java)
            .subscribe({ onDownloadEvent(it) }, { })
        SubscriptionManager.add(downloadEventSubscription)
    }

    /**
     * Acts only on events for the program now shown, matched by both prefix and filename.
     * Exceptions are printed and otherwise ignored.
     */
    private fun onDownloadEvent(downloadEvent: DownloadEvent) {
        try {
            if (currentProgram != null &&
                downloadEvent.program.prefix == currentProgram!!.prefix &&
                downloadEvent.program.filename == currentProgram!!.filename
            ) {
                when (downloadEvent.state) {
                    // State 1 with code 0 confirms that the download started.
                    1 -> {
                        if (downloadEvent.code == 0) {
                            showToast("已经开启下载~")
                        }
                    }
                    3 -> when (downloadEvent.code) {
                        // State 3 with code 0 rebinds an open settings dialog to show the new
                        // download state. Code 1 reloads the player info from the sentence -1 and
                        // leaves any A-B loop.
                        0 -> moreSettingDialog?.let {
                            it.bindViews(it.rootView)
                            showToast("下载成功了哦~")
                        }
                        1 -> {
                            currentSentenceIndex = -1
                            refreshPlayerInfo()
                            if (AudioService.playState == 259) {
                                resetAbState()
                            }
                        }
                    }
                    // State 4 reports a failure, code 0 for the download and code 1 for the text.
                    4 -> when (downloadEvent.code) {
                        0 -> showToast("未知错误 请尝试重新下载~")
                        1 -> showToast("文本加载失败..请尝试退出后重新加载..")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the reading-mode guide until it has been finished once. The first tap swaps the guide
     * image for a second one, and the second tap hides the guide and stores the flag.
     */
    fun showReadModeGuide() {
        if (!PrefsHelper.getBoolean("read_mode_guide", this)) {
            findViewById<FrameLayout>(R.id.read_mode_guide_view).visibility = View.VISIBLE
        }
        findViewById<FrameLayout>(R.id.read_mode_guide_view).setOnClickListener {
            if (findViewById<ImageView>(R.id.read_mode_guide_pop_image).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(R.id.read_mode_guide_view).visibility = View.GONE
                PrefsHelper.putBoolean("read_mode_guide", this, true)
            } else {
                findViewById<ImageView>(R.id.read_mode_guide_image).visibility = View.GONE
                findViewById<ImageView>(R.id.read_mode_guide_pop_image).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns if the dialog is showing. If it is added but not showing, it is dismissed instead of
     * shown twice.
     */
    fun showPlaylistDialog() {
        if (recommendDialog.dialog?.isShowing == true) {
            return
        }
        if (recommendDialog.isAdded) {
            recommendDialog.dismiss()
            return
        }
        recommendDialog.show(supportFragmentManager)
        isAdReady = false
        // Picked programs are marked selected and appended to the service list after every
        // existing item is unselected. The list is then re-initialised, and the first picked
        // program is posted for the listening screen.
        recommendDialog.onDataReady = { list: List<CategoryProgramItemEntity.DatasBean>? ->
            val programList = audioService?.programList
            programList?.forEach { it.isSelected = false }
            if (list != null) {
                list.forEach { it.isSelected = true }
                programList?.addAll(list)
                audioService?.initListenMode(programList, true)
            }
            val first = list?.firstOrNull()?.apply {
                // As in updateLectureTab, the lyric is blanked for non-zero display types.
                lrc = if (showType != 0) "" else lrc
            }
            EventBus.getDefault().post(EventListeningProgram(first))
        }
        recommendDialog.onCancel = {
            recommendViewModel.adFlag.value = true
        }
    }

    /**
     * One package name hides the share button, and the other two listed change nothing. Review
     * mode hides it in every package.
     */
    fun applyPackageSpecificConfig() {
        when (packageName) {
            "com.binfenenglish.kouyutong" -> hideShareButton()
            "com.binfenenglish.elrivio" -> {}
            "com.lanrenxue.nce" -> {}
        }
        if (AppPrefs.isUnderReview(this)) {
            hideShareButton()
        }
    }

    /**
     * Runs on a program change. Lyric state is cleared before refreshing so the new program starts
     * at its first line, then the lecture tab and A-B state are updated.
     */
    fun resetState() {
        currentSentenceIndex = -1
        refreshPlayerInfo()
        updateLectureTab()
        resetAbState()
    }

    /**
     * Sharing is hidden for programs whose prefix VipChecker reports as VIP.
     */
    fun updateShareVisibility() {
        if (currentProgram != null && VipChecker.isVip(currentProgram!!.prefix)) {
            hideShareButton()
        }
    }

    /**
     * Applies the per-program speed parsed from the prefix without saving it. If that is 1.0 while
     * the global saved speed differs, the global speed is applied instead, also without saving.
     */
    fun initPlaybackSpeed() {
        val savedSpeed = AppPrefs.getSpeed(this)
        var speed: Number = 1
        audioService?.currentProgram?.prefix?.let { speed = AppPrefs.parseSpeed(it) }
        applySpeed(speed.toFloat(), false)
        // Fall back to the global speed when the program has none of its own
        if (speed == 1.0f && savedSpeed != 1.0f) {
            applySpeed(savedSpeed, false)
        }
    }

    /**
     * Rebuilds both lists from scratch in tab order: the optional lecture, the main page chosen by
     * showType, then the reading page when isUgc is false. Errors are printed rather than
     * finishing the activity.
     */
    fun initTabAndViewPager() {
        try {
            tabTitles.clear()
            fragments.clear()
            if (!currentProgram?.explain_ali2.isNullOrEmpty()) {
                findViewById<LinearLayoutCompat>(R.id.ll_program).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_program_desc_channel).visibility = View.GONE
                tabTitles.add("讲义")
                fragments.add(
                    ProgramLectureFragment.newInstance(
                        currentProgram?.prefix ?: "",
                        "lecture_" + (currentProgram?.filename ?: ""),
                        currentProgram?.explain_ali2 ?: ""
                    )
                )
            }

            when (showType) {
                0 -> {
                    fragments.add(
                        ProgramFragment.newInstance(
                            currentProgram?.prefix ?: "",
                            currentProgram?.filename ?: "",
                            currentProgram?.description ?: ""
                        )
                    )
                }

                1 -> {
                    fragments.add(ListeningMainWebviewFragment())
                    hideShareButton()
                }

                2 -> {
                    fragments.add(ListeningMainDrawableFragment())
                    hideShareButton()
                }

                else -> {
                    fragments.add(
                        ProgramFragment.newInstance(
                            currentProgram?.prefix ?: "",
                            currentProgram?.filename ?: "",
                            currentProgram?.description ?: ""
                        )
                    )
                }
            }
            tabTitles.add("精听")

            if (isUgc == false) {
                // The reading page gets lyrics only for display type 0, matching the blanking
                // elsewhere.
                val lrc = if (showType == 0) currentProgram?.lrc else ""
                fragments.add(
                    ReadModeFragment.newInstance(
                        lrc,
                        currentProgram?.filename,
                        currentProgram?.mp3
                    )
                )
                tabTitles.add("阅读")
            } else {
                shareButton?.visibility = View.VISIBLE
            }

            findViewById<LinearLayoutCompat>(R.id.ll_program).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_program_desc_channel).visibility = View.GONE

            // Item ids are fragment hash codes, and containsItem checks the live list. This lets
            // notifyItemInserted and notifyItemRemoved at index 0 keep the right fragments.
            pagerAdapter = object : FragmentStateAdapter(this@ListeningActivity) {
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getItemId(position: Int): Long {
                    return fragments[position].hashCode().toLong()
                }

                override fun containsItem(itemId: Long): Boolean {
                    return fragments.map { it.hashCode().toLong() }.contains(itemId)
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }
            }

            programPager?.adapter = pagerAdapter
            // With saving off, the pager does not restore fragments from an earlier instance over
            // the freshly built list.
            programPager?.isSaveEnabled = false
            programPager?.setup()
            programPager?.offscreenPageLimit = 1
            // Tab titles come from tabTitles by position, so both lists must stay the same length.
            TabLayoutMediator(
                findViewById<TabLayout>(R.id.tab_program),
                programPager!!
            ) { tab: TabLayout.Tab, position: Int ->
                tab.text = tabTitles[position]
            }.attach()
            // The reading-mode guide is offered whenever the tab titled for reading is selected.
            findViewById<TabLayout>(R.id.tab_program).addOnTabSelectedListenerDSL {
                onTabSelected { tab ->
                    if (tab?.text == "阅读") {
                        showReadModeGuide()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the intent flags and builds the tabs and the bottom sheet. It must run before
     * initClickListeners and refreshPlayerInfo, which use the fragments and the bottom sheet.
     */
    fun loadIntentExtras() {
        currentProgram = audioService?.currentProgram
        showType = getIntent().getIntExtra("Key_Show_Type", 0)
        val selectLastTab = getIntent().getBooleanExtra(IntentExtras.route, false)
        isUgc = getIntent().getBooleanExtra(IntentExtras.keyIsUgc, false)

        initTabAndViewPager()
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSettingLayout!!)
        bottomSheetBehavior?.isDraggable = false
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        updateSpeedTextView()
        updateKeepScreenOn()
        recommendViewModel.fileName = currentProgram?.filename
        // Selection is posted so it runs after the tab layout has its tabs. Opening on the last
        // tab also pauses playback.
        if (selectLastTab) {
            findViewById<TabLayout>(R.id.tab_program).post {
                findViewById<TabLayout>(R.id.tab_program).getTabAt(fragments.lastIndex)?.select()
                if (audioService?.isPlayingNow() == true) {
                    audioService?.pausePlayback()
                }
            }
        }
    }

    /**
     * True only when the current index points at an existing lyric line with a non-null start
     * time. The loop, previous/next, intensive and read-aloud controls need this.
     */
    fun hasLrcLineWithStart(): Boolean {
        var found = false
        val currentSentenceIndex = this.currentSentenceIndex
        if (currentSentenceIndex != -1) {
            val lrcEntity = this.lrcEntity
            if (lrcEntity != null && lrcEntity.list_message != null && lrcEntity.list_message.size > currentSentenceIndex && lrcEntity.list_message[currentSentenceIndex].time_start != null) {
                found = true
            }
        }
        return found
    }

    /**
     * Seeks to the previous line by index and start time. The caller must ensure the index is at
     * least 1.
     */
    fun seekToPrevSentence() {
        val serviceIntent = Intent(context, AudioService::class.java)
        serviceIntent.putExtra("COMMOND", 258)
        serviceIntent.putExtra("SEEK_POSITION", currentSentenceIndex - 1)
        serviceIntent.putExtra(
            "SEEK_TIME", TimeUtils.parseTime(
                lrcEntity!!.list_message[currentSentenceIndex - 1].time_start
            )
        )
        ProgramLauncher.startAudioService(context, serviceIntent)
    }

    /**
     * Seeks to the next line. The caller must ensure a following line exists.
     */
    fun seekToNextSentence() {
        val serviceIntent = Intent(context, AudioService::class.java)
        serviceIntent.putExtra("COMMOND", 258)
        serviceIntent.putExtra("SEEK_POSITION", currentSentenceIndex + 1)
        serviceIntent.putExtra(
            "SEEK_TIME", TimeUtils.parseTime(
                lrcEntity!!.list_message[currentSentenceIndex + 1].time_start
            )
        )
        ProgramLauncher.startAudioService(context, serviceIntent)
    }

    /**
     * Leaves the loop and reopens the bar at its set-A step.
     */
    fun restartAbSelection() {
        resetAbState()
        showAbLayout()
    }

    /**
     * Index -1 is ignored. Otherwise the index is stored and sent; with no lyrics or an index
     * outside the list, SEEK_TIME is -1 and the service gets only the position.
     */
    fun seekToSentence(index: Int) {
        if (-1 != index) {
            currentSentenceIndex = index
            val serviceIntent = Intent(context, AudioService::class.java)
            serviceIntent.putExtra("COMMOND", 258)
            serviceIntent.putExtra("SEEK_POSITION", currentSentenceIndex)
            val list = lrcEntity?.list_message
            if (!list.isNullOrEmpty()) {
                val index = currentSentenceIndex
                if (index >= 0 && index < (lrcEntity?.list_message?.size ?: 0)) {
                    serviceIntent.putExtra(
                        "SEEK_TIME", TimeUtils.parseTime(
                            lrcEntity?.list_message?.get(currentSentenceIndex)?.time_start
                        )
                    )
                } else {
                    serviceIntent.putExtra("SEEK_TIME", -1)
                }
            } else {
                serviceIntent.putExtra("SEEK_TIME", -1)
            }
            ProgramLauncher.startAudioService(context, serviceIntent)
        }
    }

    /**
     * Marks A at the current position. The overlay's left edge is placed with a 14 dp margin, and
     * the bar moves to the set-B step. Example: 42 px margin, width 1000, position 30000, duration
     * 120000 gives 42 + 916 * 30000 / 120000 = 271 px.
     */
    fun setAbPointA() {
        var duration = durationMs.toInt()
        if (duration == 0) {
            duration = audioService!!.duration
        }
        if (duration == 0) {
            return
        }
        val layoutParams = abMainLayout!!.layoutParams as RelativeLayout.LayoutParams
        val margin = DensityUtil.dip2px(this, 14.0f)
        layoutParams.setMargins(
            (margin + (seekBar!!.width - margin * 2) * positionMs / duration).toInt(), 0, 0,
            DensityUtil.dip2px(this, 14.0f)
        )
        abMainLayout!!.layoutParams = layoutParams
        // A replaces any earlier points, so the list always starts with A.
        abPositions.clear()
        abPositions.add(positionMs.toInt())
        abMainLayout!!.visibility = View.VISIBLE
        abALayout!!.visibility = View.VISIBLE
        abSetALayout!!.visibility = View.GONE
        abSetBLayout!!.visibility = View.VISIBLE
    }

    /**
     * Accepts B only if A exists and the position is past it; otherwise it shows a toast that B
     * must be after A. Example: 48 px margins, width 1000, A 30000, B 60000, duration 120000 gives
     * 904 * 30000 / 120000 = 226 px, with a 13 dp minimum.
     */
    fun updateAbSegmentWidth() {
        if (abPositions.size != 0 && positionMs > abPositions[0]) {
            val layoutParams = abMainLayout!!.layoutParams as RelativeLayout.LayoutParams
            val margin = DensityUtil.dip2px(this, 16.0f)
            var duration = durationMs.toInt()
            if (duration == 0) {
                duration = audioService!!.duration
            }
            if (duration == 0) {
                return
            }
            val width = ((seekBar!!.width.toLong() - margin * 2) *
                    (positionMs.toInt() - abPositions[0]) / duration).toInt()
            layoutParams.width = if (width < DensityUtil.dip2px(this, 13.0f)) DensityUtil.dip2px(this, 13.0f) else width
            abMainLayout!!.layoutParams = layoutParams
            abPositions.add(positionMs.toInt())
            abSetBLayout!!.visibility = View.GONE
            abCenterView!!.visibility = View.VISIBLE
            abBLayout!!.visibility = View.VISIBLE
            // Only now are both points pushed to the service, so it never gets an A without a B
            // from this method.
            syncAbPositions()
            return
        }
        showToast("B点需大于A点")
    }

    /**
     * Listen mode 514 uses the selected icon variants. Circle counts 8, 16 and 32 pick the two,
     * four and eight labels, and other counts pick the single icon, each with a night variant
     * where one is given.
     */
    fun updateCirculateIcon() {
        val listenMode = AudioService.listenMode
        val cycleCount = AppPrefs.getCircleIndex(context)
        var res = R.drawable.icon_program_single_selected_white
        if (listenMode == 514) {
            when (cycleCount) {
                8 -> res = if (NightModeUtil.isNightMode(this)) R.drawable.label_cycle_two_selected_white
                else R.drawable.label_cycle_two_selected

                16 -> res = if (NightModeUtil.isNightMode(this)) R.drawable.label_cycle_four_selected_white
                else R.drawable.label_cycle_four_selected

                32 -> res = if (NightModeUtil.isNightMode(this)) R.drawable.label_cycle_eight_selected_white
                else R.drawable.label_cycle_eight_selected

                else -> if (if (cycleCount != 10000) !isDestroyed else !NightModeUtil.isNightMode(this)) {
                    res = R.drawable.icon_program_single_selected
                }
            }
        } else {
            res = when (cycleCount) {
                8 -> if (NightModeUtil.isNightMode(this)) R.drawable.label_cycle_two_white
                else R.drawable.label_cycle_two

                16 -> if (NightModeUtil.isNightMode(this)) R.drawable.label_cycle_four_white
                else R.drawable.label_cycle_four

                32 -> if (NightModeUtil.isNightMode(this)) R.drawable.label_cycle_eight_white
                else R.drawable.label_cycle_eight

                else -> if (NightModeUtil.isNightMode(this)) R.drawable.icon_program_single_white
                else R.drawable.icon_program_single
            }
        }
        circulateTextView?.setBackgroundResource(res)
    }

    /** Shows both languages (translation type 0). */
    fun showTranslation() {
        AppPrefs.setPlayIndex(0)
        updateTranslationIcon()
    }

    /** A tap on the lecture page stops the audio. */
    fun onScreenTap() = pauseAudio()

    /**
     * Cycles the play index 0, 1, 2, 3 and back to 0, tracking each new value. It works only for
     * status 1002 and then posts PlayerEvent(2), which this activity also handles by refreshing
     * the label.
     */
    fun toggleTranslation() {
        val curEntity = lrcEntity ?: return
        if (curEntity.ecStatus != 1002) {
            showToast("该节目没有翻译")
            return
        }
        when (AppPrefs.getPlayIndex()) {
            0 -> {
                EventTracker.trackEvent("program_translation_type", 1)
                AppPrefs.setPlayIndex(1)
            }
            1 -> {
                val entity = lrcEntity
                if (entity == null) {
                    showToast("该节目没有翻译")
                    return
                }
                if (entity.ecStatus != 1002) {
                    showToast("该节目没有翻译")
                    return
                }
                EventTracker.trackEvent("program_translation_type", 2)
                AppPrefs.setPlayIndex(2)
            }
            2 -> {
                EventTracker.trackEvent("program_translation_type", 3)
                AppPrefs.setPlayIndex(3)
            }
            3 -> {
                EventTracker.trackEvent("program_translation_type", 0)
                AppPrefs.setPlayIndex(0)
            }
        }
        updateTranslationIcon()
        EventBus.getDefault().post(PlayerEvent(2))
    }

    /**
     * Position and duration are stored before the end check so checkPlayComplete and later seeks
     * see fresh values. If the end was handled, labels and the seek bar are left as they are.
     */
    fun onPlaybackProgress(audioEvent: PlayStateEvent) {
        val duration = audioEvent.duration
        val timeDuration = TimeUtils.formatTime(duration)
        val currentTime = audioEvent.position
        val timeNow = TimeUtils.formatTime(currentTime)
        positionMs = currentTime
        durationMs = duration
        if (checkPlayComplete(timeNow, timeDuration)) {
            return
        }
        if (!isSeekTouching) {
            timeLeftView!!.text = timeNow
            // The event carries its own progress, which is written directly to the seek bar.
            seekBar!!.progress = audioEvent.progress
        }
        timeRightView!!.text = timeDuration
        playTextView!!.setBackgroundResource(
            if (audioEvent.isPlaying) R.drawable.icon_program_bottom_video_pause
            else R.drawable.icon_program_bottom_video_play
        )
        val position = audioEvent.lrcIndex
        // An index of -1 keeps the last known sentence instead of clearing it.
        if (-1 != position) {
            currentSentenceIndex = position
        }
    }

    fun updateSpeedTextView() {
        speedTextView?.text = "${AudioService.playbackSpeed}x"
    }

    /**
     * First A-B step: only the set-A control is shown. The A and B markers and the centre label
     * are hidden until the points are chosen.
     */
    fun showAbLayout() {
        seekBar!!.thumb = ContextCompat.getDrawable(this, R.drawable.yellow_oval_thumb)
        abCenterView!!.visibility = View.INVISIBLE
        abALayout!!.visibility = View.INVISIBLE
        abBLayout!!.visibility = View.INVISIBLE
        abResetLayout!!.visibility = View.VISIBLE
        abRootLayout!!.visibility = View.VISIBLE
        abSetALayout!!.visibility = View.VISIBLE
        abSetBLayout!!.visibility = View.GONE
    }

    /**
     * Shows the notice overlay on first use only. With three pages the read-tab hint is moved 130
     * dp to the right.
     */
    fun showNoticeOnce() {
        if (!PrefsHelper.getBoolean("isShowDefault", this)) {
            noticeLayout!!.visibility = View.VISIBLE
            if (fragments.size == 3) {
                val layoutParams =
                    findViewById<ImageView>(R.id.rl_notice_read).layoutParams as RelativeLayout.LayoutParams
                layoutParams.marginStart = DensityUtil.dip2px(this, 130.0f)
                findViewById<ImageView>(R.id.rl_notice_read).layoutParams = layoutParams
            }
            PrefsHelper.putBoolean("isShowDefault", this, true)
        }
    }

    fun handleWordQuery(word: String?) {
        if (!isDestroyed) {
            if (audioService?.isPlayingNow() == true) {
                // Playback pauses before the lookup; the result arrives through wordsTranslateLiveData.
                audioService?.pausePlayback()
            }
            if (word != null) {
                recommendViewModel.translateWord(word)
            }
        }
    }

    /**
     * The dialog is shown under a fixed tag, and its dismiss callback does nothing.
     */
    fun showWordTranslateDialog(data: WordsTranslateData) {
        val dialog = WordTranslateBottomFragmentDialog.newInstance(data)
        dialog.show(supportFragmentManager, "showWordTranslateDialog")
        dialog.dismissCallback = { }
    }

    /**
     * Passes the service a copy, so later changes to abPositions do not reach it until this is
     * called again.
     */
    fun syncAbPositions() {
        audioService!!.setSeekPoints(ArrayList(abPositions))
    }

    /**
     * Resumes playback if the ad paused it. A VIP banner is shown for five seconds and opens a
     * route when tapped.
     */
    fun showVipAd() {
        if (pendingAdShow) {
            pendingAdShow = false
            sendPlayCommand()
        }
        findViewById<ImageView>(R.id.iv_ad_vip).visibility = View.VISIBLE
        findViewById<ImageView?>(R.id.iv_ad_vip)?.postDelayed({
            findViewById<ImageView>(R.id.iv_ad_vip).visibility = View.GONE
        }, 5000L)
        findViewById<ImageView>(R.id.iv_ad_vip).setOnClickListener {
            RouteNavigator.open("renrabex_app_listening_ad")
        }
    }

    // Toggles play and pause at the current position
    fun sendPlayCommand() {
        // Sent with the last known position so the service resumes where the UI says playback is.
        val serviceIntent = Intent(context, AudioService::class.java)
        serviceIntent.putExtra("COMMOND", 257)
        serviceIntent.putExtra("SEEK_TIME", positionMs.toInt())
        ProgramLauncher.startAudioService(context, serviceIntent)
    }

    fun cancelTimer() {
        timer?.cancel()
    }

    fun pausePlayback() {
        audioService?.pausePlayback()
    }

    /**
     * Taps on the same view within 500 ms are ignored, so double taps do not send a command twice.
     */
    override fun onClick(v: View) {
        if (ClickUtils.isFastClick(v, 500)) {
            return
        }
        when (v.id) {
            R.id.rl_ab_exit -> {
                resetAbState()
                ToastUtil.countEvent(context, getString(R.string.count_listening_ab_exit))
            }
            R.id.rl_ab_reset -> {
                restartAbSelection()
                ToastUtil.countEvent(context, getString(R.string.count_listening_ab_reset))
            }
            R.id.rl_ab_set_a -> {
                setAbPointA()
            }
            R.id.rl_ab_set_b -> {
                updateAbSegmentWidth()
            }
            CommonR.id.rl_back -> {
                finishAfterTransition()
            }
            // Needs a timed current line. The tap toggles the service's listen-mode flag, warning
            // when A-B is active that the A-B loop takes priority.
            RenrabexR.id.rl_bar1_circulate -> {
                if (hasLrcLineWithStart()) {
                    if (AudioService.listenMode == 514) {
                        audioService!!.setListenModeFlag(false)
                    } else {
                        if (AudioService.playState == 259) {
                            showToast("我们将优先进行AB模式播放哦~")
                        }
                        audioService!!.setListenModeFlag(true)
                    }
                    updateCirculateIcon()
                } else {
                    showToast(getString(R.string.listening_single_error_notice))
                }
                ToastUtil.countEvent(context, getString(R.string.count_listening_circle))
            }
            // The bottom sheet moves only between hidden and collapsed. The placeholder is shown
            // while it is open so it can take up space.
            RenrabexR.id.rl_bar1_expand -> {
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    v_bottom_split?.visibility = View.INVISIBLE
                    findViewById<FrameLayout>(R.id.fl_placeholder).visibility = View.VISIBLE
                } else {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    v_bottom_split?.visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_placeholder).visibility = View.GONE
                }
            }
            RenrabexR.id.rl_bar1_last -> {
                if (hasLrcLineWithStart()) {
                    val entity = lrcEntity
                    // The previous line must exist and have a start time.
                    if (entity != null && currentSentenceIndex >= 1 && entity.list_message[currentSentenceIndex - 1].time_start != null) {
                        seekToPrevSentence()
                    }
                } else {
                    showToast(getString(R.string.listening_refused_error_notice))
                }
                ToastUtil.countEvent(context, getString(R.string.count_listening_last))
            }
            RenrabexR.id.rl_bar1_next -> {
                if (hasLrcLineWithStart()) {
                    val entity = lrcEntity
                    if (entity != null && currentSentenceIndex < entity.list_message.size - 1 && currentSentenceIndex >= -1 && entity.list_message[currentSentenceIndex + 1].time_start != null) {
                        seekToNextSentence()
                    }
                } else {
                    showToast(getString(R.string.listening_refused_error_notice))
                }
                ToastUtil.countEvent(context, getString(R.string.count_listening_next))
            }
            RenrabexR.id.rl_bar1_play -> {
                sendPlayCommand()
                ToastUtil.countEvent(context, getString(R.string.count_listening_play))
            }
            RenrabexR.id.rl_bar2_ab -> {
                // The A-B bar opens only when the service state is not 259.
                if (AudioService.playState != 259) {
                    showAbLayout()
                } else {
                    showToast("当前已处于ab状态~")
                }
                ToastUtil.countEvent(context, getString(R.string.count_listening_ab))
            }
            RenrabexR.id.rl_bar2_ce -> {
                toggleTranslation()
                ToastUtil.countEvent(context, getString(R.string.count_listening_ce))
            }
            RenrabexR.id.rl_bar2_intensive -> {
                if (hasLrcLineWithStart()) {
                    resetAbState()
                    // The static play state is set to 258 directly after leaving A-B, before the
                    // intensive screen opens at the current sentence.
                    AudioService.playState = 258
                    intent.setClass(context, ListeningIntensiveActivity::class.java)
                    intent.putExtra("Key_Position", currentSentenceIndex)
                    openActivity(intent)
                } else {
                    showToast(getString(R.string.listening_intensive_error_notice))
                }
                ToastUtil.countEvent(context, getString(R.string.count_listening_write))
            }
            RenrabexR.id.rl_bar2_speak -> {
                if (hasLrcLineWithStart()) {
                    resetAbState()
                    // Any loop is left and playback paused before the read-aloud screen receives
                    // the sentence, URL, lyrics and file name.
                    pausePlayback()
                    intent.setClass(context, ProgramReadAfterActivity::class.java)
                    intent.putExtra(IntentExtras.position, currentSentenceIndex)
                    intent.putExtra(IntentExtras.studyDate, audioService!!.currentUrl)
                    intent.putExtra(IntentExtras.params, lrcEntity)
                    intent.putExtra(IntentExtras.fileName, currentProgram?.filename ?: "")
                    openActivity(intent)
                } else {
                    showToast(getString(R.string.listening_record_error_notice))
                }
                ToastUtil.countEvent(context, getString(R.string.count_listening_speak))
            }
            RenrabexR.id.rl_bar2_speed -> {
                // A speed picked in the popup is applied and saved under the program prefix, with
                // null becoming 0.0.
                ReadModePopups.showSpeedPopup(
                    this,
                    findViewById<RelativeLayout>(R.id.rl_bar2_speed),
                    AudioService.playbackSpeed
                ) { speed: Float? ->
                    applySpeed(speed ?: 0.0f)
                }
            }
            RenrabexR.id.rl_note -> KnowledgeCenterActivity.start(this, currentProgram?.filename)
            R.id.rl_notice -> noticeLayout!!.visibility = View.GONE
            RenrabexR.id.rl_program_channel -> {
                if (currentProgram != null) {
                    val bundle = Bundle()
                    bundle.putString(IntentExtras.programNo, "" + currentProgram?.prefix)
                    // Unlike the description channel below, this route carries the ugc flag.
                    bundle.putString(IntentExtras.route, if (isUgc == true) "ugc" else "")
                    RouteNavigator.navigateWithBundle("/go/programDetail", bundle, null)
                }
            }
            RenrabexR.id.rl_program_desc_channel -> {
                if (currentProgram != null) {
                    val bundle = Bundle()
                    bundle.putString(IntentExtras.programNo, "" + currentProgram?.prefix)
                    RouteNavigator.navigateWithBundle("/go/programDetail", bundle, null)
                }
            }
            R.id.rl_set -> {
                moreSettingDialog = ListeningMoreSettingDialog()
                val bundle = Bundle()
                bundle.putString("prefix", currentProgram?.prefix)
                moreSettingDialog!!.arguments = bundle
                moreSettingDialog?.setListener(object : ListeningMoreSettingDialog.PlayMoreListener {
                    override fun exportText() {
                        // With several pages the user chooses between lecture and program PDF
                        // export. With one page only a ProgramFragment can export.
                        if (fragments.size > 1) {
                            ExportDialog(
                                this@ListeningActivity,
                                { (fragments.firstOrNull { it is ProgramLectureFragment } as? ProgramLectureFragment)?.exportPdf() },
                                { (fragments.firstOrNull { it is ProgramFragment } as? ProgramFragment)?.exportPdf() }
                            ).show()
                        } else if (fragments.size == 1) {
                            val fragment = fragments.firstOrNull()
                            if (fragment is ProgramFragment) {
                                fragment.exportPdf()
                            }
                        }
                    }

                    override fun report() {
                        val reportUrl = ApiConfig.getInstance().reportUrl
                        RouteNavigator.openWeb(reportUrl + "?informFileName=" + currentProgram!!.filename)
                    }

                    override fun note() {
                        pausePlayback()
                        RouteNavigator.navigate("/flip/myWords")
                    }

                    override fun correct() {
                        openErrorCorrection()
                    }

                    override fun list() {
                        audioListDialog = AudioListenListDialog()
                        audioListDialog?.show(supportFragmentManager)
                    }
                })
                moreSettingDialog?.show(supportFragmentManager)
                ToastUtil.countEvent(context, getString(R.string.count_setting))
            }
            R.id.rl_share -> {
                val dialog = ShareDialog()
                dialog.setShowCodeView(true)
                dialog.show(supportFragmentManager)
                ToastUtil.countEvent(context, getString(R.string.count_share))
            }
        }
    }

    /**
     * Page name reported by the base class.
     */
    override fun getPageTitle(): String {
        return "听力-音频"
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The floating player view is marked not visible while this screen is open.
        FloatViewState.isVisible = false
        audioService = AudioService.getInstance()
        // Without a running service the screen closes before any view is set up.
        if (audioService == null) {
            finish()
            return
        }
        applyPackageSpecificConfig()
        loadIntentExtras()
        initClickListeners()
        observeViewModels()
        initTranslationPresenter()
        refreshPlayerInfo()
        updateShareVisibility()
        initPlaybackSpeed()
        // Delayed so the seek bar has been laid out and has a width for the overlay math.
        seekBar?.postDelayed({ restoreAbState() }, 200L)
    }

    /**
     * Releases every bus subscription and the activity stack entry, and clears keep-screen-on so
     * it cannot outlive the screen.
     */
    override fun onDestroy() {
        MutedLog.debug("ListeningActivity::onDestroy")
        SubscriptionManager.remove(downloadEventSubscription)
        SubscriptionManager.remove(shareEventSubscription)
        SubscriptionManager.remove(playerEventSubscription)
        SubscriptionManager.remove(programEventSubscription)
        SubscriptionManager.remove(recommendEventSubscription)
        ActivityStack.removeActivity(this)
        cancelTimer()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    override fun onPause() {
        cancelTimer()
        MutedLog.debug("ListeningActivity::onPause")
        super.onPause()
    }

    override fun onResume() {
        MutedLog.debug("ListeningActivity::onResume")
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Drop oversized state to avoid TransactionTooLargeException
        if (PermissionUtils.bundleSize(outState) > 409600L) {
            outState.clear()
        }
    }
}
