/*
 * A bottom-anchored dialog that loads a word-details web page for `word` and answers that page's
 * bridge calls, which ask whether the word is collected, toggle collection, or open the word in a
 * video player. Building the dialog runs initView, which sizes the window, configures the WebView,
 * registers the bridge handler and only then loads the page. Each page message reaches
 * handleJsMessage, which dispatches by method name to queryWord, saveWord or cancelSaveWord. Each
 * of these sends a request, updates the shared isCollected and currentWord fields on the UI
 * scheduler, and replies through the bridge callback with isCollected and a code of 0 for success
 * or 500 for failure.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebSettings
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.github.lzyzsd.jsbridge.CallBackFunction as BridgeCallback
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.zalravia.common.widget.LollipopFixedJSWebView
import com.zalravia.library_model.bean.WebCollectWordInfo
import com.zalravia.library_model.bean.WebViewResponse
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.WordPlayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

class WordDetailsDialog(val activity: ComponentActivity,val word:String,theme:Int) :Dialog(activity,theme) {


    /**
     * Set only by a successful queryWord; saveWord stores it locally and cancelSaveWord deletes by
     * its wordNo, so both rely on an earlier query having filled it.
     */
    private var currentWord:UnitWordsTab?=null
    /**
     * Last known collection state; setWordIsCollected reads it to decide whether to collect or
     * uncollect, so the page sends the same method for both directions.
     */
    private var isCollected=false

    /**
     * Turns a result map such as isCollected=false, code=0 into the string handed to the page's
     * bridge callback.
     */
    private fun encodeResult(resultData:HashMap<String,Any>):String{
        val resObject = JsonParser().toJson(resultData)
        return resObject.toString()
    }

    lateinit var webView: LollipopFixedJSWebView

    private fun initView(){
        setContentView(R.layout.dialog_word_details)
        // Zero padding together with MATCH_PARENT width and the minimum width below lets the sheet
        // span the full screen width at the bottom.
        window?.decorView?.setPadding(0,0,0,0)
        val lp = window?.attributes
        lp?.width= WindowManager.LayoutParams.MATCH_PARENT
        lp?.height= WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity= Gravity.BOTTOM
        lp?.verticalMargin=0f
        lp?.horizontalMargin=0f
        window?.setAttributes(lp)
        window?.decorView?.setMinimumWidth(context.resources.displayMetrics.widthPixels)
        window?.decorView?.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        webView=findViewById(R.id.web_word_details)
        val wordDetailsClose:AppCompatImageView=findViewById(R.id.iv_word_details_close)
        wordDetailsClose.setOnClickListener {
            dismiss()
        }
        configureWebSettings()
        registerJsHandlers()
        // The word is appended directly to the base URL, so a base ending in "word=" and the word
        // "apple" give "...word=apple"; the handlers must already be registered when the page
        // starts calling them.
        webView.loadUrl(ApiConfig.UserInfoHolder.getInstance().vocabularyUrl+word)
    }

    /**
     * JavaScript must be on for the bridge to work, and the annotation silences the lint warning
     * about enabling it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(){
        val webSetting=webView.settings
        webView.requestFocusFromTouch()
        webSetting.javaScriptEnabled=true//允许应用
        webSetting.pluginState = WebSettings.PluginState.ON
        // Wide viewport together with overview mode scales the page to fit the dialog's width.
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        // Fixing text zoom at 100 keeps the page's font size independent of the system font scale.
        webSetting.textZoom=100
        webSetting.setSupportZoom(false)
        webSetting.setSupportZoom(false)
        webSetting.displayZoomControls = false
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        webSetting.supportMultipleWindows()
        webSetting.setSupportMultipleWindows(true)
        webSetting.domStorageEnabled = true
        webSetting.databaseEnabled = true
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT //设置 缓存模式
        webSetting.allowFileAccess = true
        webSetting.setNeedInitialFocus(true)
        webSetting.loadsImagesAutomatically = true
        webSetting.setNeedInitialFocus(true)
        webSetting.defaultTextEncodingName = "UTF-8"
        // Compatibility mode lets a secure page load some insecure sub-resources instead of
        // blocking all of them.
        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

    }


    private fun registerJsHandlers(){
        // Messages that name no registered handler go to this default handler; the page's own
        // calls all use "func" and carry the real method name inside the payload.
        webView.setDefaultHandler(DefaultHandler())
        webView.registerHandler("func") { data, function ->
            handleJsMessage(data, function)
        }
    }


    /**
     * Keyed by method name, so a later message with the same method replaces the stored callback.
     */
    private val callbacks =  HashMap<String,BridgeCallback?>() //js回调缓存
    private val openVideoMethod:String="openWordInVideo"
    private val setWordCollectedMethod:String="setWordIsCollected"
    private val getWordCollectedMethod:String="getWordIsCollected"

    /**
     * Kotlin runs property initializers and init blocks in source order, so the fields declared
     * above already hold their values when initView registers handlers and loads the page.
     */
    init {
        initView()
    }

    //处理Js传递过来的消息
    private fun handleJsMessage(data:String,function:BridgeCallback?){
        try{
            val jsonObject= JSONObject()
            // The payload's method selects the branch, and its data is serialized again with
            // fastjson and parsed into WebCollectWordInfo by the branches that need it.
            val message=JsonUtils.fromJson(data, WebViewResponse::class.java)
            function?.let {
                callbacks[message.method.toString()] = it
            }

            // A method name that matches no branch is ignored and its callback is never answered.
            when(message.method){
                openVideoMethod->{
                    val playIntent = Intent(context, WordPlayActivity::class.java)
                    playIntent.putExtra("videoInfo",JSON.toJSONString(message.data))
                    context.startActivity(playIntent)
                    // When the dialog was opened from the player, the old player screen is
                    // finished so the new one takes its place instead of stacking on it.
                    if(activity is WordPlayActivity){
                        activity.finish()
                    }
                }
                setWordCollectedMethod->{//处理收藏单词的消息
                    val responseText=JSON.toJSONString(message.data)
                  val collected= JsonParser().fromJson(responseText,WebCollectWordInfo::class.java)
                    // Uncollecting needs the word's number and collecting needs the word text; a
                    // missing field is sent as an empty string.
                    if(isCollected){
                        cancelSaveWord(collected.wordNo ?: "", function!!)
                    }else{
                        saveWord(collected.word ?: "", function!!)
                    }

                }
                getWordCollectedMethod ->{
                    val responseText=JSON.toJSONString(message.data)
                   val collected= JsonParser().fromJson(responseText,WebCollectWordInfo::class.java)
                    queryWord(collected.word ?:"", function!!)
                }
            }
        }catch (e: JSONException){
            // Only JSONException is caught here; any other exception from parsing or dispatch
            // propagates to the bridge.
            ErrorLogger.error("JsBridge数据解析异常:${e.message}")
        }

    }








    /**
     * Sends the wordNo wrapped in a one-element array under "wordNos". On success it removes the
     * local row for currentWord and the current user, records event value 2 and replies false with
     * code 0. A rejected response replies with the unchanged state, and a request error replies
     * true, both with code 500.
     */
    fun cancelSaveWord(wordNo:String,function:BridgeCallback) {
        // The request is started from the activity's lifecycle scope on IO, while observeOn moves
        // the result to the UI scheduler so that toasts, field updates and the page callback run
        // there.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val params = HashMap<String, Any?>()
            params["wordNos"] = arrayOf(wordNo)

            val jsonObject= com.alibaba.fastjson.JSONObject()
            for ((k, v) in params) {
                jsonObject.put(k,v)
            }
            val cancelWordBookDisposable:Disposable=ToastHelper.getRequestCache().cancelWordBookCollect(ToastHelper.buildJsonBody(JsonUtils.toJson(params)))
                .observeOn(SchedulerProvider.ui())
                .subscribe({ baseResponse ->
                    if (baseResponse.isSuccess) {
                        ToastHelper.showToast(context,"取消收藏成功")
                        //从数据库中删除单词
                        val sQLiteDB = UserSession.CurrentUser
                        sQLiteDB.delete(
                            UnitWordsTab::class.java, "wordNo = ? and userNo = ? ", currentWord?.wordNo, sQLiteDB.userNo
                        )
                        EventTracker.track("word_collect_state",2)
                        isCollected=false
                        val resultMap=HashMap<String,Any>()
                        resultMap["isCollected"]=false
                        resultMap["code"]=0
                        function.onCallBack(encodeResult(resultMap))


                    } else {
                        val resultMap=HashMap<String,Any>()
                        resultMap["isCollected"]=isCollected
                        resultMap["code"]=500
                        function.onCallBack(encodeResult(resultMap))
                        ToastHelper.showErrorToast(context, "取消收藏单词失败")
                    }
                }, { err ->
                  //调用原本回调
                    val resultMap=HashMap<String,Any>()
                    resultMap["isCollected"]=true
                    resultMap["code"]=500
                    function.onCallBack(encodeResult(resultMap))
                    ToastHelper.showErrorToast(context, "取消收藏单词失败")
                })

            // The subscription is passed to ToastHelper.addTasks rather than kept by the dialog.
            ToastHelper.addTasks(cancelWordBookDisposable)
        }




    }

    /**
     * On success it keeps the returned word as currentWord and reads the collected flag from the
     * local user store by wordNo, using an empty string when there is none. On failure it replies
     * with the previous isCollected and code 500.
     */
    private fun queryWord(word:String,function:BridgeCallback) {
        //查询单词
        //查询单词是否已经收藏
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val data= HashMap<String, String>()
            data["word"]=word
            val queryWordDetailDisposable:Disposable=ToastHelper.getRequestCache().queryWordInfo(ToastHelper.buildJsonBody(
                JsonConverter.toJson(data)))
                .observeOn(SchedulerProvider.ui())
                .subscribe({ baseResponse ->
                    if (baseResponse.isSuccess) {
                        currentWord=baseResponse.datas
                        isCollected= UserSession.CurrentUser.isWordCollected(
                           baseResponse.datas?.wordNo?:"")
                        val resultMap=HashMap<String,Any>()
                        resultMap["isCollected"]=isCollected
                        resultMap["code"]=0
                     function.onCallBack(encodeResult(resultMap))

                    } else {
                        val resultMap=HashMap<String,Any>()
                        resultMap["isCollected"]=isCollected
                        resultMap["code"]=500
                        function.onCallBack(encodeResult(resultMap))
                        ToastHelper.showErrorToast(context, "查询单词详情失败")
                    }
                }, { err ->
                    val resultMap=HashMap<String,Any>()
                    resultMap["isCollected"]=isCollected
                    resultMap["code"]=500
                    function.onCallBack(encodeResult(resultMap))
                    ToastHelper.showErrorToast(context, "查询单词详情失败")


                })
            ToastHelper.addTasks(queryWordDetailDisposable)

        }

    }



    /**
     * Focus is blocked only for the duration of super.show(), so the window can take focus again
     * once it is on screen.
     */
    override fun show() {
        //显示期间先禁止获取焦点，显示后再恢复
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * On success it marks the word collected, stores currentWord locally only if a query has set
     * it, records event value 1 and replies true with code 0. Both failure paths reply with the
     * unchanged isCollected and code 500.
     */
    fun saveWord(word:String,function:BridgeCallback) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val data= HashMap<String, String>()
            data["word"]=word
            val saveWordDisposable:Disposable=ToastHelper.getRequestCache().collectWord(
                ToastHelper.buildJsonBody(
                JsonConverter.toJson(data)))
                .observeOn(SchedulerProvider.ui())
                .subscribe({ baseResponse ->
                    if (baseResponse.isSuccess) {
                        ToastHelper.showToast(context, "收藏成功")
                        isCollected=true
                        val sQLiteDB = UserSession.CurrentUser
                        currentWord?.let { sQLiteDB.saveWord(it) }
                        EventTracker.track("word_collect_state",1)
                        val resultMap=HashMap<String,Any>()
                        resultMap["isCollected"]=true
                        resultMap["code"]=0
                        function.onCallBack(encodeResult(resultMap))


                    } else {
                        val resultMap=HashMap<String,Any>()
                        resultMap["isCollected"]=isCollected
                        resultMap["code"]=500
                        function.onCallBack(encodeResult(resultMap))
                        ToastHelper.showErrorToast(context, "收藏单词失败")
                    }
                }, { err ->
                    val resultMap=HashMap<String,Any>()
                    resultMap["isCollected"]=isCollected
                    resultMap["code"]=500
                    function.onCallBack(encodeResult(resultMap))
                    ToastHelper.showErrorToast(context, "收藏单词失败")
                })
            ToastHelper.addTasks(saveWordDisposable)

        }
    }
}
