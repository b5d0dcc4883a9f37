package com.zalravia.longvideo.dialog

import android.net.Uri
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zalravia.common.base.BaseDialog
import com.zalravia.common.bean.LrcBean
import com.zalravia.longvideo.databinding.DialogPracticeBinding
import unnamed.JsonUtils
import unnamed.RouteNavigator
import unnamed.ViewClickHelper

class PracticeDialog(
    private val activity: AppCompatActivity,
    private val videoInfo: String,
    private val bean: LrcBean.MessageBean? = null
) :
    BaseDialog<DialogPracticeBinding>(activity) {


    override fun initView() {
        ViewClickHelper.clickWithDebounce(viewBinding.ivReadFlow, 1000, false) {
            openReadFollow()
        }

        ViewClickHelper.clickWithDebounce(viewBinding.ivIntensiveListening, 1000, false) {
            openIntensiveListening()
        }
    }

    private fun openIntensiveListening() {
        val url =
            "one:///longVideo/intensiveListening?videoInfo=${Uri.encode(videoInfo)}&srtInfo=${if (bean == null) "" else Uri.encode(JsonUtils.toJson(bean))}"
        RouteNavigator.navigateByRoute(url)
        dismiss()
    }

    private fun openReadFollow() {
        val url =
            "one:///longVideo/readFollow?videoInfo=${Uri.encode(videoInfo)}&srtInfo=${if (bean == null) "" else Uri.encode(JsonUtils.toJson(bean))}"
        RouteNavigator.navigateByRoute(url)
        dismiss()
    }

    override fun createBinding(): DialogPracticeBinding {
        // 确保在解析之前拿到 decorView
        val dialogView =
            window?.decorView?.findViewById<ViewGroup>(android.R.id.content) // 根容器

        // 解析 XML，生成对象
        val binding = DialogPracticeBinding.inflate(
            layoutInflater,
            dialogView,  // 传入要绑定的 View 容器
            true       // 是否自动绑定到该 View
        )

        return binding

    }

}
