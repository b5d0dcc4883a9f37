/*
 * Acts as a routed transit screen that loads a video's info by its lid and forwards to the right
 * learning screen. When the info arrives, it advances the play position, starts playback and the
 * study report, then waits one second. After that it opens either SynonymActivity or
 * CollectionLearningActivity depending on videoType and closes itself. An emission on
 * emptyPageLiveData shows a toast and closes the screen.
 */
package com.zalravia.longvideo.ui.collection.transit

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.service.VOStudyReportService
import com.zalravia.longvideo.databinding.ActivityLongTransitBinding
import com.zalravia.longvideo.ui.collection.learning.CollectionLearningActivity
import com.zalravia.longvideo.ui.collection.synonym.SynonymActivity
import java.util.HashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.IntentExtras
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.AppInfo
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import unnamed.VideoPlayerManager

@Route(path = "/longVideo/collectionVideo")
class LongTransitActivity :
    BaseActivity<ActivityLongTransitBinding, LongTransitViewModel>() {

    private var defaultMode = 2
    private var canLoad = true

    override fun initData() {
        val intent = intent
        val lid = IntentExtras.getStringExtra(intent, "lid")
        // The return after finish() is needed because finish does not stop this method; without it
        // a request with an empty lid would still be sent.
        if (lid.isEmpty()) {
            ToastUtils.show("长视频参数缺失")
            finish()
            return
        }
        // For example, lid "42" is serialized as a one-key JSON object with lid set to "42".
        val params = HashMap<String, CharSequence>()
        params["lid"] = lid
        viewModel.loadVideoInfo(JsonConverter.toJson(params))
    }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this)
        StatusBarUtil.setLightStatusBar(this, true)
        StatusBarUtil.setStatusBarOverlay(this, false)
    }

    override fun initObserver() {
        super.initObserver()
        // Runs on every delivery of videoInfo. Each delivery advances AppInfo.playPosition, starts
        // playback and starts the study report with the lid from the response.
        viewModel.videoInfo.observe(this) { videoInfo ->
            AppInfo.playPosition++
            VideoPlayerManager.attach(this).play(videoInfo.videoUrl, AppInfo.playPosition)
            VOStudyReportService.start(this, true, videoInfo.lid)
            // Launching in lifecycleScope cancels the delayed navigation if the activity is
            // destroyed within the 1000 ms.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(1000L)
                // 视频类型为 0 时进入近义词页面，其余进入学习页面
                when (videoInfo.videoType) {
                    0 -> {
                        val intent = Intent(this@LongTransitActivity, SynonymActivity::class.java)
                        // The info travels as a JSON string under the key "videoInfo", which the
                        // target screen has to parse back.
                        intent.putExtra("videoInfo", JsonUtils.toJson(videoInfo))
                        startActivity(intent)
                        // Passing 0, 0 right after startActivity removes the transition animation,
                        // so the swap is not visible.
                        overridePendingTransition(0, 0)
                        // finish() takes this screen off the back stack, so pressing back from the
                        // target does not return here.
                        finish()
                    }
                    else -> {
                        val intent = Intent(this@LongTransitActivity, CollectionLearningActivity::class.java)
                        intent.putExtra("videoInfo", JsonUtils.toJson(videoInfo))
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        finish()
                    }
                }

            }
        }
        // The emitted value is ignored; any emission counts as failure.
        viewModel.emptyPageLiveData.observe(this) {
            ToastUtils.show("视频获取失败，请重试")
            finish()
        }
    }

    override fun createViewBinding(): ActivityLongTransitBinding {
        return ActivityLongTransitBinding.inflate(layoutInflater)
    }

    override fun setViewModelClass(): Class<LongTransitViewModel> {
        return LongTransitViewModel::class.java
    }
}
