/*
 * Shows one program's transcript in a local HTML page inside a WebView and keeps it in step with
 * audio playback and the user's notes. Arguments give the program's prefix, file name and
 * description. The page loads from assets. Once it has finished, and again whenever notes,
 * event-bus transcript events or view-model results arrive, Kotlin pushes sentences, title, font
 * size, highlight and lock state into the page through evaluateJavascript calls. The page answers
 * through the JSBridge object registered as JSObject, which seeks audio, looks up words, toggles
 * notes and opens dialogs. An int stored under KEY_TYPE decides whether Chinese lines are locked
 * and which dialog a locked tap opens.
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
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.widget.LectureJSWebView
import com.zalravia.library_model.bean.SentenceContent
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.ProgramViewModel
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.activity.ErrorCorrectionActivity
import com.zalravia.universal.ui.activity.ListeningActivity
import com.zalravia.universal.ui.activity.ListeningMediaActivity
import unnamed.ApiObservable
import unnamed.AppPrefs
import rx.Subscription
import unnamed.EventBus
import com.google.gson.JsonParser
import unnamed.FileStorage
import unnamed.IoScheduler
import unnamed.JsonUtils
import unnamed.LiveDataBus
import unnamed.PrefsHelper
import unnamed.MessageSelectEvent
import unnamed.NullLogger
import unnamed.PdfPrinter
import unnamed.PermissionUtils
import unnamed.PlayStateEvent
import unnamed.RateAppDialog
import unnamed.SchedulerProvider
import unnamed.Rx1SchedulerProvider
import unnamed.SubscriptionManager
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.VipDialog
import java.io.File
import java.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProgramFragment : CommonVMFragment<ProgramViewModel>() {

    /**
     * Set only from onPageFinished, so it stays null until the asset page has loaded; exportPdf
     * treats null as "nothing to print yet".
     */
    private var webView: WebView? = null
    /**
     * The three values below come from the arguments bundle written by newInstance and default to
     * empty strings when absent.
     */
    private var prefix: String = ""
    private var fileName: String = ""
    private var description: String = ""
    /**
     * Becomes true only in onPageFinished; event handlers check it so they never call page
     * functions before the page defines them.
     */
    private var dataReady: Boolean = false
    /**
     * Transcript delivered by an event; when non-null, loadLrc prefers it over the one held by
     * AudioService.
     */
    private var lrcEntity: LrcEntity? = null
    private  var isLoaded: Boolean = false

    /**
     * Program delivered with the transcript events; its title, filename and prefix feed setTitle,
     * loadLrc and the feedback screen.
     */
    private var program: CategoryProgramItemEntity.DatasBean? = null

    private var lrcEventSub: Subscription? = null
    private var scrollEventSub: Subscription? = null

    override fun getLayoutId(): Int = R.layout.fragment_program

    override fun useEventBus(): Boolean = false

    /**
     * Runs before initData, so the WebView client and JS interface are in place before the asset
     * page is loaded.
     */
    override fun initView(view: View) {
        initWebSettings()
    }

    /**
     * Wires the flow. It loads the page, asks the view model for this file's data, and registers
     * observers that re-render or relock the page when results, notes, settings or events arrive.
     */
    override fun initData(savedInstanceState: Bundle?) {
        prefix = arguments?.getString(ARG_PREFIX) ?: ""
        fileName = arguments?.getString(ARG_FILENAME) ?: ""
        description = arguments?.getString(ARG_DESCRIPTION) ?: ""

        val webProgram = findViewById<LectureJSWebView>(R.id.web_program)
        // Nothing can be rendered until this page finishes loading; onPageFinished then triggers
        // the first loadLrc.
        webProgram?.loadUrl("file:///android_asset/program/index.html")

        viewModel?.fetchByFileName(fileName)

        val vm = viewModel

        // The response data is serialized to JSON and parsed back as an object to read an optional
        // "type". A type found is stored under KEY_TYPE and applied; a missing type, a non-object
        // result or a failed response all fall to callToggleCollectState(-1), which locks Chinese
        // lines unless the user is logged in.
        vm.primaryResult.observe(this, Observer { response ->
            if (response.isSuccess) {
                val result = JsonParser.parseString(JsonUtils.toJson(response.datas)).takeIf { it.isJsonObject }?.asJsonObject
                result?.let {
                    if (it.has("type")) {
                        val type = it.get("type").asInt
                        PrefsHelper.putInt(KEY_TYPE, requireContext(), type)
                        callToggleCollectState(type)
                    } else {
                        callToggleCollectState(-1)
                    }
                } ?: callToggleCollectState(-1)
            } else {
                callToggleCollectState(-1)
            }
        })

        // On success, stores any returned type and then unlocks Chinese lines unconditionally,
        // guarded only by the fragment still being attached to a live activity.
        vm.secondaryResult.observe(this, Observer { response ->
            if (response.isSuccess) {
                val result = JsonParser.parseString(JsonUtils.toJson(response.datas)).takeIf { it.isJsonObject }?.asJsonObject
                result?.let {
                    if (it.has("type")) {
                        val type = it.get("type").asInt
                        PrefsHelper.putInt(KEY_TYPE, requireContext(), type)
                    }

                }

                if (isAdded && !isDetached && !requireActivity().isDestroyed) {
                    val webProgram = findViewById<LectureJSWebView>(R.id.web_program)
                    webProgram?.evaluateJavascript("javascript:setSentenceCnLocked(false)") { }
                }
            }
        })

        // Replaces the whole note list before re-rendering, so the collected flags computed by
        // containsNoteIndex match the latest notes.
        vm.noteBeans.observe(this, Observer {
            noteList.clear()
            noteList.addAll(it)
            loadLrc(prefix, fileName, description)
        })

        LiveDataBus.observe<Int>(viewLifecycleOwner, "program_text_size_change") { textSize ->
            findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setFontSize($textSize)") { }
        }
        LiveDataBus.observe<Int>(viewLifecycleOwner, "program_translation_type") { type ->
            findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript: setTranslationType($type)") { }
        }
        // These two observers use the fragment rather than the view lifecycle owner, so they are
        // bound to the fragment's own lifetime.
        LiveDataBus.observe<String>(this, "buy_vip_success") { t->
            findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setSentenceCnLocked(false)") { }
        }
        LiveDataBus.observe<String>(this, "event_clear_select_words") {
            val webProgram = findViewById<LectureJSWebView>(R.id.web_program)
            // Passes a fixed label string to the web view's selected-text request; the label is
            // used as given.
            webProgram?.requestSelectedText("移除高亮")
        }

        // Any earlier subscription is dropped first, so calling initData again cannot leave two
        // handlers on the same event type.
        SubscriptionManager.unsubscribe(lrcEventSub)
        lrcEventSub = EventBus.getDefault().toObservable(MessageSelectEvent::class.java)
            .observeOn(Rx1SchedulerProvider.mainThread())
            .subscribe(
                { event ->
                    if (isAdded && !isDetached && !requireActivity().isDestroyed) {
                        // Type 0 scrolls to and highlights a sentence when its position is
                        // non-negative. Type 1 takes a new transcript and renders it, but only
                        // once the page is ready.
                        when (event.type) {
                            0 -> {
                                if (event.position >= 0) {
                                    if (isAdded && !isDetached && !requireActivity().isDestroyed) {
                                        findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript: scrollTo(" + event.position + ")") { }
                                        findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setHighlightedIndex(" + event.position + ")") { }
                                    }
                                }
                            }

                            1 -> {
                                lrcEntity = event.lrcEntity
                                // The program is read from the audio service only when the service
                                // exists; otherwise the previous value is kept.
                                if (AudioService.getInstance() != null) {
                                    program = AudioService.getInstance().currentProgram
                                }
                                isLoaded = true
                                if (dataReady) {
                                    // These locals shadow the fields, so the render uses the
                                    // service's current program rather than the arguments given to
                                    // the fragment.
                                    val prefix = program?.prefix ?: ""
                                    val filename = program?.filename ?: ""
                                    val description = program?.description ?: ""
                                    loadLrc(prefix, filename, description)
                                }
                            }
                        }
                    }
                },
                { }
            )
        SubscriptionManager.add(lrcEventSub)

        SubscriptionManager.unsubscribe(scrollEventSub)
        // Same contract as the handler above, fed by playback events. Type 0 follows the playing
        // line by lrcIndex, and type 2 carries both transcript and program in the event.
        scrollEventSub = EventBus.getDefault().toObservable(PlayStateEvent::class.java)
            .subscribe(
                { event ->
                    when (event.type) {
                        0 -> {
                            if (event.lrcIndex >= 0) {
                                findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript: scrollTo(" + event.lrcIndex + ")") { }
                                findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setHighlightedIndex(" + event.lrcIndex + ")") { }

                            }
                        }
                        2 -> {
                            lrcEntity = event.getLrcEntity()
                            program = event.getProgram()
                            isLoaded = true
                            if (dataReady) {
                                val prefix = program?.prefix ?: ""
                                val filename = program?.filename ?: ""
                                val description = program?.description ?: ""
                                loadLrc(prefix, filename, description)
                            }
                        }
                    }
                },
                { }
            )
        SubscriptionManager.add(scrollEventSub)
    }

    /**
     * The parameter is not read; any call reloads the page, which runs onPageFinished and renders
     * again.
     */
    fun refreshData(isRefresh: Boolean) {
        findViewById<LectureJSWebView>(R.id.web_program)?.reload()
    }

    /**
     * Replaced on every render with the transcript's list; callToggleCollect indexes into it with
     * the sentence index sent by the page.
     */
    private var messageList: MutableList<LrcEntity.BaseMessageEntity> = mutableListOf()

    private fun loadLrc(prefix: String, fileName: String, description: String) {
        val entity = lrcEntity
        if (entity != null) {
            renderHeader(entity, prefix, fileName)
            renderSentences(entity, description, 1)
        } else {
            val service = AudioService.getInstance()
            if (service != null) {
                val lrc = service.lrcEntity
                renderHeader(lrc, prefix, fileName)
                if (lrc != null) {
                    renderSentences(lrc, description, 2)
                }
            }

        }
    }

    /**
     * True when there are no lines, or exactly one line whose encoded English or Chinese contains
     * the encoded marker text. The comparison is made on Base64 strings because contents are
     * already encoded. For example, a single line whose text equals the marker encodes to the same
     * string and matches.
     */
    private fun isPlaceholderText(contents: ArrayList<SentenceContent>): Boolean {
        return contents.isEmpty() ||
                (contents.size == 1 &&
                        (contents.first().sentenceCn.contains(encodeBase64("暂无文本")) ||
                                contents.first().sentenceEn.contains(encodeBase64("暂无文本"))))
    }

    /**
     * Builds one SentenceContent per line, with 0-based index i, and sends the list as JSON inside
     * a JS template literal. Base64 text uses only letters, digits, plus, slash and equals, so
     * sentence content cannot close the backtick string. Skipped entirely when the list is empty
     * or the fragment is no longer attached to a live activity.
     */
    private fun renderSentences(lrc: LrcEntity, message: String, number: Int) {
        messageList = lrc.list_message
        if (messageList.isNotEmpty()) {
            if (isAdded && !isDetached && !requireActivity().isDestroyed) {
                val contentList = ArrayList<SentenceContent>()
                var i = 0
                for (base in messageList) {
                    val encodedEnglish = encodeBase64(base.english)
                    val encodedChinese = encodeBase64(base.chinese)
                    // Note indices are matched against this running position, so noteList srtIndex
                    // values are 0-based sentence positions.
                    val isCollected = containsNoteIndex(i)
                    // byAI can only be true for the first line.
                    val isFirstAndContainsChinese = (i == 0 && base.chinese.contains("本字幕由"))
                    contentList.add(
                        SentenceContent(
                            sentenceEn = encodedEnglish,
                            sentenceCn = encodedChinese,
                            isCollect = isCollected,
                            byAI = isFirstAndContainsChinese
                        )
                    )
                    i++
                }


                // A placeholder-only transcript is replaced by one line that holds the encoded
                // description as Chinese text and an empty English side.
                if (isPlaceholderText(contentList)) {
                    contentList.clear()
                    val encodedMessage = encodeBase64(message)
                    contentList.add(SentenceContent(sentenceEn = "", sentenceCn = encodedMessage))
                    findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript(
                        "javascript:setSentences(`${JsonUtils.toJson(contentList)}`)"
                    ) { }
                } else {
                    findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript(
                        "javascript:setSentences(`${JsonUtils.toJson(contentList)}`)"
                    ) { }


                }
                if (number==1){
                    findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setTitle(`${escapeJsTemplate((program?.title) ?: "")}`)") { }
                    findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setHighlightedIndex(0)") { }

                }else {
                    findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setTitle(`${escapeJsTemplate((AudioService.getInstance()?.currentProgram?.title) ?: "")}`)") { }
                }
                findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setFontSize(" + AppPrefs.getMessageTextSize(requireContext()) + ")") { }
                // Posting queues the sync behind the current work on the UI thread, so
                // highlighting runs after this batch of page calls has been issued.
                findViewById<LectureJSWebView>(R.id.web_program)?.post {
                    onAudioSync()
                }
            }
        }
    }

    // Escapes characters that would end or interpolate a JS template literal.
    private fun escapeJsTemplate(text: String): String {
        // Backslashes are escaped first; doing it later would double the backslashes just added
        // for backticks and dollar signs. Example: a`b$c becomes a\`b\$c.
        return text.replace("\\", "\\\\").replace("`", "\\`").replace("\$", "\\\$")
    }

    /**
     * Calls uploadFile only when all of these hold: the fragment is attached, the user is not
     * logged in, hasEnoughChinese is true, and both prefix and fileName are non-empty.
     */
    private fun renderHeader(lrc: LrcEntity?, prefix: String, fileName: String) {
        if (isAdded && !isDetached && !requireActivity().isDestroyed
            && !UserSession.isLogin() && hasEnoughChinese(lrc)
            && prefix.isNotEmpty() && fileName.isNotEmpty()
        ) {
            viewModel.uploadFile(prefix, fileName)
        }
    }

    /**
     * Requires a stored type of exactly 0, with -1 as the default when unset. It also requires
     * more than MIN_CHINESE_TRANSLATION lines in total and more than that many lines with
     * non-empty Chinese. With the limit at 5, six lines that all carry Chinese pass; five lines
     * fail at once, and six lines with only five translated also fail.
     */
    private fun hasEnoughChinese(lrc: LrcEntity?): Boolean {
        if (!isAdded || isDetached || requireActivity().isDestroyed) return false
        if (PrefsHelper.getInt(KEY_TYPE, requireContext(), -1) != 0) return false

        val list = lrc?.list_message ?: emptyList()
        if (list.isEmpty() || list.size <= MIN_CHINESE_TRANSLATION) return false

        var count = 0
        for (msg in list) {
            if (msg.chinese.length > 0) {
                count++
            }
        }
        return count > MIN_CHINESE_TRANSLATION
    }

    /**
     * Kotlin's toByteArray defaults to UTF-8, so Chinese text encodes as UTF-8 bytes; for example
     * "Hi" yields "SGk=".
     */
    fun encodeBase64(text: String): String {
        return Base64.getEncoder().encodeToString(text.toByteArray())
    }

    fun onAudioSync() {
        var index: Int = 0
        val service = AudioService.getInstance()
        if (service != null) {
            index = service.lrcIndex
        }
        findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript: scrollTo($index)") { }
        findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setHighlightedIndex($index)") { }

    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebSettings() {
        val webSettings: WebSettings? = findViewById<LectureJSWebView>(R.id.web_program )?.settings
        findViewById<LectureJSWebView>(R.id.web_program)?.requestFocusFromTouch()
        webSettings?.javaScriptEnabled = true
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.setTextZoom(100)
        webSettings?.setSupportZoom(false)
        webSettings?.displayZoomControls = false
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        webSettings?.supportMultipleWindows()
        webSettings?.setSupportMultipleWindows(true)
        webSettings?.domStorageEnabled = true
        webSettings?.databaseEnabled = true
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings?.allowFileAccess = true
        webSettings?.allowContentAccess = true
        webSettings?.setNeedInitialFocus(true)
        webSettings?.loadsImagesAutomatically = true
        webSettings?.setNeedInitialFocus(true)
        webSettings?.setDefaultTextEncodingName("UTF-8")
        webSettings?.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        findViewById<LectureJSWebView>(R.id.web_program)?.webViewClient = object : WebViewClient() {
            // Returning true blocks every navigation started from the page, so the WebView stays
            // on the local asset page.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Stores the view for exportPdf; until this point webView is null.
                setWebView(view)

                dataReady = true
                // Uses the fragment's own argument values, so the first render follows newInstance
                // rather than an event's program.
                loadLrc(getPrefix(), getFileName(), getDescription())

            }
        }
        findViewById<LectureJSWebView>(R.id.web_program)?.setWebChromeClient(object : WebChromeClient() {})
        // Exposes JSBridge to page scripts under the name JSObject; the page's messages arrive at
        // postMessage.
        findViewById<LectureJSWebView>(R.id.web_program)?.addJavascriptInterface(JSBridge(), "JSObject")
    }

    /**
     * Notes for the current file, refilled from the view model's noteBeans and read by
     * containsNoteIndex during rendering.
     */
    private val noteList: MutableList<AddNoteRequestBean> = mutableListOf()


    private fun callToggleCollect(public: Boolean?, index: Int?) {
        if (messageList.isEmpty()) return
        val list: LrcEntity.BaseMessageEntity = messageList[index ?: 0]
        if (public == true) {
            val english = list.english
            val currFileName = fileName
            val addNoteRequestBean = AddNoteRequestBean(
                length = english.length,
                fileName = currFileName,
                srtIndex = index,
                type = 0,
                enContent = list.english,
                content = list.chinese
            )

            viewModel?.addNote(addNoteRequestBean){
                viewModel?.fetchByFileName(getFileName())
            }
        } else {
            val addNoteRequestBean = AddNoteRequestBean(
                fileName = fileName,
                srtIndex = index)

            viewModel?.checkAddNote(addNoteRequestBean){
                viewModel?.fetchByFileName(getFileName())
            }
        }
    }

    /**
     * Type 0 unlocks Chinese lines; 1 and 2 lock them; any other value, including -1, unlocks only
     * for a logged-in user. Returns early when the fragment is detached or its activity is
     * destroyed.
     */
    fun callToggleCollectState(type: Int) {
        if (!isAdded || isDetached || requireActivity().isDestroyed) return
        when (type) {
            -1 -> {
                PrefsHelper.getInt(KEY_TYPE, requireContext(), -1)
            }
        }

        when (type) {
            0 -> {
                findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setSentenceCnLocked(false)") { }
            }
            1 -> findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setSentenceCnLocked(true)") { }
            2 -> findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setSentenceCnLocked(true)") { }
            else -> {
                if (UserSession.isLogin()) {
                    findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setSentenceCnLocked(false)") { }

                } else {
                    findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setSentenceCnLocked(true)") { }

                }
            }
        }
    }

    inner class JSBridge {
        @JavascriptInterface
        fun postMessage(message: String) {
            // Messages are JSON objects with a "func" name and, for most functions, a "params"
            // object; unknown names are ignored.
            val messageEntity = JsonParser.parseString(message).asJsonObject
            val function = messageEntity.get("func").asString
            if (function != null) {
                when (function) {
                    "onSentenceClick" -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                            val index = messageEntity.get("params").asJsonObject.get("index").asInt
                            AudioService.getInstance()?.seekToIndex(index)
                        }



                    }
                    "onContentSelect" -> {
                        // Empty selected text shows a toast and stops. Otherwise the word goes
                        // through a one-item stream that delivers it after 300 ms of quiet, on the
                        // main thread, to whichever listening activity hosts this fragment.
                        val content = messageEntity.get("params").asJsonObject.get("content").asString.toString()
                        if (TextUtils.isEmpty(content)) {
                            hostActivity.runOnUiThread {
                                ToastUtils.show("该文本不支持查词")
                            }
                            return
                        } else {
                            viewModel.addDisposable(
                                ApiObservable.create<String> { emitter -> emitter.onNext(content) }.debounce(300, TimeUnit.MILLISECONDS).subscribeOn(IoScheduler.io()).observeOn(SchedulerProvider.mainThread()).subscribe(
                                    { word ->
                                        if (hostActivity is ListeningActivity) {
                                            (hostActivity as ListeningActivity).handleWordQuery(word)
                                        }
                                        if (hostActivity is ListeningMediaActivity) {
                                            (hostActivity as ListeningMediaActivity).showWordMessage(word)
                                        }
                                    },
                                    { }
                                )
                            )
                        }
                    }
                    "onScreenTap" -> {

                        lifecycleScope.launch(Dispatchers.Main) {
                        (hostActivity as? ListeningActivity)?.onScreenTap()
                        (hostActivity as? ListeningMediaActivity)?.onScreenTap()
                    }  }
                    "onSentenceCollect" -> {
                        // The page sends the sentence index and its new collected state; they go
                        // straight to callToggleCollect.
                        val params = messageEntity.get("params").asJsonObject
                        NullLogger.log(params)
                        val index = params.get("index").asInt
                        val isCollect = params.get("isCollect").asBoolean
                        callToggleCollect(isCollect,index)
                    }
                    "onShowTranslation" -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                        (hostActivity as? ListeningActivity)?.showTranslation()
                        (hostActivity as? ListeningMediaActivity)?.showTranslation()
                    } }
                    "onFeedback" -> {
                        // The feedback screen gets empty English and Chinese text, the current
                        // program's filename and prefix, and order id 0; the extra keys differ in
                        // case and must be read back exactly as written.
                        val intent = Intent(requireActivity(), ErrorCorrectionActivity::class.java)
                        intent.putExtra("key_English", "")
                        intent.putExtra("key_Chinese", "")
                        intent.putExtra("key_FileName", program?.filename)
                        intent.putExtra("Key_Prefix", program?.prefix)
                        intent.putExtra("Key_Question_OrderID", 0)
                        this@ProgramFragment.startActivity(intent)
                    }
                    "onSentenceCnLockedTap" -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                        showTypeDialog()
                    } }
                    else -> {}
                }
            }
        }
    }

    /**
     * True when any stored note's srtIndex equals the given index; a null index matches only notes
     * whose srtIndex is null.
     */
    fun containsNoteIndex(index: Int?) =
        noteList.any{ it.srtIndex == index}

    fun getDescription(): String = description

    fun getFileName(): String = fileName
    fun getPrefix(): String = prefix

    fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    /**
     * Waits POLL_DELAY_MS, which is 10,000 ms or 10 seconds, on the IO dispatcher before asking
     * the view model to repeat its request; nothing runs if the fragment is already detached.
     */
    fun delaySetCommentSuccess() {
        if (isAdded && !isDetached && !requireActivity().isDestroyed) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(POLL_DELAY_MS)
                viewModel.repeatRequest()
            }
        }
    }

    /**
     * Shows loading and then needs both a loaded page and granted permissions. On success it
     * prints the WebView to pdf/<prefix>.pdf under the app path and opens the file. Denial or
     * print failure dismisses loading, and a null webView dismisses it at once.
     */
    fun exportPdf() {
        hostActivity.showLoading(message = "导出中...")

        webView?.let { wv ->
            val context = requireContext()
            PermissionUtils.requestPermissions(
                context,
                {
                    PdfPrinter.printToPdf(
                        requireContext(),
                        wv,
                        pdfFilePath = FileStorage.getAppChildPath("pdf") + "/" + getPrefix() + ".pdf",
                        success = { openPdf() },
                        failure = {
                            hostActivity.dismissLoading()
                            ToastUtils.show("导出失败，请重试")
                        }
                    )
                },
                { hostActivity.dismissLoading() },
                PermissionUtils.audioPermissions
            )
        }
        if (webView == null) {
            hostActivity.dismissLoading()
        }
    }

    fun openPdf() {

        try {
            // Must build the same path exportPdf printed to; both use the prefix argument.
            val file = File(FileStorage.getAppChildPath("pdf") + "/" + prefix + ".pdf")

            val intent =    Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority = "${requireContext().packageName}.fileProvider"
                val uri = FileProvider.getUriForFile(requireContext(), authority, file)
                intent.setDataAndType(uri, PDF_MIME)
            } else {
                intent.setDataAndType(Uri.fromFile(file), PDF_MIME)
            }

            startActivity(intent)
            hostActivity.dismissLoading()

        } catch (e: Exception) {
            hostActivity.dismissLoading()
            ToastUtils.show("导出失败，请重试")
        }
    }

    /**
     * Reacts to a tap on locked Chinese text using the stored type: 0 unlocks, 1 opens the rating
     * dialog, 2 opens the VIP dialog, anything else does nothing.
     */
    fun showTypeDialog() {
        if (!isAdded || isDetached || requireActivity().isDestroyed) return
        when (PrefsHelper.getInt(KEY_TYPE, requireContext(), -1)) {
            0 -> findViewById<LectureJSWebView>(R.id.web_program)?.evaluateJavascript("javascript:setSentenceCnLocked(false)") { }
            1 -> RateAppDialog(this).show()
            2 -> VipDialog(this).show()
            else -> {}
        }
    }

    /**
     * Both event subscriptions are dropped so their handlers stop calling into a torn-down view.
     * The view cache is cleared after the parent call so no stale view from the old hierarchy is
     * returned later.
     */
    override fun onDestroyView() {
        SubscriptionManager.unsubscribe(scrollEventSub)
        SubscriptionManager.unsubscribe(lrcEventSub)
        super.onDestroyView()
        viewCache.clear()
    }

    companion object {
        private const val ARG_PREFIX = "prefix"
        private const val ARG_FILENAME = "filename"
        private const val ARG_DESCRIPTION = "description"
        private const val POLL_DELAY_MS = 10_000L
        private const val PDF_MIME = "application/pdf"
        private const val MIN_CHINESE_TRANSLATION = 5
        /** The stored type that decides whether the Chinese lines are locked. */
        private const val KEY_TYPE = "sp_program_cn_type"

        /**
         * Packs the three values into arguments, which survive fragment re-creation and are read
         * back in initData.
         */
        fun newInstance(
            prefix: String,
            fileName: String,
            description: String
        ): ProgramFragment {
            return ProgramFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PREFIX, prefix)
                    putString(ARG_FILENAME, fileName)
                    putString(ARG_DESCRIPTION, description)
                }
            }
        }
    }

    /**
     * Looks the id up in viewCache first and queries the fragment's view only on a miss. Only
     * non-null results are cached, so a lookup made before the view exists is tried again next
     * time. The cast is unchecked and trusts the caller's type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T? {
        return (viewCache[id] ?: run {
            val view = getView()?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
            view
        }) as T?
    }

    private val viewCache = mutableMapOf<Int, View>()

}
