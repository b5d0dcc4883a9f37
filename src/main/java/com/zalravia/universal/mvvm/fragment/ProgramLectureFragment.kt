/*
 * Shows lecture material in a WebView: a bundled asset page is loaded first, then lecture content
 * is pushed into it through JavaScript calls. The content is either an HTML file that is
 * downloaded once and reused from local storage, or the value produced from lectureUrl directly.
 * Each finished page load stores the WebView and calls loadLecture, which sends setVip and then
 * setContent. The page calls back through the JSObject bridge, whose postMessage dispatches on a
 * "func" field to the membership dialog, to save or cancel requests against the API, or to a bulk
 * lookup of collected words in the local user store. Results return to the page as
 * setWordsCollectedState calls, and most views are reached through findCachedView, whose cache is
 * emptied in onDestroyView.
 */
package com.zalravia.universal.mvvm.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.widget.LectureJSWebView
import com.zalravia.fanzhuan.viewmodel.MineViewModel
import com.zalravia.library_model.bean.LectureWebParams
import com.zalravia.library_model.bean.LectureWordBean
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.universal.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiConfig
import unnamed.TitledConfirmDialog
import unnamed.DownloadUtil
import unnamed.EventTracker
import unnamed.FileStorage
import com.google.gson.JsonParser
import unnamed.JsonUtils
import unnamed.LessonFiles
import unnamed.ObservableFactory
import unnamed.PdfPrinter
import unnamed.PermissionUtils
import unnamed.PrefsHelper
import unnamed.RouteNavigator
import unnamed.ToastUtils
import unnamed.SchedulerProvider
import unnamed.Rx1SchedulerProvider
import unnamed.UserSession
import unnamed.WordTextUtils
import java.io.File

class ProgramLectureFragment : CommonVMFragment<MineViewModel>() {
    /**
     * Set only by setWebView from onPageFinished, so exportPdf does nothing until the first page
     * in the lecture view has finished loading.
     */
    private var webView: WebView? = null

    /**
     * Maps layout ids to views found under the fragment root. Entries are valid only while that
     * view hierarchy exists.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache after the view is destroyed keeps a recreated view from being handed
        // views that belonged to the old hierarchy.
        clearViewCache()
    }

    /**
     * 从缓存中查找View，未命中时从根视图查找并缓存
     *
     * @param id 组件id
     */
    fun findCachedView(id: Int): View? {
        // On a miss the current root is searched. If the fragment has no view or the id is absent,
        // null is returned and nothing is cached, so a later call searches again.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    private var prefix: String = ""
    private var filename: String = ""
    private var lectureUrl: String = ""
    /**
     * Replaces the three lecture inputs and reloads at once. initData also assigns these fields
     * from the arguments, so values set before initData runs are overwritten there.
     */
    fun setLectureParams(prefix: String, filename: String, lectureUrl: String) {
        this.prefix = prefix
        this.filename = filename
        this.lectureUrl = lectureUrl
        loadLecture()
    }

    fun getPrefix(): String {
        return prefix
    }

    fun getFilename(): String {
        return filename
    }

    /**
     * Registers the page's JS interface and a selection listener, then applies the web view setup.
     * The listener runs on the main dispatcher of lifecycleScope, so it stops with the fragment
     * lifecycle.
     */
    @SuppressLint("CheckResult")
    override fun initView(view: View) {
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).registerJsInterface()
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).setActionSelectListener { title, selectText ->
            lifecycleScope.launch(Dispatchers.Main) {
                // Only the 选取文本 action is handled; a listener call with any other title does
                // nothing.
                if (title == "选取文本") {
                    // The trimmed selection is run through WordTextUtils.filterWord. When that
                    // yields an empty string, the highlight is removed and a toast is shown
                    // instead of a lookup.
                    if (TextUtils.isEmpty(WordTextUtils.filterWord(selectText.trim().toString()))) {
                        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).requestSelectedText("移除高亮")
                        ToastUtils.showToast("该文本不支持查词")
                    } else {
                        queryWord(selectText.trim().toString())
                    }
                }
            }
        }
        setupWebView()
    }

    /**
     * Enables JS and DOM storage, fixes text zoom at 100 with zoom turned off, and allows file,
     * content and mixed-content loading. It then installs a client that reloads lecture content on
     * every finished page and keeps all navigation inside native code, and adds the JSObject
     * bridge used by JSCallNative.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        val settings = (findCachedView(R.id.web_program_lecture) as LectureJSWebView).settings
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).requestFocusFromTouch()
        settings.javaScriptEnabled = true // 是否允许执行JS脚本
        settings.useWideViewPort = true // 使用宽视图端口 全屏
        settings.loadWithOverviewMode = true // 设置WebView以概览模式（即缩小内容以适应屏幕宽度）加载页面 无缩放
        settings.textZoom = 100
        settings.setSupportZoom(false)
        settings.displayZoomControls = false
        settings.supportMultipleWindows()
        settings.setSupportMultipleWindows(true)
        settings.domStorageEnabled = true // DOM存储API是否可用
        settings.databaseEnabled = true // 数据库存储API是否可用
        settings.cacheMode = WebSettings.LOAD_DEFAULT //缓存模式
        settings.allowFileAccess = true //设置是否允许WebView使用File协议
        settings.allowContentAccess = true //设置是否允许WebView使用Content Provider的数据
        settings.setNeedInitialFocus(true) //是否需要聚焦
        settings.loadsImagesAutomatically = true // 加载图片
        settings.setNeedInitialFocus(true)
        settings.defaultTextEncodingName = "UTF-8" //解码方式
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW // 允许加载混合内容
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).webViewClient = object : WebViewClient() {
            // Each finished load stores the view and pushes the lecture again, so content is
            // delivered only once the asset page's scripts exist. A reload of the page triggers
            // another fetch and push.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setWebView(view)
                loadLecture()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request != null && !request.url.toString().isEmpty()) {
                    if (request.url.toString().startsWith("renrabex:///")) {
                        RouteNavigator.navigate(request.url.toString())
                    }
                }
                return true
            }
        }
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).webChromeClient = object : WebChromeClient() {}
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).addJavascriptInterface(
            JSCallNative(),
            "JSObject"
        )
    }

    fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    /**
     * Shows a loading indicator and requests the permissions from
     * PermissionUtils.getMediaAudioPermissions, then prints the current page to a PDF. Every
     * outcome dismisses the loading indicator: success opens the file, a print failure shows a
     * retry toast, and a permission denial shows the message it returns.
     */
    fun exportPdf() {
        webView?.let { webView ->
            hostActivity.showLoading(message = "导出中...")
            requireContext().let { context ->
                PermissionUtils.requestPermissions(context, {
                    PdfPrinter
                        .printToPdf(
                            requireContext(),
                            webView,
                            "${FileStorage.getAppChildPath("pdf")}/${getPrefix()}_lecture.pdf",
                            {
                                hostActivity.dismissLoading()
                                openPdf()
                            },
                            {
                                hostActivity.dismissLoading()
                                ToastUtils.showToast("导出失败，请重试")
                            }
                        )
                }, {
                    hostActivity.dismissLoading()
                    ToastUtils.showToast(it)
                }, PermissionUtils.getMediaAudioPermissions())
            }
        }
    }

    /**
     * Opens the exported PDF with an ACTION_VIEW intent. Any exception, such as no installed app
     * able to view PDFs or a path that FileProvider does not cover, dismisses loading and shows
     * the failure toast.
     */
    fun openPdf() {
        try {
            val file = File("${FileStorage.getAppChildPath("pdf")}/${prefix}_lecture.pdf")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            //授予读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider
                    .getUriForFile(
                        requireContext(),
                        requireContext().packageName + ".fileProvider",
                        file
                    )
                intent.setDataAndType(uri, "application/pdf")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf")
            }
            startActivity(intent)
        }catch (e: Exception) {
            hostActivity.dismissLoading()
            ToastUtils.showToast("导出失败，请重试")
        }
    }

    /**
     * Always sends setVip(true) to the page, whatever the stored membership. It is called after a
     * purchase event, from the dialog's confirm button, and for members in showVipDialog.
     */
    fun setVipState() {
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript("javascript:setVip(true)") { }
    }

    /**
     * Members are unlocked directly. A non-member who has not used the offer sees a non-cancelable
     * dialog: confirming stores VIP_DIALOG_SHOWN and unlocks the page once, while cancelling
     * stores nothing, so the dialog appears again next time. Once the flag is stored, non-members
     * are sent to the explanation web page instead.
     */
    fun showVipDialog() {
        if (!UserSession.CurrentUser.isVip()) {
            if (!PrefsHelper.getBoolean(VIP_DIALOG_SHOWN, requireContext(), false)) {
                val dialog = TitledConfirmDialog.Builder(requireContext())
                    .setTitle("提示")
                    .setMessage("免费送你一次解锁讲义的机会\r\n立即查看")
                    .setPositiveButton("查看") { dialog, _ ->
                        PrefsHelper.putBoolean(VIP_DIALOG_SHOWN, requireContext(), true)
                        setVipState()
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .create()
                dialog?.setCancelable(false)
                dialog?.show()
            } else {
                // With prefix "u3" the query ends in sourceAd=renrabex_app_vip_explain_u3.
                RouteNavigator.openWeb("${ApiConfig.getInstance().vipExplainUrl}?sourceAd=renrabex_app_vip_explain_${prefix}")
            }
        }else {
            setVipState()
        }
    }

    /**
     * A lectureUrl that URLUtil.isNetworkUrl rejects, including an empty one, goes to
     * loadLectureWords. A network URL is cached as prefix plus filename + "new.html"; for example,
     * filename "lesson1" gives lesson1new.html. The file is downloaded only when it is not already
     * present.
     */
    fun loadLecture() {
        if (!URLUtil.isNetworkUrl(lectureUrl)) {
            loadLectureWords()
        }else {
            val dstPath = LessonFiles.getLessonFilePath(prefix, "${filename}new.html")
            if (File(dstPath).exists()) {
                loadLectureContent()
                return
            }
            DownloadUtil.getInstance().download(
                lectureUrl,
                dstPath,
                object : DownloadUtil.DownloadListener {
                    // loadLectureContent moves its own work onto the IO and main schedulers, so
                    // this callback only starts it.
                    override fun onFileReady(file: File) {
                        loadLectureContent()
                    }

                    override fun onProgress(progress: Int) {
                    }

                    // The toast is posted through lifecycleScope on the main dispatcher, so it is
                    // skipped once the lifecycle is destroyed.
                    override fun onError(e: Exception) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            ToastUtils.showToast("讲义加载失败，请重试")
                        }
                    }
                })
        }
    }

    @SuppressLint("CheckResult")
    fun loadLectureContent() {
        // isAdded is tested first, so requireActivity, which throws when the fragment has no
        // activity, is reached only while attached.
        if (!isAdded || isDetached || requireActivity().isDestroyed) {
            return
        }

        // The lesson file is read through LessonFiles on the IO scheduler, and the result is
        // handled on the main thread.
        ObservableFactory.create(lectureUrl)
            .map { url ->
                LessonFiles.lessonFileIfPresent(
                    prefix,
                    "${filename}new.html",
                    lectureUrl,
                )
            }
            .subscribeOn(Rx1SchedulerProvider.io())
            .observeOn(Rx1SchedulerProvider.mainThread())
            .subscribe({ content ->
                if (content.isNullOrEmpty()) {
                    // A null or empty result leaves the page as it is.
                    return@subscribe
                }
                // The state is checked again because the fragment may have detached during the IO
                // read. setVip goes before setContent so membership is set when content renders,
                // and JSONObject.quote turns the content into a quoted, escaped JS string literal.
                if (!isAdded || isDetached || requireActivity().isDestroyed) {
                    return@subscribe
                }

                (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript(
                    "javascript:setVip(${UserSession.CurrentUser.isVip()})"
                ) { }
                (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript(
                    "javascript:setContent(${org.json.JSONObject.quote(content)})"
                ) { }
            }, { e ->
                ToastUtils.showToast("讲义加载失败，请重试")
            })
    }

    @SuppressLint("CheckResult")
    fun loadLectureWords() {
        if (!isAdded || isDetached || requireActivity().isDestroyed) {
            return
        }

        // No map step is applied here, so whatever ObservableFactory.create emits for lectureUrl
        // is sent to the page as content, after the same empty and attachment checks.
        ObservableFactory.create(lectureUrl)
            .subscribeOn(Rx1SchedulerProvider.io())
            .observeOn(Rx1SchedulerProvider.mainThread())
            .subscribe({ content ->
                if (content.isNullOrEmpty()) {
                    return@subscribe
                }
                if (!isAdded || isDetached || requireActivity().isDestroyed) {
                    return@subscribe
                }

                (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript(
                    "javascript:setVip(${UserSession.CurrentUser.isVip()})"
                ) { }
                (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript(
                    "javascript:setContent(${org.json.JSONObject.quote(content)})"
                ) { }
            }, { e ->
            })

    }

    /**
     * Returns early for a null or empty list. On IO each word is looked up with findWord, with a
     * null word looked up as "". Found words become (word, wordNo, true) and others become (word,
     * "", false), in input order with duplicates kept. For example, ["apple", null] with apple
     * stored as W1 gives (apple, W1, true) and ("", "", false).
     */
    fun setWordListCollectState(wordList: List<String?>?) {
        if (!isAdded || isDetached || requireActivity().isDestroyed || wordList.isNullOrEmpty()) {
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            val list: ArrayList<LectureWordBean> = ArrayList()
            for (word in wordList) {
                val lectureWordBean: UnitWordsTab? = UserSession.CurrentUser.findWord(word?:"")

                if (lectureWordBean == null) {
                    list.add(LectureWordBean(word ?: "", "", false))
                } else {
                    list.add(
                        LectureWordBean(
                            word ?: "",
                            lectureWordBean.wordNo ?: "",
                            true
                        )
                    )
                }
            }
            // evaluateJavascript has to run on the UI thread, so the finished list is sent from
            // the main dispatcher as a JSON string inside a JS template literal.
            withContext(Dispatchers.Main) {
                (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript(
                    "javascript:setWordsCollectedState(`${
                        JsonUtils.toJson(
                            list
                        )
                    }`)"
                ) { }
            }
        }

    }

    /**
     * Posts {"word": word} to collectWord, with results observed on the main thread. On success it
     * shows a toast; when data comes back, it stores the word locally and marks just that word
     * collected using the server's wordNo. A success without data only shows the toast, and a
     * failure shows the error toast.
     */
    @SuppressLint("CheckResult")
    fun saveWord(word: String) {
        if (!isAdded || isDetached || requireActivity().isDestroyed) {
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            val params: HashMap<String, String> = HashMap()
            params["word"] = word
            val saveWordDisposable = viewModel.getApiService()
                .collectWord(viewModel.buildJsonBody(JsonUtils.toJson(params)))
                .observeOn(SchedulerProvider.mainThread()).subscribe({ response ->
                    if (response.isSuccess) {
                        ToastUtils.show(requireContext(), "收藏成功")
                        val unitWordsTab = response.datas
                        if (unitWordsTab != null) {
                            UserSession.CurrentUser.saveLesson(unitWordsTab)
                            val list: MutableList<LectureWordBean> =
                                java.util.ArrayList()
                            list.add(
                                LectureWordBean(
                                    unitWordsTab.word ?: "",
                                    unitWordsTab.wordNo ?: "",
                                    true
                                )
                            )
                            (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript(
                                "javascript:setWordsCollectedState(`${
                                    JsonUtils.toJson(
                                        list
                                    )
                                }`)"
                            ) { }
                        }
                    }
                }, { throwable -> ToastUtils.show(requireContext(), "收藏单词失败") })

            // The subscription is handed to the view model's disposable tracking rather than held
            // by the fragment.
            viewModel.addDisposable(saveWordDisposable)
        }

    }

    /**
     * Posts {"wordNos": [wordNo]} to cancelWordBookCollect. On success it removes the local row
     * and marks the word uncollected on the page using the word and wordNo it was given.
     */
    @SuppressLint("CheckResult")
    fun cancelSaveWord(word: String, wordNo: String) {
        if (!isAdded || isDetached || requireActivity().isDestroyed) {
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            val params: HashMap<String, Array<String>> = HashMap()
            params["wordNos"] = arrayOf(wordNo)
            val jsonParams: MutableMap<String, Any> = JSONObject()
            for ((key, value) in params) {
                jsonParams[key] = value
            }
            val unCollectDisposable = viewModel.getApiService()
                .cancelWordBookCollect(viewModel.buildJsonBody(JsonUtils.toJson(params)))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        ToastUtils.show(requireContext(), "取消收藏成功")
                        // The deletion matches both wordNo and the current user's number, so rows
                        // with the same wordNo but another userNo are kept.
                        UserSession.CurrentUser.deleteLesson(UnitWordsTab::class.java, "wordNo = ? and userNo = ? ", wordNo, UserSession.CurrentUser.userNo())
                        val list: MutableList<LectureWordBean> =
                            java.util.ArrayList()
                        list.add(
                            LectureWordBean(
                                word,
                                wordNo,
                                false
                            )
                        )
                        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).evaluateJavascript(
                            "javascript:setWordsCollectedState(`${
                                JsonUtils.toJson(
                                    list
                                )
                            }`)"
                        ) { }
                    }
                }, { throwable -> ToastUtils.show(requireContext(), "取消收藏单词失败") })

            viewModel.addDisposable(unCollectDisposable)
        }

    }

    /**
     * Splits on single spaces: "a b" has 2 parts and is looked up, "a b c" has 3 and is refused.
     * "a  b" with a double space also gives 3 parts because of the empty middle part. Null counts
     * as 0 and is tracked. The lookup is requested by posting event_query_word with the text.
     */
    fun queryWord(words: String?) {
        // 最多两个词时查词，否则视为句子
        if ((words?.split(" ")?.size ?: 0) <= 2) {
            EventTracker.trackEvent("event_query_word", words)
        } else {
            ToastUtils.showToast("暂不支持句子查询")
        }
    }

    /**
     * Loads the bundled page, then reads the arguments. The page finishes loading asynchronously,
     * and the onPageFinished it triggers calls loadLecture. The two observers are bound to this
     * fragment: a purchase success unlocks the page, and a clear-selection event removes the
     * highlight.
     */
    override fun initData(savedInstanceState: Bundle?) {

        val assetsPath = "file:///android_asset/lecture/index.html"
        (findCachedView(R.id.web_program_lecture) as LectureJSWebView).loadUrl(assetsPath)

        // Missing arguments become empty strings. An empty lectureUrl is not a network URL, so
        // loadLecture takes the loadLectureWords path.
        prefix = arguments?.getString("prefix") ?: ""
        filename = arguments?.getString("filename") ?: ""
        lectureUrl = arguments?.getString("lectureUrl") ?: ""

        EventTracker.observe(
            this,
            "buy_vip_success"
        ) { message: String ->
            setVipState()
        }
        EventTracker.observe(
            this,
            "event_clear_select_words"
        ) { _: String ->
            (findCachedView(R.id.web_program_lecture) as LectureJSWebView).requestSelectedText("移除高亮")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_program_lecture

    override fun useEventBus(): Boolean = false

    inner class JSCallNative {
        @JavascriptInterface
        fun postMessage(json: String?) {
            lifecycleScope.launch(Dispatchers.Main) {
                val jsonObject = JsonParser.parseString(json).asJsonObject
                val jsFunc = jsonObject.get("func").asString
                // A func value not listed below leads to no action.
                when (jsFunc) {
                    "showVIP" -> {
                        showVipDialog()
                    }

                    "setWordCollected" -> {
                        // params is serialized again and parsed into LectureWordBean. isCollect
                        // true saves and requires a non-empty word; false cancels and requires
                        // both word and wordNo. A missing value shows a toast and return@launch
                        // ends the whole coroutine.
                        val params = jsonObject.get("params")
                        val paramsJson = JsonUtils.toJson(params)
                        val lectureWordBean = JsonUtils.fromJson(
                            paramsJson,
                            LectureWordBean::class.java
                        )
                        lectureWordBean?.let { wordBean ->
                            if (wordBean.isCollect) {
                                if (TextUtils.isEmpty(wordBean.word)) {
                                    Toast.makeText(
                                        requireContext(),
                                        "该单词无法保存",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return@launch
                                }
                                saveWord(wordBean.word)
                            } else {
                                if (TextUtils.isEmpty(wordBean.word) || TextUtils.isEmpty(wordBean.wordNo)) {
                                    Toast.makeText(
                                        requireContext(),
                                        "该单词无法取消保存",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return@launch
                                }
                                cancelSaveWord(wordBean.word, wordBean.wordNo)
                            }
                        }
                    }

                    "refreshWordsCollected" -> {
                        // params is parsed into LectureWebParams, and only a non-empty words list
                        // reaches setWordListCollectState.
                        val params = jsonObject.get("params")
                        if (params != null) {
                            val lectureWebParams = JsonUtils.fromJson(
                                JsonUtils.toJson(params),
                                LectureWebParams::class.java
                            )
                            if (lectureWebParams != null) {
                                val words =
                                    lectureWebParams.words
                                if (words != null && !words.isEmpty()) {
                                    setWordListCollectState(
                                        JsonUtils.fromJson(
                                            JsonUtils.toJson(params),
                                            LectureWebParams::class.java
                                        ).words
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * PrefsHelper key recording that the one-time unlock offer has been used.
         */
        private const val VIP_DIALOG_SHOWN = "lecture_vip_dialog_shown"

        /**
         * Stores the values under the keys that initData reads; the lecture argument is stored
         * under "lectureUrl".
         */
        fun newInstance(prefix: String, fileName: String, lecture: String): ProgramLectureFragment {
            return ProgramLectureFragment().apply {
                arguments = Bundle().apply {
                    putString("prefix", prefix)
                    putString("filename", fileName)
                    putString("lectureUrl", lecture)
                }
            }
        }
    }
}
