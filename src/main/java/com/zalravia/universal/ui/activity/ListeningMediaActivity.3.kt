package com.zalravia.universal.ui.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.tabs.TabLayout
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.video.media.IjkPlayerView
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.ErrorLogger
import unnamed.LessonFiles
import unnamed.MessageSelectEvent
import unnamed.OO00O0000O0OOO0OO0O
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import unnamed.TimeUtils
import unnamed.tintImageViews
import unnamed.tintTextViewDrawables
import unnamed.tintTextViews

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    var playerView: IjkPlayerView? = null
    @ViewInject(com.zalravia.common.R.id.tv_chinese)
    var chineseText: TextView? = null
    @ViewInject(com.zalravia.common.R.id.tv_english)
    var englishText: TextView? = null
    @ViewInject(R.id.tv_media_time_left)
    var timeLeftText: TextView? = null
    @ViewInject(R.id.tv_media_time_right)
    var mediaTimeRight: TextView? = null
    @ViewInject(R.id.media_seekbar)
    var mediaSeekBar: SeekBar? = null
    @ViewInject(R.id.rl_set)
    var settingButton: ImageView? = null
    @ViewInject(R.id.rl_share)
    var shareButton: ImageView? = null
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_ab)
    var abLayout: RelativeLayout? = null
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    var titleView: TextView? = null

    private var currentProgram: CategoryProgramItemEntity.DatasBean? = null
    private var lrcEntries: List<LrcEntity.BaseMessageEntity>? = null
    private var lrcEntity: LrcEntity? = null
    private var currentPosition = 0
    private var currentTime: Long = 0
    private var duration: Long = 0
    private var currentTimeText: String? = null

    companion object {

        // Syncs the seek bar, the time labels and the highlighted subtitle line with the player.
        @JvmStatic
        fun refreshPlayback(activity: ListeningMediaActivity) {
            // Nothing is synced until subtitles have loaded, so the seek bar and time labels also
            // stay idle until then.
            if (activity.lrcEntries == null) return
            val currTime: Int = activity.playerView!!.getCurrTime()
            val int: Int = activity.playerView!!.getDuration()
            // The duration is cached, so the seek bar max and right-hand label change only when
            // the player reports a new positive duration. A zero or negative value, as before the
            // media is prepared, is ignored.
            if (int > 0 && int.toLong() != activity.duration) {
                activity.duration = int.toLong()
                val formatTime: String = TimeUtils.formatTime(int.toLong())
                activity.runOnUiThread {
                    setDurationDisplay(activity, int, formatTime)
                }
            }
            // A position of 0 is skipped, so the highlight, seek bar and left label keep their
            // last values at the very start.
            if (currTime > 0) {
                activity.currentTime = currTime.toLong()
                val findLrcIndex: Int = activity.findLrcIndex(currTime)
                // The highlight moves only when the matching line changes. A result of -1 leaves
                // the current line and both texts as they are.
                if (findLrcIndex != activity.currentPosition && -1 != findLrcIndex) {
                    activity.currentPosition = findLrcIndex
                    // Exactly one entry is marked selected after this loop, and it is the one at
                    // currentPosition.
                    for (i in activity.lrcEntries!!.indices) {
                        activity.lrcEntries!![i].setIsSelected(i == activity.currentPosition)
                    }
                    activity.chineseText!!.setText(activity.lrcEntries!![activity.currentPosition].chinese.trim { it <= ' ' })
                    activity.englishText!!.setText(activity.lrcEntries!![activity.currentPosition].english.trim { it <= ' ' })
                    // Sends the new line index as a type 0 MessageSelectEvent, only when the line
                    // changes.
                    OO00O0000O0OOO0OO0O.O000O0O00OO0O0OOO0O().O000O0O00OO0OO0O0OO(
                        MessageSelectEvent(
                            0,
                            findLrcIndex
                        )
                    )
                }
                // Progress is pushed on every tick, unlike the time label below.
                activity.runOnUiThread {
                    updateProgress(activity, currTime)
                }
                val formatTime2: String = TimeUtils.formatTime(currTime.toLong())
                // The left label is re-posted only when its formatted text differs from the last
                // one. Two positions that format the same produce a single UI update, and the
                // first tick always updates because the cached text starts empty.
                if (!TextUtils.isEmpty(activity.currentTimeText) && activity.currentTimeText == formatTime2) {
                    return
                }
                activity.currentTimeText = formatTime2
                activity.runOnUiThread {
                    updateTimeLeft(activity, formatTime2)
                }
            }
        }

        @JvmStatic
        fun setDurationDisplay(activity: ListeningMediaActivity, int: Int, str: String) {
            if (activity.mediaSeekBar != null) {
                // Uses the same units as getCurrTime, so the progress set in updateProgress maps
                // straight onto this max.
                activity.mediaSeekBar?.setMax(int)
            }
            if (activity.mediaTimeRight != null) {
                activity.mediaTimeRight?.setText(str)
            }
        }

        @JvmStatic
        fun updateProgress(activity: ListeningMediaActivity, currTime: Int) {
            if (activity.mediaSeekBar != null) {
                activity.mediaSeekBar?.setProgress(currTime)
            }
        }

        @JvmStatic
        fun updateTimeLeft(activity: ListeningMediaActivity, str: String) {
            if (activity.timeLeftText != null) {
                activity.timeLeftText?.setText(str)
            }
        }

        @JvmStatic
        fun hideMediaAdVip(activity: ListeningMediaActivity) {
            activity.findViewById<ImageView>(R.id.media_ad_vip).setVisibility(View.GONE)
        }

        @JvmStatic
        fun onMediaAdClick(view: View?) {
            RouteNavigator.open("renrabex_app_listening_media_ad")
        }

        @JvmStatic
        fun toLrcEntity(datasBean: CategoryProgramItemEntity.DatasBean?): LrcEntity? {
            var lrcEntity: LrcEntity? = null
            // A null program gives a null result, which onLrcLoaded ignores. A missing prefix or
            // filename is passed on as an empty string.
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

        @JvmStatic
        fun onLrcLoaded(
            activity: ListeningMediaActivity,
            lrcEntity: LrcEntity?
        ) {
            // A null result leaves the earlier subtitle state untouched.
            if (lrcEntity != null) {
                activity.lrcEntity = lrcEntity
                // A parse with no message list keeps any earlier entries, so refreshPlayback keeps
                // using them.
                if (lrcEntity.list_message != null) {
                    activity.lrcEntries = lrcEntity.list_message
                }
                // The type 2 event carries both the parsed subtitles and the program they belong
                // to.
                OO00O0000O0OOO0OO0O.O000O0O00OO0O0OOO0O()
                    .O000O0O00OO0OO0O0OO(MessageSelectEvent(2, lrcEntity, activity.currentProgram))
            }
        }

        @JvmStatic
        fun onLoadError(e: Throwable) {
            ErrorLogger.report(e)
        }
    }

    override fun applyNightMode(night: Boolean) {
        // Runs before any recolouring.
        clearLrcHighlight()
        // The background colour is shared by the bars, the top row, the channel area, the
        // navigation bar and the status bar.
        val lesson = if (night) getColor(com.zalravia.universal.R.color.color_141414) else Color.WHITE
        val accent = if (night) getColor(com.zalravia.universal.R.color.ranran_aaaaaa) else getColor(com.zalravia.universal.R.color.black_333)
        val icon = if (night) Color.WHITE else getColor(com.zalravia.universal.R.color.black_333)
        findViewById<LinearLayout>(R.id.ll_bottom_setting)?.setBackgroundColor(lesson)
        findViewById<LinearLayout>(R.id.ll_bottom_control)?.setBackgroundColor(lesson)
        // At night the divider is INVISIBLE (4), so it keeps its space. By day it is VISIBLE (0).
        findViewById<TextView>(R.id.listening_media_divider).visibility = if (night) 4 else 0
        findViewById<View>(R.id.v_bottom_split).setBackgroundColor(lesson)
        abLayout?.setBackgroundColor(lesson)
        findViewById<LinearLayoutCompat>(R.id.rl_top)?.setBackgroundColor(lesson)
        findViewById<RelativeLayout>(R.id.rl_media_channel).setBackgroundColor(lesson)
        findViewById<TabLayout>(R.id.tab_media_program)
            ?.setTabTextColors(accent, getColor(R.color.tab_program_indicator))
        tintImageViews(
            this, icon,
            findViewById<ImageView>(R.id.rl_back),
            shareButton,
            findViewById<ImageView>(R.id.rl_note),
            settingButton,
            findViewById<AppCompatImageView>(R.id.iv_program_channel)
        )
        tintTextViewDrawables(
            this, icon,
            findViewById<TextView>(R.id.tv_bar2_speak),
            findViewById<TextView>(R.id.tv_bar2_intensive),
            findViewById<TextView>(R.id.tv_bar2_ab),
            findViewById<TextView>(R.id.tv_bar1_play),
            findViewById<TextView>(R.id.rl_bar1_last_text),
            findViewById<TextView>(R.id.rl_bar1_next_text),
            findViewById<TextView>(R.id.rl_bar1_expand_text)
        )
        tintTextViews(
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
        // The last argument is the inverse of night, so it differs between day and night.
        StatusBarUtil.setStatusBarColor(this, lesson, !night)
    }

}
