/*
 * Runs as a zero-argument function that starts a voice recording for FlipWebViewActivity from a
 * web-view request. It reads refText from the response data and names the file from the current
 * time in seconds, storing that name on the activity. It registers the activity as a recording
 * listener and plays a start sound. Recording itself starts only in that sound's completion block.
 */
package com.zalravia.fanzhuan.ui.activity

import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.library_model.bean.WebViewResponse
import java.util.Locale
import unnamed.AudioPlayerUtil
import unnamed.FileStorage
import unnamed.JsonUtils
import com.google.gson.JsonParser

/**
 * 处理响应
 */
class ResponseHandler(private val webViewResponse: WebViewResponse,
                      /**
                       * 内部类持有外部类的引用
                       */
                      private val activity: FlipWebViewActivity) : () -> Unit {

    // function starts recording voice

    override fun invoke() {

        // The data is round-tripped through JSON so that refText can be read from any data type.
        // Non-object data gives a null refText.
        val jsonObj = JsonParser.parseString(JsonUtils.toJson(webViewResponse.data))
        val data = if (jsonObj.isJsonObject) jsonObj.asJsonObject else null
        val refText = data?.get("refText")?.asString


        //音频文件名
        val audioName = String.format(Locale.CHINA,
                "%1\$s.mp3",
                System.currentTimeMillis() / 1000);
        // The name is stored before recording so that the activity's listener callbacks can find
        // the file. For example, 1234567000 ms becomes "1234567.mp3".
        activity.recordFileName = audioName;

        //增加activity的录制音频监听
        val recordListener = TencentRecordInstance.attach(activity.lifecycle)
        recordListener.addListener(activity)

        //录制音频文件保存目录
        val recordDir = FileStorage.getRecordDir(activity)

        //开始录制之前播放的声音
        AudioPlayerUtil.playStartSound(activity) {
            //开始录制
            if (refText != null) {
                // With a null refText the file name and listener are still set, but no recording
                // starts.
                TencentRecordInstance.attach(activity.lifecycle)
                        .startRecord(refText, activity.recordFileName, recordDir)
            }
        }

    }
}
