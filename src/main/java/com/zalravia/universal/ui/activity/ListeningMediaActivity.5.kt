package com.zalravia.universal.ui.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity.DatasBean
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.mvvm.viewmodel.RecommendViewModel
import com.zalravia.universal.pop.RecommendBottomDialog
import com.zalravia.universal.video.media.IjkPlayerView
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.ApiServiceProvider
import unnamed.AppPrefs
import unnamed.BitmapTarget
import unnamed.EventTracker
import unnamed.GlideTransition
import unnamed.ShareEvent
import unnamed.ShareUtil
import unnamed.TimeUtils
import unnamed.isNightMode

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    private var playerView: IjkPlayerView? = null

    @ViewInject(com.zalravia.common.R.id.tv_chinese)
    private var chineseText: TextView? = null

    @ViewInject(com.zalravia.common.R.id.tv_english)
    private var englishText: TextView? = null

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_ab)
    private var abLayout: RelativeLayout? = null

    @ViewInject(R.id.rl_ab_reset)
    private var abResetLayout: RelativeLayout? = null

    @ViewInject(R.id.tv_ab_center)
    private var abCenterText: TextView? = null

    private var items: List<DatasBean?>? = null
    private var currentProgram: DatasBean? = null
    private var lrcList: List<LrcEntity.BaseMessageEntity>? = null
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private var isFlagSet = false
    var mediaName: String? = null
    var currentIndex: Int = 0
    private var circulateEnabled: Boolean = false
    private var timer: Timer? = null
    private val circulateIndices = mutableListOf<Int>()
    val recommendModel: RecommendViewModel by lazy { ViewModelProvider(this).get(RecommendViewModel::class.java) }
    val recommendDialog: RecommendBottomDialog by lazy { RecommendBottomDialog(this) }
    private var isFromHistory: Boolean? = null

    companion object

    fun resetCirculate() {
        // This turns looping off and clears the chosen indices; the icon follows night mode.
        circulateEnabled = false
        findViewById<TextView>(R.id.tv_bar1_circulate)
            .setBackgroundResource(if (isNightMode) R.drawable.icon_program_single_white else R.drawable.icon_program_single)
        circulateIndices.clear()
    }

    fun restartTimer() {
        // Cancel the old timer before replacing it so only one upload loop is ever running.
        if (timer != null) {
            timer?.cancel()
        }
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            // This runs on the Timer's own thread, not the main thread, and reads items through
            // findSelectedProgram there.
            override fun run() {
                recommendModel.uploadPlayRecord(
                    findSelectedProgram()?.filename
                )
            }
        }
        // runs immediately, then every 10000ms
        timer?.schedule(task, 0, 10000)
    }

    /** Index of the subtitle line whose time range contains [position], or -1. */
    fun findLrcIndex(position: Int): Int {
        val size = lrcList!!.size
        for (i in 0 until size) {
            // The start is inclusive and the end exclusive, so a position equal to one line's end
            // falls into the next line. The first matching line wins. lrcList must be set, or this
            // throws; an empty list gives -1.
            if (TimeUtils.parseTime(lrcList!![i].time_start) <= position &&
                TimeUtils.parseTime(lrcList!![i].time_end) > position
            ) {
                return i
            }
        }
        return -1
    }

    fun findSelectedProgram(): DatasBean? {
        val size = items!!.size
        for (i in 0 until size) {
            // Every element and its isSelected must be non-null, or this throws. The first
            // selected item is returned; if none is selected the result is null.
            if (items!![i]!!.isSelected!!) {
                return items!![i]
            }
        }
        return null
    }

    fun findSelectedIndex(): Int {
        val size = items!!.size
        for (i in 0 until size) {
            // This has the same non-null rules as findSelectedProgram; it returns -1 when nothing
            // is selected.
            if (items!![i]!!.isSelected!!) return i
        }
        return -1
    }

    fun currentPlayer(): IjkPlayerView? = playerView

    fun mediaTitle(): String {
        // currentProgram must be set. For example, prefix "A" and filename "b" give "A b media".
        return currentProgram!!.prefix + " " + currentProgram!!.filename + " media"
    }

    fun requestRecommend() {
        // This uses only the first item's filename; it passes null when items is null or empty.
        recommendModel?.requestByFileName(items?.firstOrNull()?.filename)
    }

    fun share(event: ShareEvent) {
        // Nothing is shared when no program is current.
        if (currentProgram != null) {
            recommendModel.trackEvent("share_program_item")
            val title = currentProgram!!.title
            val link = ApiServiceProvider.shareBaseUrl + "#/share/lesson?fileNameStr=" + currentProgram!!.filename
            var imageUrl: String? = "http://img.share.example/web_appshare_ABC.png"
            val description: String
            if (currentProgram != null) {
                description = currentProgram?.description ?: ""
                // The default image is kept unless the program has a non-empty icon_url.
                if (!currentProgram?.icon_url.isNullOrEmpty()) {
                    imageUrl = currentProgram?.icon_url
                }
            } else {
                imageUrl = "http://img.share.example/web_appshare_ABC.png"
                description = ""
            }
            // 0 is QQ, 1 is Qzone, 3 is a WeChat chat, 4 is the WeChat timeline and 5 is a
            // server-side lesson share. Any other type does nothing.
            when (event.type) {
                0 -> ShareUtil.shareToQQ(tencent, title, description, link, imageUrl, "", qqShareListener)
                1 -> {
                    val imageUrls = ArrayList<String?>()
                    imageUrls.add(imageUrl)
                    ShareUtil.shareToQzone(tencent, title, description, link, imageUrls, qqShareListener)
                }
                3 -> if (!WechatUtil.wxApi.isWXAppInstalled) {
                    showToast("\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1")
                } else {
                    // The bitmap must be loaded before the WeChat share call, because the share
                    // takes the image itself, not its URL.
                    Glide.with(this).asBitmap().load(imageUrl).into(object : BitmapTarget<Bitmap>() {
                        override fun onResourceReady(myBitmap: Bitmap, transition: GlideTransition<in Bitmap>?) {
                            // The share runs on the IO dispatcher inside lifecycleScope, so it is
                            // cancelled if the activity is destroyed first.
                            lifecycleScope.launch(Dispatchers.IO) {
                                WechatUtil.shareWebPage(
                                    this@ListeningMediaActivity, myBitmap, title, description, link,
                                    SendMessageToWX.Req.WXSceneSession
                                )
                            }
                        }
                    })
                }
                4 -> if (!WechatUtil.wxApi.isWXAppInstalled) {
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
                5 -> recommendModel.shareLesson(
                    currentProgram?.filename,
                    if (isFromHistory == true) "ugc" else ""
                )
            }
        }
    }

    fun showAbResetOnly() {
        // Both views must already be injected, or this throws.
        abResetLayout!!.visibility = View.VISIBLE
        abLayout!!.visibility = View.GONE
    }

    fun onAutoPlayChanged(isAutoPlay: Boolean?) {
        // This returns early so playback never starts on a destroyed activity. A null value counts
        // as false.
        if (this.isDestroyed()) return

        if (isAutoPlay == true) {
            startAutoPlay()
        }
    }

    fun onTypeClicked() {
        // This applies the stored subtitle mode. It does not cycle to the next one, and it writes
        // the same value back.
        val type = AppPrefs.getPlayIndex()
        currentIndex = type
        // A stored value outside 0..3 still sets currentIndex but changes no views.
        when (type) {
            0 -> {
                // Chinese and English
                EventTracker.onEvent("program_translation_type", 0)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(
                    if (isNightMode) R.drawable.label_text_all_white else R.drawable.label_text_all
                )
                englishText!!.visibility = View.VISIBLE
                chineseText!!.visibility = View.VISIBLE
                AppPrefs.setPlayIndex(0)
            }

            1 -> {
                // English only
                EventTracker.onEvent("program_translation_type", 1)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(if (isNightMode) R.drawable.label_text_english_white else R.drawable.label_text_english)
                englishText!!.visibility = View.VISIBLE
                chineseText!!.visibility = View.GONE
                AppPrefs.setPlayIndex(1)
            }

            2 -> {
                // Chinese only
                EventTracker.onEvent("program_translation_type", 2)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(if (isNightMode) R.drawable.label_text_chinese_white else R.drawable.label_text_chinese)
                englishText!!.visibility = View.GONE
                chineseText!!.visibility = View.VISIBLE
                AppPrefs.setPlayIndex(2)
            }

            3 -> {
                // No subtitles
                EventTracker.onEvent("program_translation_type", 3)
                findViewById<TextView>(R.id.tv_bar2_ce).setBackgroundResource(if (isNightMode) R.drawable.label_text_none_white else R.drawable.label_text_none)
                englishText!!.visibility = View.GONE
                chineseText!!.visibility = View.GONE
                AppPrefs.setPlayIndex(3)
            }
        }
    }
}
