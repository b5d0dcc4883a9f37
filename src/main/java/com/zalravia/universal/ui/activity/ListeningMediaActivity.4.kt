package com.zalravia.universal.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.HistoryEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.video.media.IjkPlayerView
import java.io.File
import java.util.Timer
import java.util.concurrent.CountDownLatch
import org.xutils.http.RequestParams
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.AnalyticsTracker
import unnamed.FileStorage
import unnamed.HistoryDao
import unnamed.HttpHelper
import unnamed.LessonFiles
import unnamed.LoginLauncher
import unnamed.PrefsHelper
import unnamed.ProgramCacheHolder
import unnamed.SubscribeCallback
import unnamed.SubscriptionManager2
import unnamed.ToastUtil2
import unnamed.showToast
import unnamed.AppPrefs
import unnamed.ApiUrl
import unnamed.UserDaoProvider
import unnamed.UserSession
import unnamed.DubbingStorage

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    var playerView: IjkPlayerView? = null

    var contentBean: CategoryProgramContentEntity.DatasBean? = null
    var currentProgram: CategoryProgramItemEntity.DatasBean? = null
    var mediaName: String? = null

    @ViewInject(R.id.rl_ab_set_b)
    lateinit var abSetLayout: RelativeLayout

    @ViewInject(R.id.ll_ab_b)
    lateinit var abBottomLayout: LinearLayout

    @ViewInject(R.id.rl_ab_main)
    var abMainLayout: RelativeLayout? = null

    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    var titleView: TextView? = null

    var controlBarShown: Boolean = false
    var progressTimer: Timer? = null

    val pendingPositions: MutableList<Int> = ArrayList()
    val abTimePoints: MutableList<Int> = ArrayList()
    var playbackSpeed: Float = 1f
    var autoPlay = false

    // Assigned during construction
    val seekBarChangeListener: SeekBar.OnSeekBarChangeListener

    fun prepareMedia() {
        currentProgram = resolveProgram()
        titleView?.text = currentProgram?.title ?: ""
        AnalyticsTracker.trackEventWithName(
            "1000", "BOKE",
            currentProgram?.filename ?: "",
            currentProgram?.prefix
        )
        setupViewPager()
        // Without a resolved program nothing can be loaded, so the screen shows a tip and closes.
        if (currentProgram != null) {
            contentBean =
                ProgramCacheHolder.getInstance().programContentDao.findByPrefix(currentProgram!!.prefix)
            // 检查本地歌词文件是否存在，校验 md5
            val path = LessonFiles.getLessonPath(
                currentProgram!!.prefix,
                currentProgram!!.filename, currentProgram!!.lrc
            )
            val exists = LessonFiles.fileExists(path)
            if (exists) {
                val f = File(path)
                val md5 = FileStorage.md5Of(f)
                var check = false
                // check stays false unless both the file's md5 and the expected lrc_md5 are
                // non-empty and match ignoring case, so a program without lrc_md5 always has its
                // lyric file deleted and downloaded again.
                if (!TextUtils.isEmpty(md5)) {
                    if (!TextUtils.isEmpty(currentProgram!!.lrc_md5)) {
                        check =
                            currentProgram!!.lrc_md5.equals(md5, true)
                    }
                }
                if (!check) {
                    // 不通过 ->  重新下载
                    f.delete()
                    DubbingStorage.instance().downloadFile(currentProgram, 1, CountDownLatch(1))
                } else {
                    // 通过 -> 读取本地歌词
                    readLocalLrc()
                }
            } else {
                // 不存在 -> 直接下载
                DubbingStorage.instance().downloadFile(currentProgram, 1, CountDownLatch(1))
            }

            // Prefers the downloaded mp3 when it exists on disk; otherwise the program's mp3 field
            // is used as given.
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
                if (!TextUtils.isEmpty(PrefsHelper.getString(currentMediaPath(), this))) {
                    try {
                        // The stored speed is a string keyed by the current media path; a
                        // non-numeric value falls back to 0.
                        programSpeed = Integer.parseInt(PrefsHelper.getString(currentMediaPath(), this)!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        programSpeed = 0
                    }
                }

                // Returning here skips playback and history recording, and autoPlay stays true, so
                // the next call tries auto-play again.
                if(mediaName.isNullOrEmpty()){

                    showToast("视频源出现问题，请稍后重试")
                    return
                }

                playerView?.let { ijkPlayer ->
                    ijkPlayer.videoView?.run {
                        setTitle(currentProgram?.title)
                        setSpeed(programSpeed)
                        setMediaPath(mediaName)

                        // Seeks to the audio service's current position before start() so playback
                        // continues from where the service was.
                        if (AudioService.getInstance() != null) {
                            val temp = AudioService.getInstance().currentPosition3
                            playerView?.seekTo(temp)
                        }
                        start()
                    }
                }
                loadLrcEntities()
                playerView?.setOnCompletionListener {
                    handleCompletion(this, it)
                }
                getCachedView(R.id.tv_bar1_play).setBackgroundResource(R.drawable.icon_program_bottom_video_pause)
                // Cleared after the first auto-play so later calls take the branch that only sets
                // the URL and plays.
                autoPlay = false
                recordHistory()
            } else {
                playerView!!.setTitle(currentProgram!!.title)
                playerView!!.setOtherUrlAndPlay(mediaName)
            }
        } else {
            showTip("出现了些状况~请尝试重新进入~")
            finish()
        }
    }

    fun recordHistory() {
        if (currentProgram == null) return
        val objectBean = UserDaoProvider.getInstance().currentUser.user
        if(objectBean == null)
        { // 未登录
            HistoryDao.getInstance().historyDao.insert(
                HistoryEntity().apply {
                    this.filename = currentProgram!!.filename
                    this.timestamp = System.currentTimeMillis()
                }
            )
        }
        else
        { // 登录后
            SubscriptionManager2.getInstance().subscribe(
                "", objectBean.id, 2, currentProgram!!.filename, true,
                null, object : SubscribeCallback {
                    override fun onSuccess() {
                        HistoryDao.getInstance().historyDao.insert(
                            HistoryEntity().apply {
                                this.filename = currentProgram!!.filename
                                this.timestamp = System.currentTimeMillis()
                            }
                        )
                    }

                    override fun onError() {}
                })
        }
        HistoryDao.getInstance().historyDao.insert(
            HistoryEntity().apply {
                this.filename = currentProgram!!.filename
                this.timestamp = System.currentTimeMillis()
            }
        )
        // Remembers the last played file for this prefix, e.g. prefix "abc" is stored under
        // "abc_memory_filename".
        PrefsHelper.saveString(
            currentProgram!!.prefix + "_memory_filename",
            this,
            currentProgram!!.filename
        )
    }

    fun setPlaySpeed(f: Float?, b: Boolean?) {

        // A null speed is kept as 1; the speed is saved for the program's prefix only when b is
        // true.
        playbackSpeed = f?:1f
        // Posted to the player view's queue so the speed is applied on the UI thread after pending
        // view work.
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

    fun downloadItem(bean: CategoryProgramItemEntity.DatasBean) {
        val currentUser = UserSession
        // Both the login flag and a user object are required; either missing sends the user to
        // login instead of downloading.
        if (!currentUser.isLogin) {
            LoginLauncher.launch(mContext)
            return
        }
        if (currentUser.user == null) {
            LoginLauncher.launch(mContext)
            return
        }
        // A program whose mp3 is already on disk is not requested again.
        if (LessonFiles.fileExists(
                LessonFiles.getLessonPath(
                    bean.prefix,
                    bean.filename, bean.mp3
                )
            )
        ) {
            ToastUtil2.showToast(mContext, "该节目已经下载好了~", Toast.LENGTH_SHORT).show()
            return
        }
        // The detail URL is baseUrl plus prefix, so an empty prefix is rejected before building
        // it.
        if (TextUtils.isEmpty(bean.prefix)) {
            showToast("节目详情加载失败，请稍后重试")
            return
        }
        val url = ApiUrl.getInstance().baseUrl + bean.prefix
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
     * A cancelled java.util.Timer cannot schedule new tasks, so a new Timer must be created to
     * restart progress updates.
     */
    fun cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
    }

    /**
     * Clears A-B repeat marks and queued positions and hides the A-B panel so the next media
     * starts without them.
     */
    fun resetPlayer() {
        clearAbMarks()
        abMainLayout!!.visibility = View.GONE
        controlBarShown = false
        pendingPositions.clear()
    }

    companion object
}
