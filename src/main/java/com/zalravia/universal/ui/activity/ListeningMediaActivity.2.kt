package com.zalravia.universal.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.google.android.material.tabs.TabLayout
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.video.media.IjkPlayerView
import java.lang.ref.WeakReference
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.AppPrefs
import unnamed.DownloadEvent
import unnamed.FullScreenAdHelper
import unnamed.MediaEvent
import unnamed.MessageSelectEvent
import unnamed.PositionEvent
import unnamed.ProgramLauncher
import unnamed.RecommendInfo
import unnamed.ShareEvent
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.VipChecker

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {
    @JvmField
    var adShown = false

    @JvmField
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    var playerView: IjkPlayerView? = null

    @JvmField
    @ViewInject(R.id.tv_media_time_right)
    var mediaTimeRight: TextView? = null

    @JvmField
    var items: MutableList<CategoryProgramItemEntity.DatasBean>? = null

    @JvmField
    var currentProgram: CategoryProgramItemEntity.DatasBean? = null

    @JvmField
    var currentIndex = 0

    @JvmField
    var circulateEnabled = false

    @JvmField
    val mTabTitles = ArrayList<String>()

    @JvmField
    val delayedTask = Runnable { }

    companion object {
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
            // Any state and error code pair not listed here is ignored without a toast.
            when (downloadEvent.state) {
                3 -> if (downloadEvent.errorCode == 1) {
                    activity.restartPlayer()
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

        @JvmStatic
        fun playSelectedItem(activity: ListeningMediaActivity, simplePositionEvent: PositionEvent) {
            // A null list or an out-of-range position returns before any selection flag changes.
            if (activity.items == null || simplePositionEvent.position < 0 || simplePositionEvent.position >= activity.items!!.size) {
                return
            }
            var i = 0
            val size = activity.items!!.size
            while (i < size) {
                // Every flag is rewritten, so exactly one item ends up selected. The service
                // receives the list with this selection already applied.
                activity.items!![i].selected = i == simplePositionEvent.position
                i++
            }
            val intent = Intent()
            intent.setClass(activity.mContext, AudioService::class.java)
            intent.putExtra("COMMOND", 153)
            intent.putExtra("PLAY", false)
            intent.putExtra("intent_listening_video_mode", true)
            // items must be an ArrayList at runtime, or this cast throws ClassCastException.
            intent.putParcelableArrayListExtra("INIT_LISTEN", activity.items as ArrayList<CategoryProgramItemEntity.DatasBean>)
            ProgramLauncher.startAudioService(activity.mContext, intent)
            // The service is started with PLAY set to false, then the activity prepares its own
            // media.
            activity.prepareMedia()
        }

        @JvmStatic
        fun onShareEvent(activity: ListeningMediaActivity, shareEvent: ShareEvent) {
            if (activity.currentProgram == null) {
                return
            }
            // VIP programs never reach shareProgram; only a toast is shown.
            if (VipChecker.isVip(activity.currentProgram!!.prefix)) {
                activity.showToast5("vip\u8282\u76ee\u6682\u4e0d\u652f\u6301\u5206\u4eab\u54e6~")
            } else {
                activity.shareProgram(shareEvent)
            }
        }

        @JvmStatic
        fun onMediaEvent(activity: ListeningMediaActivity, event: MediaEvent) {
            when (event.type) {
                1 -> activity.playWord(event.text)
                4 -> activity.ensurePlaying()
                2 -> activity.hideVocabulary()
            }
        }

        @JvmStatic
        fun onPlaybackEvent(activity: ListeningMediaActivity, event: MessageSelectEvent) {
            when (event.kind) {
                1 -> {
                    // Circulate mode is one-shot: it is cleared before seeking, so the next kind-1
                    // event takes the plain seek branch.
                    if (activity.circulateEnabled) {
                        activity.circulateEnabled = false
                        activity.playerView!!.seekTo(event.position)
                        val index = activity.findItemIndex(event.position)
                        // When no item matches the position, the current item is kept and
                        // ResumeTask runs after 300 ms instead of switching items.
                        if (index >= 0) {
                            activity.playAt(index)
                        } else {
                            activity.postDelayed(ResumeTask(activity), 300)
                        }
                        // ensurePlaying runs only when paused, so ongoing playback is not
                        // restarted.
                        if (!activity.isPlaying()) {
                            activity.ensurePlaying()
                        }
                    } else {
                        activity.playerView!!.seekTo(event.position)
                        if (!activity.isPlaying()) {
                            activity.ensurePlaying()
                        }
                    }
                    // The vocabulary view is hidden after every kind-1 event, in either branch.
                    activity.hideVocabulary()
                }
                3 -> activity.dismissMessageSelect()
            }
        }

        @JvmStatic
        fun onRecommendSelected(activity: ListeningMediaActivity, info: RecommendInfo?) {
            activity.recommendDialog.updateRecommend(info)
            activity.refreshRecommend()
        }

        @JvmStatic
        fun onIndexChanged(activity: ListeningMediaActivity, integer: Int) {
            activity.selectIndex(integer)
        }

        @JvmStatic
        fun onUpdateMessage(activity: ListeningMediaActivity, message: String) {
            // The play index is reset to 0 before refreshing, so the refresh reads the reset
            // value. The message text is not read.
            AppPrefs.setPlayIndex(0)
            activity.refreshPlayState()
        }

        @JvmStatic
        fun onShowAdRequested(activity: ListeningMediaActivity, bool: Boolean) {
            // When the flag is false, no ad is loaded.
            if (bool) {
                FullScreenAdHelper.loadFullScreenAd(WeakReference(activity), object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdVideoBarClick() {
                    }

                    // adShown is set on display. Skip and close both lead to onAdFinished, so
                    // either way out finishes the ad flow.
                    override fun onAdShow() {
                        activity.adShown = true
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onSkippedVideo() {
                        activity.onAdFinished()
                    }

                    override fun onAdClose() {
                        activity.onAdFinished()
                    }
                })
            }
        }

        @JvmStatic
        fun onResumeRequested(activity: ListeningMediaActivity, bool: Boolean) {
            // When no player view is cached, nothing is resumed.
            if (bool) {
                (activity.getCachedView(R.id.player_view) as IjkPlayerView?)?.resume()
            }
        }

        @JvmStatic
        fun onCopyShareCode(activity: ListeningMediaActivity, shareCode: String?) {
            ViewUtils.copyText(activity, shareCode, false)
            ToastUtils.show(activity, "\u5df2\u590d\u5236\u5206\u4eab\u7801\uff0c\u5feb\u53bb\u7c98\u8d34\u5427~")
        }

        @JvmStatic
        fun onWordsTranslated(activity: ListeningMediaActivity, data: WordsTranslateData?) {
            activity.showTranslation(data)
        }

        @JvmStatic
        fun bindTabText(activity: ListeningMediaActivity, tab: TabLayout.Tab, position: Int) {
            // position must be within mTabTitles, or this throws IndexOutOfBoundsException.
            tab.text = activity.mTabTitles[position]
        }
    }
}
