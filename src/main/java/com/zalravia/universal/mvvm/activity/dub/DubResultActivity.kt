/*
 * Shows the result of a dubbing session for one material and lets the user publish it. initData
 * reads the material from the intent and loads its saved sentence records on the IO dispatcher.
 * Back on the main thread it averages the per-sentence scores (for logged-in users), builds the
 * snapping sentence list and plays the locally stored dub_work.mp4, whose progress listener keeps
 * the highlighted sentence in step with playback. Publishing is a chain of three steps: the
 * publish button fetches the OSS config, the config observer configures OssUploader and submits
 * the work, and the publish observer opens the share page and closes this screen and the dubbing
 * screen.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.widget.progress.NumberProgressBar
import com.zalravia.library_model.bean.RecordInfo
import com.zalravia.library_model.db.DubbingTab
import com.zalravia.universal.R
import com.zalravia.universal.adapter.DubSentenceAdapter
import com.zalravia.universal.mvvm.viewmodel.DubResultVM
import com.zalravia.universal.video.player.DubResultVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityStack
import unnamed.ApiConfig
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.LearningModeStore
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import unnamed.OssConfig
import unnamed.OssUploader
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.click

class DubResultActivity : CommonVMActivity<DubResultVM>() {

    /**
     * Index into dubbingTabs of the highlighted sentence. It starts at 0, is handed to the
     * adapter, and is compared in switchSentence so that repeated progress ticks inside one
     * sentence do nothing.
     */
    private var currentPosition = 0

    /**
     * Stays null until the records have loaded in initData, so switchSentence reaches it only
     * through safe calls.
     */
    var sentenceAdapter: DubSentenceAdapter? = null

    /** 总分 */
    var totalScore: Int = 0
    /** 准确度 */
    var accuracy: Int = 0
    /** 流畅度 */
    var fluency: Int = 0
    /** 完整度 */
    var integrity: Int = 0

    /**
     * Read from the intent in initData. It keys the database lookup, the local dub directory and
     * the submitted JSON.
     */
    private var materialNo: String = ""
    private var level: String = ""
    private var title: String = ""
    /** 配音句子列表 */
    private val dubbingTabs = arrayListOf<DubbingTab>()

    /**
     * Built once in initData. setupVideo plays this local file, and publishWork hands the same
     * path to submitDub for upload.
     */
    private var workVideoPath: String = ""

    override fun initData() {

        ProgramLauncher.sendPlayCommand(this)

        materialNo = IntentExtras.getStringExtra(intent, IntentExtras.materialNo)
        level = IntentExtras.getStringExtra(intent, IntentExtras.materialLevel)
        title = IntentExtras.getStringExtra(intent, IntentExtras.title)
        findViewById<AppCompatTextView>(R.id.tv_dub_result_title).text = title
        findViewById<AppCompatTextView>(R.id.tv_dub_result_level).text = level

        findViewById<AppCompatTextView>(R.id.tv_dub_result_vip_level).text = level
        findViewById<AppCompatTextView>(R.id.tv_dub_result_vip_title).text = title
        findViewById<AppCompatTextView>(R.id.tv_dub_result_vip_score).text = "?0"

        // The fixed file name is appended to the per-material dub directory, so every work for one
        // material shares one path.
        workVideoPath = FileStorage.getDubDir(this, materialNo) + "/dub_work.mp4"

        // The database query runs off the main thread. The list is cleared and refilled rather
        // than reassigned, so the adapter and the progress listener keep referring to the same
        // list instance.
        lifecycleScope.launch(Dispatchers.IO) {
            val list = UserSession.findDubbingByMaterial(materialNo)
            dubbingTabs.clear()
            dubbingTabs.addAll(list)
            withContext(Dispatchers.Main) {
                // This must run before the list is shown, and after dubbingTabs has been filled,
                // because the scores are computed from these records.
                updateResultViews()

                findViewById<RecyclerView>(R.id.rv_dub_result_sentence).layoutManager =
                    LinearLayoutManager(this@DubResultActivity)
                sentenceAdapter = DubSentenceAdapter(this@DubResultActivity, dubbingTabs, currentPosition)
                // PagerSnapHelper makes the list settle on one sentence at a time instead of
                // scrolling freely.
                PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_dub_result_sentence))
                findViewById<RecyclerView>(R.id.rv_dub_result_sentence).adapter = sentenceAdapter
                // The first record's cover is used as the player cover. With no records an empty
                // string is passed.
                setupVideo(dubbingTabs.firstOrNull()?.materialCover ?: "")
            }
        }


        // This fires only after the publish button calls fetchOssConfig. The global OssConfig is
        // filled and OssUploader set up before publishWork, so the upload inside submitDub sees
        // the new settings.
        viewModel.ossConfigLiveData.observe(this) {
            OssConfig.accessKeyId = it.OSS_ACCESS_KEY_ID
            OssConfig.publicUrl = it.OSS_URL
            OssConfig.callbackUrl = it.OSS_CALLBACK_URL
            OssConfig.stsUrl = it.STS_SERVER_URL
            OssConfig.accessKeySecret = it.OSS_ACCESS_KEY_SECRET
            OssConfig.region = it.LOCATION_CONSTRANT
            OssConfig.endpoint = it.OSS_ENDPOINT
            OssConfig.bucketName = it.BUCKET_NAME
            OssUploader.setup(this)
            publishWork()
        }
        // On success the share page receives the work number from the response and the first
        // record's cover. The dubbing activity, if still on the stack, is finished along with this
        // one, so back does not return to either.
        viewModel.getPublishData().observe(this) {
            ToastUtils.show(this@DubResultActivity, "作品发布成功")
            dismissLoading()
            openActivity(
                DubShareActivity::class.java,
                bundleOf(
                    IntentExtras.title to title,
                    IntentExtras.workNo to it.workNo,
                    unnamed.coverUrl to dubbingTabs.first().materialCover
                )
            )

            (ActivityStack.findActivity(DubbingActivity::class.java))?.finish()
            finish()
        }

        // On failure only the loading dialog opened by publishWork is dismissed and the message
        // shown. The user stays here and can press publish again, which restarts the whole chain
        // from fetchOssConfig.
        viewModel.getEmptyPageLiveData().observe(this) {
            ToastUtils.show(this@DubResultActivity, it.errorStr)
            dismissLoading()
        }
    }

    override fun initView(bundle: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this,R.color.black_333), false)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.black_333)

        // Re-recording just closes this screen, returning to whatever activity lies beneath it.
        findViewById<AppCompatButton>(R.id.btn_record_again).click(1000, false) {
            finish()
        }
        findViewById<AppCompatButton>(R.id.btn_dub_result_vip).click(1000, false) {
            // The purchase URL gets a fixed source query parameter appended before navigation.
            RouteNavigator.navigate(ApiConfig.instance.vipPurchaseUrl + "?sourceAd=renrabex_app_vip_dub_record")
        }
        findViewById<AppCompatButton>(R.id.btn_start_publish).click(1000, false) {
            // Publishing does not submit directly. It first requests the OSS config, and the
            // observer in initData continues from there.
            viewModel.fetchOssConfig()
        }
        findViewById<AppCompatImageView>(R.id.iv_back).click(1000, false) {
            finish()
        }
    }

    /**
     * Configures the player for the local work video with gestures, title and back button
     * disabled, starts playback, and hooks the progress listener that drives sentence
     * highlighting.
     */
    private fun setupVideo(
        coverImage: String
    ) {
        // The learning mode is forced to 0 before playback whenever it holds any other value.
        if (LearningModeStore.getMode() != 0) {
            LearningModeStore.setMode(0)
        }
        findViewById<DubResultVideo>(R.id.video_player).loadCoverImage(coverImage, R.mipmap.ic_place_bg_landscape_big) //加载封面
        findViewById<DubResultVideo>(R.id.video_player).playTag = "DUB_DETAIL"
        findViewById<DubResultVideo>(R.id.video_player).setUp(workVideoPath , false, null, null, "这是title")
        findViewById<DubResultVideo>(R.id.video_player).titleTextView.visibility = View.GONE //隐藏标题
        findViewById<DubResultVideo>(R.id.video_player).backButton.visibility = View.GONE //隐藏返回
        findViewById<DubResultVideo>(R.id.video_player).setRotateViewAuto(false) //旋转自动
        findViewById<DubResultVideo>(R.id.video_player).isLockLand = false //锁屏后全屏
        findViewById<DubResultVideo>(R.id.video_player).isReleaseWhenLossAudio = false //失去焦点是否释放
        findViewById<DubResultVideo>(R.id.video_player).isShowFullAnimation = true //全屏动画
        findViewById<DubResultVideo>(R.id.video_player).setIsTouchWiget(false) //禁触屏手势
        findViewById<DubResultVideo>(R.id.video_player).isNeedLockFull = false //  锁屏手势
        findViewById<DubResultVideo>(R.id.video_player).startPlayLogic()
        // Each callback only forwards to the base implementation, so no extra behaviour is
        // attached to prepare, error or completion.
        findViewById<DubResultVideo>(R.id.video_player).setVideoAllCallBack(object: GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
            }
        })
        // On each progress tick all sentences are scanned, with inclusive bounds. For sentences
        // spanning 0–2000 and 2000–4000 ms with current index 0, a tick at 2000 skips index 0
        // because it is already current and switches to index 1. Passing false avoids seeking,
        // which would fight playback.
        findViewById<DubResultVideo>(R.id.video_player).currentPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            dubbingTabs.forEachIndexed { index, dubbingTab ->
                if (currentPosition >= dubbingTab.beginTime && currentPosition <= dubbingTab.endTime && this.currentPosition != index) {
                    switchSentence(index, false)
                }
            }
        }
    }

    /**
     * Logged-out users see only the VIP panel and the four score fields stay 0. For logged-in
     * users the scores are summed and averaged inside a lifecycleScope coroutine, which runs on
     * the main dispatcher by default.
     */
    private fun updateResultViews() {
        if (!UserSession.isLoggedIn()) {
            findViewById<LinearLayoutCompat>(R.id.ll_dub_result_record).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_dub_result_vip).visibility = View.VISIBLE
        } else {
            lifecycleScope.launch {
                dubbingTabs.forEach {
                    // Records whose result is empty or not JSON add nothing to the sums, and a
                    // null overall score counts as 0.
                    if (!it.dubResult.isNullOrEmpty() && JsonUtils.isJson(it.dubResult)) {
                        val recordInfo = JsonUtils.parseObject(it.dubResult, RecordInfo::class.java)
                            totalScore += recordInfo.result.overall ?: 0
                            accuracy += recordInfo.result.pronunciation
                            fluency += recordInfo.result.fluency
                            integrity += recordInfo.result.integrity
                    }
                }
                // Integer averages over every record, including ones skipped above, with the
                // divisor held at least 1 so an empty list gives 0. For example, overall scores 80
                // and 90 plus one unscored record give 170 / 3 = 56.
                totalScore /= dubbingTabs.size.coerceAtLeast(1)
                accuracy /= dubbingTabs.size.coerceAtLeast(1)
                fluency /= dubbingTabs.size.coerceAtLeast(1)
                integrity /= dubbingTabs.size.coerceAtLeast(1)
                withContext(Dispatchers.Main) {
                    findViewById<AppCompatTextView>(R.id.tv_dubbing_total_score).text = totalScore.toString()
                    // Each bar is coloured by its average: 0–39 red, 40–79 yellow, 80 and above
                    // green. Accuracy drives the bar and text with the "completion" ids.
                    when {
                        fluency <= 39 -> {
                            findViewById<NumberProgressBar>(R.id.progress_fluency).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.red_FC5050)
                        }

                        fluency <= 79 -> {
                            findViewById<NumberProgressBar>(R.id.progress_fluency).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.yellow_FFC554)
                        }

                        else -> {
                            findViewById<NumberProgressBar>(R.id.progress_fluency).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.green_98DD40)
                        }
                    }
                    when {
                        integrity <= 39 -> {
                            findViewById<NumberProgressBar>(R.id.progress_integrity).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.red_FC5050)
                        }

                        integrity <= 79 -> {
                            findViewById<NumberProgressBar>(R.id.progress_integrity).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.yellow_FFC554)
                        }

                        else -> {
                            findViewById<NumberProgressBar>(R.id.progress_integrity).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.green_98DD40)
                        }
                    }
                    when {
                        accuracy <= 39 -> {
                            findViewById<NumberProgressBar>(R.id.progress_completion).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.red_FC5050)
                        }

                        accuracy <= 79 -> {
                            findViewById<NumberProgressBar>(R.id.progress_completion).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.yellow_FFC554)
                        }

                        else -> {
                            findViewById<NumberProgressBar>(R.id.progress_completion).reachedBarColor = ContextCompat.getColor(this@DubResultActivity, R.color.green_98DD40)
                        }
                    }

                    findViewById<NumberProgressBar>(R.id.progress_fluency).progress = fluency
                    findViewById<AppCompatTextView>(R.id.tv_fluency).text = fluency.toString()

                    findViewById<NumberProgressBar>(R.id.progress_integrity).progress = integrity
                    findViewById<AppCompatTextView>(R.id.tv_integrity).text = integrity.toString()

                    findViewById<NumberProgressBar>(R.id.progress_completion).progress = accuracy
                    findViewById<AppCompatTextView>(R.id.tv_completion).text = accuracy.toString()

                    // The score panel replaces the VIP panel only after the values have been
                    // written.
                    findViewById<LinearLayoutCompat>(R.id.ll_dub_result_record).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.ll_dub_result_vip).visibility = View.GONE
                }
            }

        }
    }

    /** 切换句子 */
    fun switchSentence(position: Int, scrollProgress: Boolean) {
        // Selecting the sentence that is already current does nothing, including no seek.
        if (position != currentPosition) {
            currentPosition = position
            sentenceAdapter?.setSelectedPosition(position)
            // The adapter is redrawn first. After a 200 ms pause the list scrolls toward the item
            // after the selected one.
            lifecycleScope.launch(Dispatchers.Main) {
                sentenceAdapter?.notifyDataSetChanged()
                delay(200)
                findViewById<RecyclerView>(R.id.rv_dub_result_sentence).smoothScrollToPosition(position + 1)
            }

            // Only caller-requested switches seek the video to the sentence start. Playback-driven
            // switches pass false, so the video keeps playing where it is.
            if (scrollProgress) {
                findViewById<DubResultVideo>(R.id.video_player).seekTo(dubbingTabs[currentPosition].beginTime.toLong())
            }
        }
    }

    /**
     * Sends the averaged scores held in the fields. If the user is logged out, or the averaging
     * has not yet finished, zeros are sent.
     */
    private fun publishWork() {
        showLoading(false, "发布作品中...")

        val json = JSONObject()
        json["materialNo"] = materialNo
        json["workScore"] = totalScore
        json["workAccuracy"] = accuracy
        json["workFluency"] = fluency
        json["workIntegrity"] = integrity

        viewModel.submitDub(materialNo, workVideoPath ,json)
    }

    /**
     * The player is released and its callback cleared before super.onDestroy, while the view can
     * still be found.
     */
    override fun onDestroy() {
        findViewById<DubResultVideo>(R.id.video_player).release()
        findViewById<DubResultVideo>(R.id.video_player).setVideoAllCallBack(null)
        super.onDestroy()
    }

    /**
     * Player playback follows the activity lifecycle: it pauses with onPause and resumes in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        findViewById<DubResultVideo>(R.id.video_player).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<DubResultVideo>(R.id.video_player).onVideoResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dub_result
    }

    override fun getPageName(): String {
        return "配音结果页"
    }
}
