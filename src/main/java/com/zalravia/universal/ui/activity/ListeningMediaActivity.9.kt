package com.zalravia.universal.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity.DatasBean
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity.BaseMessageEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.mvvm.activity.KnowledgeCenterActivity
import com.zalravia.universal.mvvm.fragment.ProgramFragment
import com.zalravia.universal.pop.MediaSetDialog
import com.zalravia.universal.pop.ShareDialog
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.video.media.IjkPlayerView
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.AnswerEvent
import unnamed.ApiConfig
import unnamed.AppPrefs
import unnamed.ClickUtils
import unnamed.EventDispatcher
import unnamed.ExportDialog
import unnamed.IntentExtras
import unnamed.ListUtils2
import unnamed.ProgramLauncher
import unnamed.ReadModePopups
import unnamed.RouteNavigator
import unnamed.Subscription2
import unnamed.TimeUtils
import unnamed.ToastUtil

/**
 * 听力媒体播放页。
 */
@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {
    /**
     * 播放器控制器
     */
    @JvmField
    @ViewInject(R.id.player_view)
    var playerView: IjkPlayerView? = null


    /**
     * 右侧时间
     */
    @JvmField
    @ViewInject(R.id.tv_media_time_right)
    var mediaTimeRight: TextView? = null

    /**
     * 进度条
     */
    @JvmField
    @ViewInject(R.id.media_seekbar)
    var mediaSeekBar: SeekBar? = null
    @JvmField
    @ViewInject(R.id.rl_ab_reset)
    var abResetLayout: RelativeLayout? = null

    @JvmField
    @ViewInject(R.id.rl_ab_exit)
    var abExitLayout: RelativeLayout? = null
    /**
     * 媒体列表
     */
    @JvmField
    var items: List<DatasBean>? = null

    /**
     * 当前课次信息
     */
    @JvmField
    var currentProgram: DatasBean? = null

    /**
     * 当前字幕信息
     */
    @JvmField
    var lrcEntries: List<BaseMessageEntity>? = null

    @JvmField
    var downloadSubscription: Subscription2? = null

    /**
     * 字幕数据
     */
    @JvmField
    var lrcEntity: LrcEntity? = null

    @JvmField
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * Passed as the study date when opening the read-after page from the bottom bar.
     */
    @JvmField
    var mediaName: String? = null

    // 播放模式
    @JvmField
    var currentIndex = 0

    /**
     * Whether single-sentence repeat is on; toggled by the repeat button.
     */
    @JvmField
    var circulateEnabled = false
    @JvmField
    var isLaunchingExercise = false // 是否正在进行精听或读后
    @JvmField
    var controlBarShown = false // 是否处于ab复读状态
    /**
     * Nullable; only true changes the route sent to the program detail page.
     */
    @JvmField
    var isFromHistory: Boolean? = null

    companion object


    override fun onClick(v: View) {
        // Taps on the same view within 500 ms are dropped, so a double tap cannot toggle playback
        // twice or open a page twice.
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
                setAbStart()
            }
            R.id.rl_ab_set_b -> {
                // A-B设置终点
                setAbEnd()
            }
            R.id.rl_media_program_channel -> currentProgram?.let {
                val bundle = Bundle().apply {
                    // String concatenation turns a null prefix into the text "null" rather than
                    // failing.
                    putString(IntentExtras.programNo, "" + it.prefix)
                    // A null isFromHistory counts as false, so only an explicit true sends the
                    // "ugc" route.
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
                switchItem(currentPosition - 1)
            }
            R.id.rl_bar1_play -> {
                // 播放
                if (isPlaying()) {
                    findViewById<TextView>(R.id.tv_bar1_play).setBackgroundResource(R.drawable.icon_program_bottom_video_play)
                    playerView?.pausePlayer()
                    // Stopping the timer keeps the seek bar and time label from advancing while
                    // paused.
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
                // The toggle runs only when the current sentence has timing; otherwise the tap
                // does nothing.
                if (hasCurrentLrcTime()) if (circulateEnabled) {
                    stopAbRepeat()
                } else {
                    startAbRepeat()
                }
            }
            R.id.rl_bar1_next -> {
                // 下一句
                if (lrcEntries != null) {
                    switchItem(currentPosition + 1)
                }
            }
            R.id.rl_bar2_ab -> {
                // A-B复读
                if (controlBarShown) {
                    showToast5("当前已处于ab复读状态~")
                    return
                }
                startAbMode()
            }
            R.id.rl_set -> {
                // 设置
                val datasBeans = items
                if (datasBeans != null) {
                    val mediaSetDialog = MediaSetDialog()
                    val bundle = Bundle()
                    // putParcelableArrayList takes an ArrayList, so this cast throws
                    // ClassCastException if items holds another List type.
                    bundle.putParcelableArrayList("Key_Media_List", datasBeans as ArrayList<DatasBean>)
                    // indexOf gives -1 when currentProgram is null or not in the list.
                    bundle.putInt("Key_Media_Position", datasBeans.indexOf(currentProgram))
                    mediaSetDialog.arguments = bundle
                    mediaSetDialog.listener = object : MediaSetDialog.MediaSetListener {
                        override fun onExport() {
                            // With two or more fragments the dialog lets the user pick the first
                            // or second to export; with one it exports directly; with none nothing
                            // happens.
                            if (fragments.size > 1) {
                                ExportDialog(this@ListeningMediaActivity, {
                                    (fragments[0] as? ProgramFragment)?.exportPdf()
                                }, {
                                    (fragments[1] as? ProgramFragment)?.exportPdf()
                                }).apply { show() }
                            } else if (fragments.size == 1) {
                                (ListUtils2.getFirst(fragments) as? ProgramFragment)?.exportPdf()
                            }
                        }

                        override fun onReport() {
                            // Requires currentProgram to be set; the !! throws otherwise.
                            RouteNavigator.openWeb(ApiConfig.UserInfoHolder.getInstance().getReportUrl() + "?informFileName=" + currentProgram!!.filename)
                        }

                        override fun onDownload(dialog: MediaSetDialog) {
                            // The dialog closes before the download starts.
                            dialog.dismiss()
                            downloadItem(currentProgram)
                        }

                        override fun onGoRead() {
                            // 去读
                            if (hasCurrentLrcTime()) {
                                mIntent.setClass(context, ProgramReadAfterActivity::class.java)
                                mIntent.putExtra(IntentExtras.position, currentPosition)
                                mIntent.putExtra(IntentExtras.studyDate, resourcePath)
                                mIntent.putExtra(IntentExtras.params, lrcEntity)
                                openActivity(mIntent)
                            } else {
                                showToast5(getString(R.string.listening_record_error_notice))
                            }
                        }
                    }
                    mediaSetDialog.show(supportFragmentManager)
                }
            }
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
                refreshCircleMode()
                // Posted after the new mode is saved, so listeners read the updated value.
                EventDispatcher.getDefault().post(AnswerEvent(2))
            }
            R.id.rl_bar2_speak -> {
                // 跟读
                if (hasCurrentLrcTime()) {
                    // Set before the player is reset and the page opens, marking that an exercise
                    // page is being launched.
                    isLaunchingExercise = true
                    resetPlayer()
                    mIntent.setClass(context, ProgramReadAfterActivity::class.java)
                    mIntent.putExtra(IntentExtras.position, currentPosition)
                    mIntent.putExtra(IntentExtras.studyDate, mediaName)
                    mIntent.putExtra(IntentExtras.params, lrcEntity)
                    openActivity(mIntent)
                } else {
                    showToast5(getString(R.string.listening_record_error_notice))
                }
                // Shown whether or not the read-after page was opened.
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
                    // apply marks the current program itself as selected, not a copy; the list
                    // holds at most that one item.
                    currentProgram?.let { playList.add(it.apply { setSelected(true) }) }
                    if (playList.isNotEmpty()) {
                        isLaunchingExercise = true
                        // Start the service only when no instance exists or its program list is
                        // null or empty (the elvis treats a null list as empty); otherwise the
                        // running service keeps its current list.
                        if (AudioService.getInstance() == null || AudioService.getInstance().getProgramList()?.isEmpty() ?: true) {
                            val it = Intent()
                            it.setClass(context, AudioService::class.java)
                            it.putExtra("COMMOND", 153)
                            it.putExtra("PLAY", true)
                            // The service seeks to the current sentence's start time in
                            // milliseconds, and SEEK_POSITION carries the same sentence index.
                            it.putExtra("SEEK_TIME", TimeUtils.toMillis(lrcEntries?.get(currentPosition)?.time_start))
                            it.putExtra("SEEK_POSITION", currentPosition)
                            it.putParcelableArrayListExtra("INIT_LISTEN", ArrayList(playList))
                            ProgramLauncher.startAudioService(this@ListeningMediaActivity, it)
                        }
                        // Set whether or not the service was started above, so the state is in
                        // place before the intensive page opens.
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
                // Shown whether or not the intensive page was opened.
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
            R.id.rl_bar1_expand -> {
                // 展开
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    // INVISIBLE keeps the split line's space, while the placeholder uses GONE and
                    // gives up its space.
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
     * 当前字幕句索引
     */
    @JvmField
    var currentPosition = 0
    @JvmField
    var currentTime: String? = null

    @JvmField
    val abTimePoints: MutableList<Int> = ArrayList()

    /**
     * Fragments
     */
    @JvmField
    val fragments: MutableList<Fragment> = ArrayList()

    /**
     * 倍速
     */
    @JvmField
    var playbackSpeed = 1.0f
}
