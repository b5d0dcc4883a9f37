/*
 * Shows a word's vocabulary web page in a dialog anchored to the right edge and answers that
 * page's bridge calls. initView configures the WebView, registers the "func" bridge handler and
 * then loads the page. Each call from the page arrives in handleJsCall, which reads a method name
 * and data, then opens a video route or runs a collect, uncollect or query request. The three
 * request methods share the isCollected flag: the query sets it from the server, save and cancel
 * change it on success, and the toggle action reads it to choose between them. Each request
 * replies through the page's callback with a JSON object holding isCollected and code, which is 0
 * on success and 500 otherwise.
 */
package com.zalravia.longvideo.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.BaseDialog
import com.zalravia.library_model.bean.QueryWordInfo
import com.zalravia.library_model.bean.WebCollectWordInfo
import com.zalravia.library_model.bean.WebViewResponse
import com.zalravia.longvideo.databinding.DialogLandWordDetailsBinding
import com.zalravia.longvideo.ui.word.LandWordPlayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiServiceProvider
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import unnamed.NetworkRequestManager
import unnamed.requestQueue
import unnamed.JsonConverter
import unnamed.JsonParser
import unnamed.JsonUtils
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ToastUtils

/**
 * Takes the host activity, which runs the request coroutines and may be finished after a route
 * opens, and the word to look up; the theme is passed on to BaseDialog with end gravity and the
 * right-side position type.
 */
class LandWordDetailsDialog(
    private val activity: AppCompatActivity,
    private val word: String,
    themeResId: Int
) : BaseDialog<DialogLandWordDetailsBinding>(
    activity,
    themeResId,
    Gravity.END,
    1,
    BaseDialog.DialogPosition.RIGHT.type
) {


    // 记录单词是否被收藏
    private var isCollected = false

    /**
     * These three strings must match the method field the web page sends; a call with any other
     * method falls through the when and gets no reply.
     */
    private val openWordAction = "openWordInVideo"
    private val setWordIsCollectedAction = "setWordIsCollected"
    private val getWordIsCollectedAction = "getWordIsCollected"

    /**
     * 将对象转换为 JSON 字符串
     */
    private fun HashMap<String, Any>.toJsonString(): String {
        // Used for every bridge reply; a map with isCollected false and code 0 reaches the page as
        // a JSON object with those two fields.
        return JsonParser().encode(this).toString()
    }


    /**
     * Keeps the most recent callback for each bridge method name; a later call with the same
     * method replaces the stored one.
     */
    private val callbacks = HashMap<String, CallBackFunction>()

    /**
     * JavaScript must be on both for the page itself and for the bridge that carries its calls to
     * handleJsCall.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webSettings: WebSettings = viewBinding.wordDetails.getSettings()
        viewBinding.wordDetails.requestFocusFromTouch()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setPluginState(WebSettings.PluginState.ON)

        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小


        //缩放比例 1
        webSettings.setTextZoom(100)

        // 设置不支持缩放
        webSettings.setSupportZoom(false)

        // 设置不支持缩放
        webSettings.setSupportZoom(false)

        //是否显示缩放按钮
        webSettings.setDisplayZoomControls(false)

        //设置WebView的布局方式
        // WebSettings.LayoutAlgorithm.SINGLE_COLUMN         单列布局
        // WebSettings.LayoutAlgorithm.NORMAL                正常布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)


        //多窗口
        webSettings.supportMultipleWindows()
        webSettings.setSupportMultipleWindows(true)

        //启用DOM存储API
        webSettings.setDomStorageEnabled(true)

        //支持数据库存储API
        webSettings.setDatabaseEnabled(true)

        // 设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)

        // 设置是否允许访问文件数据
        webSettings.setAllowFileAccess(true)

        //设置页面焦点
        webSettings.setNeedInitialFocus(true)


        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true)

        //设置页面焦点
        webSettings.setNeedInitialFocus(true)

        //编码格式
        webSettings.setDefaultTextEncodingName("UTF-8")

        // 允许https页面加载http的图片、音视频等被动资源，不加载http脚本
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
    }

    /**
     * Every page call goes through the single handler name "func", and the action is chosen later
     * from the method field of its data; DefaultHandler takes messages that name no registered
     * handler.
     */
    private fun setupJsBridge() {
        viewBinding.wordDetails.setDefaultHandler(DefaultHandler())
        viewBinding.wordDetails.registerHandler(
            "func",
            { data, function ->
                handleJsCall(data, function)
            }
        )
    }

    /**
     * Any exception while parsing or dispatching is caught here. A malformed message, or a collect
     * or query call that arrives with a null callback (the !! then throws), therefore ends with no
     * request sent and no reply to the page.
     */
    private fun handleJsCall(data: String?, function: CallBackFunction?) {
        try {
            val jsonObject = JSONObject()
            // The data string is parsed into WebViewResponse; its method picks the branch below.
            val jsData = JsonUtils.fromJson(data, WebViewResponse::class.java)
            function?.let {
                callbacks[jsData.method.toString()] = it
            }
            when (jsData.method) {
                openWordAction -> {
                    // The page's data object is serialized to JSON and placed unchanged as the
                    // videoInfo query value of the word play route.
                    RouteNavigator.navigate(
                        "one:///longVideo/wordPlay?videoInfo=${
                            JsonUtils.toJson(
                                jsData.data
                            )
                        }"
                    )
                    // The host screen is finished after the new route opens only when it is
                    // LandWordPlayActivity; other hosts stay open.
                    if (activity is LandWordPlayActivity) {
                        activity.finish()
                    }
                }

                setWordIsCollectedAction -> {
                    // The data is converted back to JSON and parsed as WebCollectWordInfo; a
                    // missing word or wordNo becomes an empty string below.
                    val queryWordInfo: WebCollectWordInfo =
                        JsonParser().parse<WebCollectWordInfo>(
                            JsonUtils.toJson(jsData.data),
                            WebCollectWordInfo::class.java
                        )
                    // The local flag, not the page, decides the direction. It starts false, so a
                    // toggle before any query or save runs saveWord; once it is true,
                    // cancelSaveWord is sent with the word number.
                    if (isCollected) {
                        cancelSaveWord(queryWordInfo.wordNo ?: "", function!!)
                    } else {
                        saveWord(queryWordInfo.word ?: "", function!!)
                    }
                }

                getWordIsCollectedAction -> {
                    val queryWordInfo = JsonParser().parse<WebCollectWordInfo>(
                        JsonUtils.toJson(jsData.data),
                        WebCollectWordInfo::class.java
                    )
                    // Asks the server whether the word is collected; the answer also sets
                    // isCollected for later toggles.
                    queryWord(queryWordInfo.word ?: "", function!!)

                }

            }
        } catch (e: Exception) {

        }
    }


    /**
     * The settings and the bridge handler are set before loadUrl so the page can use the bridge
     * from the moment it loads; the word is added to the vocabulary page path of the base URL as
     * its word parameter.
     */
    override fun initView() {
        setupWebView()
        setupJsBridge()
        viewBinding.wordDetails.loadUrl("${ApiServiceProvider.getVoBaseUrl()}/web/#/one/vocabulary?word=$word")

    }

    private fun cancelSaveWord(wordNo: String, function: CallBackFunction) {
        // The request is built in a coroutine on Dispatchers.IO tied to the activity's lifecycle,
        // and its results are observed on the scheduler from SchedulerProvider.main().
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val requestData: MutableMap<String, Any> = HashMap()
            // The body carries word numbers as a list, so the single wordNo is wrapped in a
            // one-element array: a wordNo of "12" is sent as wordNos ["12"].
            requestData["wordNos"] = arrayOf(wordNo)

            // 将参数封装为 JsonObject
            val jsonObject = JSONObject()
            for ((key, value) in requestData) {
                jsonObject[key] = value
            }
            // 发起请求
            NetworkRequestManager.addTasks(
                NetworkRequestManager.requestQueue.cancelCollectWords(
                    NetworkRequestManager.buildJsonBody(
                        JsonUtils.toJson(requestData)
                    )
                )
                    .observeOn(SchedulerProvider.main())
                    .subscribe(
                        {
                            // Only a successful response clears the flag and replies isCollected
                            // false with code 0, so the next toggle collects again.
                            if (it.isSuccess) {
                                ToastUtils.show("取消收藏成功")
                                // 取消收藏成功，更新状态
                                isCollected = false
                                val map = java.util.HashMap<String, Any>()
                                map["isCollected"] = false
                                map["code"] = 0
                                function.onCallBack(map.toJsonString())
                            } else {
                                val map = java.util.HashMap<String, Any>()
                                map["isCollected"] = isCollected
                                map["code"] = 500
                                function.onCallBack(map.toJsonString())
                                ToastUtils.show("取消收藏单词失败")
                            }
                        },
                        {
                            // The error reply reports isCollected true with code 500, the state a
                            // cancel starts from, and leaves the local flag unchanged. A response that
                            // arrives but is not successful replies with the local flag and code 500.
                            val map = java.util.HashMap<String, Any>()
                            map["isCollected"] = true
                            map["code"] = 500
                            function.onCallBack(map.toJsonString())
                            NetworkRequestManager.handleError(it, "取消收藏单词失败")
                        }
                    )

            )
        }
    }


    private fun saveWord(word: String, function: CallBackFunction) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val requestData = HashMap<String, String>()
            // The collect request sends the word text itself, not its number, as the word field.
            requestData["word"] = word

            // 发起请求
            NetworkRequestManager.addTasks(
                NetworkRequestManager.requestQueue.collectWord(NetworkRequestManager.buildJsonBody(JsonConverter.toJson(requestData)))
                    .observeOn(SchedulerProvider.main())
                    .subscribe(
                        {
                            // On success the flag becomes true and the page gets isCollected true
                            // with code 0, so the next toggle cancels.
                            if (it.isSuccess) {
                                ToastUtils.show("收藏成功")
                                // 收藏成功，更新状态
                                isCollected = true
                                val map = java.util.HashMap<String, Any>()
                                map["isCollected"] = true
                                map["code"] = 0
                                function.onCallBack(map.toJsonString())
                            } else {
                                val map = java.util.HashMap<String, Any>()
                                map["isCollected"] = isCollected
                                map["code"] = 500
                                function.onCallBack(map.toJsonString())
                                ToastUtils.show("收藏单词失败")
                            }
                        },
                        {
                            // Unlike the cancel path, a thrown error here reports the current
                            // flag, which this request has not changed, with code 500.
                            val map = java.util.HashMap<String, Any>()
                            map["isCollected"] = isCollected
                            map["code"] = 500
                            function.onCallBack(map.toJsonString())
                            NetworkRequestManager.handleError(it, "收藏单词失败")
                        }
                    )

            )


        }
    }

    private fun queryWord(word: String, function: CallBackFunction) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val requestData = HashMap<String, String>()
            requestData["word"] = word

            // 发起请求
            NetworkRequestManager.addTasks(
                NetworkRequestManager.requestQueue.queryWord(NetworkRequestManager.buildJsonBody(JsonConverter.toJson(requestData)))
                    .observeOn(SchedulerProvider.main())
                    .subscribe(
                        {
                            if (it.isSuccess) {
                                // The result data is cast to QueryWordInfo, and only a collected
                                // value of exactly "0" makes the flag false. For example, "1"
                                // gives true and "0" gives false, while a null info or a null
                                // collected field is unequal to "0" and gives true.
                                val info = it.datas as QueryWordInfo?
                                isCollected = info?.collected != "0"
                                val map = HashMap<String, Any>()
                                map["isCollected"] = isCollected
                                map["code"] = 0

                                // The reply carries the newly read flag with code 0.
                                function.onCallBack(map.toJsonString())
                            } else {
                                // When the query is not successful, the flag keeps its previous
                                // value and is sent with code 500; that value is false if no
                                // earlier request succeeded.
                                val map = java.util.HashMap<String, Any>()
                                map["isCollected"] = isCollected
                                map["code"] = 500
                                function.onCallBack(map.toJsonString())
                                ToastUtils.show("查询单词详情失败")
                            }
                        },
                        {
                            // A thrown error gets the same reply as an unsuccessful response and
                            // is also passed to handleError with the failure message.
                            val map = java.util.HashMap<String, Any>()
                            map["isCollected"] = isCollected
                            map["code"] = 500
                            function.onCallBack(map.toJsonString())
                            NetworkRequestManager.handleError(it, "查询单词详情失败")
                        }
                    )

            )
        }
    }


    /**
     * Inflates the binding whose wordDetails WebView is configured and loaded in initView.
     */
    override fun createBinding(): DialogLandWordDetailsBinding {
        return DialogLandWordDetailsBinding.inflate(layoutInflater)
    }
}
