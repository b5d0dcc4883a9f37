/*
 * Shows one part of a multi-part practice task as a snapping vertical list of word items, lets the
 * user hear each word's audio and record a read-aloud attempt, and then either opens the next part
 * or submits the task. The part list arrives as JSON in the intent, and partIndex picks the
 * current part. loadPractice fetches that part's items from its resourceUrl and puts them in the
 * adapter. The recorder callbacks (onScore, onRecordingFinished, onResultReceived, onRecordError)
 * write back to the row at selectedPosition, so that field ties the click handlers, audio playback
 * and recording results together. initRecyclerView must run before anything that uses emptyView or
 * adapter.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.library_model.bean.SentenceResult
import com.zalravia.library_model.bean.SysPracticeBean
import com.zalravia.library_model.bean.SysPracticeResponse
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.activity.SysPrepareActivity
import com.zalravia.universal.others.flipped.activity.SysShareShowActivity
import com.zalravia.universal.others.flipped.adapter.SysPracticeRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysCommitResponse
import com.zalravia.universal.others.flipped.bean.SysPartlistBean
import com.zalravia.universal.others.flipped.bean.SysPartlistResponse
import com.zalravia.universal.others.flipped.bean.eventbus.EventSYSQuestionComplete
import java.io.File
import okhttp3.ResponseBody
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import retrofit2.Call
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.EventBusHelper
import unnamed.FileStorage
import unnamed.FreeCourseModel
import unnamed.FreeCoursePresenter
import unnamed.FreeCourseView
import unnamed.HttpHelper
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.MutedLog
import unnamed.hasPermissions
import androidx.core.app.ActivityCompat
import unnamed.LoggingCallback
import unnamed.ProgramLauncher
import unnamed.ResponseCallback
import unnamed.RouteNavigator
import unnamed.SpeechRecordListener
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.ClickUtils
import unnamed.SysPracticeModel

/**
 * Implements Runnable so that the item click handler can post this activity with postDelayed, and
 * run() then scrolls to the selected row and plays its audio.
 */
class SysPracticeActivity : BaseMvpActivity<FreeCourseModel, FreeCourseView, FreeCoursePresenter>(), FreeCourseView, SwipeRefreshLayout.OnRefreshListener, SpeechRecordListener, Runnable {
    
    /**
     * Caches views by id for getView; a null lookup returns from getView before getOrPut stores
     * anything, so missing ids are looked up again next time.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onRecordError(error: String) {
        // Recorder callbacks may arrive off the main thread, so the toast and the reset of the row
        // UI are posted to the UI thread.
        runOnUiThread { 
            ToastUtils.show(error)
            handleDubRecord(false)
        }
    }

    override fun onResultReceived() {
        runOnUiThread {
            // handleDubRecord(false) stops the recorder only if it is still started, then restores
            // the idle microphone state of the selected row.
            handleDubRecord(false)
        }
    }

    override fun onError(type: Int, msg: String?) {
        // The retry action reloads the current part's resourceUrl; if currentPart or its URL is
        // null, the action does nothing.
        emptyView?.showEmptyWithAction(type) { currentPart?.resourceUrl?.let { url -> loadPractice(url) } }
    }

    override fun getView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sys_practice

    override fun createPresenter(): FreeCoursePresenter = FreeCoursePresenter()

    private var adapter: SysPracticeRcyAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    private var footerView: View? = null
    private var submitView: TextView? = null
    private var inflater: LayoutInflater? = null
    // 项目数据（含 partlist）
    private var partlistResponse: SysPartlistResponse? = null
    // 当前项目
    private var partIndex = 0
    /**
     * Raw intent JSON, forwarded unchanged to the next part's activity so the next screen can
     * parse the same list.
     */
    private var partlistJson = ""
    /**
     * Set in loadData to datas[partIndex]; onError, onRefresh and loadData all reload from its
     * resourceUrl.
     */
    private var currentPart: SysPartlistBean? = null
    // 后置项目
    private var nextPart: SysPartlistBean? = null
    /**
     * One reusable player for the word's remote audio; it is reset before every new source and
     * released in onDestroy.
     */
    private var wordPlayer: MediaPlayer? = null
    /**
     * Separate player for the user's recorded file, so a recording and the word audio each have
     * their own state.
     */
    private var dubPlayer: MediaPlayer? = null
    /**
     * Row index that every getViewByPosition and adapter.data lookup uses; it starts at 0,
     * matching the first item that loadPractice marks selected.
     */
    private var selectedPosition: Int = 0
    // 数据源
    private var practiceList: ArrayList<SysPracticeBean>? = null
    /**
     * True when a recording was cut off by a row change or onPause; onRecordingFinished then skips
     * the end sound. It is cleared when a new recording starts.
     */
    private var dubInterrupted: Boolean = false
    private var layoutManager: LinearLayoutManager? = null
    private var taskId = ""
    /**
     * Per task and user cache directory under which recordings are written.
     */
    private var dubDirPath = ""
    /**
     * 需要申请的运行时权限
     */
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private var sourceName = ""
    /**
     * Captured when recording starts so onScore rebuilds the path from the same values, even if
     * selectedPosition changes in between.
     */
    private var dubFileName = ""
    private var dubDirCopy = ""
    
    override fun createView(): FreeCourseView = this

    override fun getTitleText(): String = "系统学-实战演练"

    override fun createModel(): FreeCourseModel {
        return SysPracticeModel()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Requests microphone and storage permissions up front with a random request code between
        // 1000 and 9999.
        ActivityCompat.requestPermissions(this, permissions, (1000..9999).random())

        inflater = LayoutInflater.from(this)
        wordPlayer = MediaPlayer()
        dubPlayer = MediaPlayer()
        // A missing extra becomes an empty string before parsing; loadData checks datas for null
        // and empty before it indexes into them.
        partlistJson = intent.getStringExtra(IntentExtras.params) ?: ""
        partlistResponse = JsonParser().fromJson(partlistJson, SysPartlistResponse::class.java)
        partIndex = intent.getIntExtra(IntentExtras.position, 0)
        taskId = intent.getStringExtra(IntentExtras.taskId) ?: ""
        sourceName = intent.getStringExtra(IntentExtras.sourceName) ?: ""
        // The directory name is taskId followed by the user number, e.g. task "t1" and user "u9"
        // give the child dir "t1u9".
        dubDirPath = FileStorage.getExternalCacheChildDir(this@SysPracticeActivity, taskId + UserSession.CurrentUser.userNo)

        // The footer must exist before initRecyclerView, which hands it to the adapter with
        // setFooterView; submitView is the button inside it.
        footerView = inflater?.inflate(R.layout.activity_sys_practice_foot, null)
        submitView = footerView?.findViewById<TextView>(com.renrabex.video.course.R.id.tv_submit)

        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = "实战演练"
        initRecyclerView()
        initSwipeRefresh()
        initData()

        EventBusHelper.register(this)
        // Releases any previous recorder, then attaches one to this lifecycle and registers this
        // activity for its callbacks; onDestroy removes the listener.
        TencentRecordInstance.release()
        TencentRecordInstance.attach(lifecycle).addListener(this)
    }

    fun setFooterView(footerView: View?) {
        this.footerView = footerView
    }

    /**
     * The button label defaults to the check-in text. For example, with 3 parts and partIndex 1,
     * lastIndex is 2, so nextPart is datas[2] and the label names that phase. With partIndex 2,
     * nextPart stays null and the click submits instead. partIndex must lie within datas, or get
     * throws.
     */
    override fun loadData() {
        var buttonText = "打卡"
        if (partlistResponse?.datas != null && partlistResponse?.datas!!.size > 0) {
            currentPart = partlistResponse?.datas?.get(partIndex)

            findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = currentPart?.phaseName
            findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = currentPart?.phaseName

            if (partIndex < partlistResponse?.datas!!.lastIndex) {
                nextPart = partlistResponse?.datas?.get(partIndex + 1)
                buttonText = "进入${nextPart?.phaseName}"
            }
        }
        submitView?.text = buttonText
        submitView?.setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            // The next screen receives the same JSON and taskId with position advanced by one, so
            // it resolves its own current part the same way.
            val bundle = Intent().apply {
                putExtra(IntentExtras.params, partlistJson)
                putExtra(IntentExtras.sourceName, sourceName)
                putExtra(IntentExtras.position, partIndex + 1)
                putExtra(IntentExtras.taskId, taskId)
            }
            if (nextPart != null) {
                // resourceType picks the screen for the next part: 0 opens the video screen, 4
                // opens this activity again, and 2 opens the prepare screen. Any other type leaves
                // the click with no effect.
                when (nextPart?.resourceType) {
                    0 -> {
                        bundle.setClass(this@SysPracticeActivity, SysVideoPlayActivity::class.java)
                    }
                    4 -> {
                        bundle.setClass(this@SysPracticeActivity, SysPracticeActivity::class.java)
                    }
                    2 -> {
                        bundle.setClass(this@SysPracticeActivity, SysPrepareActivity::class.java)
                    }
                    else -> return@setOnClickListener
                }
                startActivity(bundle)
                // Finishing after the start keeps only one part screen on the back stack as the
                // user moves forward.
                finish()
            } else {
                submitAnswers()
            }
        }
        currentPart?.resourceUrl?.let {
            loadPractice(it)
        }
    }

    private fun submitAnswers() {
        // Posts {"taskId": taskId} to the completion URL; the boolean and this activity are passed
        // through to the request helper.
        ApiRequestHelper.requestJson(ApiConfig.getInstance().coursesSubmitCompleteUrl,
            buildTaskParams(), true, this, object : ResponseCallback {
            override fun onSuccess(call: Call<ResponseBody>?, jsonStr: String?) {
                super.onSuccess(call, jsonStr)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: String) {
                val responseData = JsonParser().fromJson(response, SysCommitResponse::class.java)

                // The completion event is posted before any navigation, so listeners hear of it
                // whichever screen follows.
                EventBusHelper.getInstance().post(EventSYSQuestionComplete("1"))
                // Only needRecord equal to "1" opens the question route, and this screen finishes
                // once the route arrives. A null parse result or any other value goes to the share
                // screen.
                if (responseData != null && "1" == responseData.datas?.needRecord) {
                    RouteNavigator.openQuestionAsk(currentTaskId(), 1,
                        object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                finish()
                            }
                        })
                    return
                }

                startActivityWithParams(SysShareShowActivity::class.java, arrayListOf<Pair<String, Any?>>(IntentExtras.taskId to currentTaskId()))
                finish()
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // Shows the throwable's message when it has one, otherwise a fixed retry hint.
                val msg = t?.message ?: "打卡失败，请稍后再试"
                ToastUtils.showToast(this@SysPracticeActivity, msg)
            }

            override fun onError(call: Call<ResponseBody>?, ex: Throwable?) {
                super.onError(call, ex)
            }
        })
    }

    private fun currentTaskId(): String {
        return taskId
    }

    private fun buildTaskParams(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("taskId", taskId)
        return jsonObject
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Snaps rows to the top edge, so the row scrolled to by run() settles at the top of the
        // list.
        val snapHelperStart = GravitySnapHelper(Gravity.TOP)
        snapHelperStart.attachToRecyclerView(findViewById<RecyclerView>(R.id.rcvList))

        // 数据源
        practiceList = arrayListOf()
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        // The adapter wraps practiceList; loadPractice later swaps its contents with replaceData.
        adapter = SysPracticeRcyAdapter(practiceList!!)
        adapter?.apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
            // Load-more is turned off both here and below, because all items come from one
            // request.
            disableLoadMoreIfNotFullPage()
            // The empty view exists only from here on. Until then, onError does nothing
            // because emptyView is null.
            this@SysPracticeActivity.emptyView = QMUIEmptyViewCustom(this@SysPracticeActivity)
            setEmptyView(this@SysPracticeActivity.emptyView)
            setFooterView(footerView)
            setEnableLoadMore(false)

            // Only a tap on a different row acts: it stops audio, stops any active recording as
            // interrupted, moves the selection, redraws, and after 150 ms run() scrolls to the row
            // and plays it.
            setOnItemClickListener { adapter, view, position ->
                MutedLog.debug("position:$position")
                if (selectedPosition != position) {
                    if (ClickUtils.isFastClick(view)) return@setOnItemClickListener

                    stopPlaying()

                    if (TencentRecordInstance.attach(lifecycle).isStarted) {
                        dubInterrupted = true
                        handleDubRecord(false)
                    }

                    selectedPosition = position
                    // Exactly one item keeps isSelecte set to true.
                    adapter.data.forEach {
                        (it as SysPracticeBean).isSelecte = false
                    }
                    (adapter.data[position] as SysPracticeBean).isSelecte = true
                    adapter.notifyDataSetChanged()
                    postDelayed(this@SysPracticeActivity, 150)
                }
            }

            setOnItemChildClickListener { adapter, view, position ->
                if (ClickUtils.isFastClick(view)) return@setOnItemChildClickListener
                // A child click moves selectedPosition without touching the isSelecte flags. All
                // later view and data lookups use this value.
                if (view.id != R.id.iv_dub_gif) stopPlaying()
                selectedPosition = position
                val word = adapter.data[position] as SysPracticeBean?
                when (view.id) {
                    R.id.iv_dub -> {
                        // With all three permissions granted, recording starts using the item's
                        // English text as the reference; without them the permissions are
                        // requested again and nothing is recorded.
                        if (hasPermissions(arrayListOf(*permissions))) {
                            stopPlaying()
                            handleDubRecord(true, word?.wordEn)
                        } else {
                            ActivityCompat.requestPermissions(this@SysPracticeActivity, permissions, (1000..9999).random())
                        }
                    }

                    R.id.iv_dub_gif -> {
                        handleDubRecord(false)
                    }

                    R.id.iv_play -> {
                        stopPlaying()
                        // Plays the word audio of the row that was just tapped, since
                        // selectedPosition was updated above.
                        playResource()
                    }

                    R.id.tv_result_source -> {
                        stopPlaying()
                        // Plays the row's own recorded attempt, if it has one.
                        playDubResult()
                    }

                }
            }

        }
    }

    private fun initSwipeRefresh() {
        // Pull-to-refresh is disabled, but the listener and theme color are still set, so enabling
        // it would call onRefresh.
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isEnabled = false
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).apply {
            setOnRefreshListener(this@SysPracticeActivity)
            setColorSchemeColors(ContextCompat.getColor(this@SysPracticeActivity, R.color.themeColor))
        }
    }

    /**
     * All four views come from the selected row. If the row is off screen, a null is cast to a
     * non-null type, the exception is caught, and nothing changes. Recording first plays a start
     * sound, and only when that sound completes does it swap the UI and start the recorder.
     * Stopping ends the recorder if it is started and restores the idle UI.
     */
    private fun handleDubRecord(isRecord: Boolean, wordEn: String? = "") {
        try {
            val gifView = adapter?.getViewByPosition(selectedPosition, R.id.iv_dub_gif) as ImageView
            val llSelected = adapter?.getViewByPosition(selectedPosition, R.id.ll_selected) as ConstraintLayout
            val imgView = adapter?.getViewByPosition(selectedPosition, R.id.iv_dub) as ImageView
            val tvDubDesc = adapter?.getViewByPosition(selectedPosition, R.id.tv_dub_desc) as TextView
            if (isRecord) {
                val mPlayer = MediaPlayer.create(this, R.raw.action_down).apply {
                    setOnCompletionListener {
                        runOnUiThread {
                            gifView.visibility = View.VISIBLE
                            llSelected.visibility = View.INVISIBLE
                            tvDubDesc.text = "点击水波纹，结束录音"
                            // The file name carries the row index, e.g. row 3 records to
                            // dum_fragment_3.mp3, so each row keeps its own file.
                            dubFileName = "dum_fragment_${selectedPosition}.mp3"
                            dubDirCopy = dubDirPath
                            dubInterrupted = false
                            TencentRecordInstance.attach(lifecycle).startRecord(wordEn ?: "", dubFileName, dubDirCopy)
                        }
                        // The start sound player is created for each recording and released as
                        // soon as it completes.
                        it.stop()
                        it.release()
                    }
                }
                mPlayer.start()
            } else {
                if (TencentRecordInstance.attach(lifecycle).isStarted) {
                    TencentRecordInstance.attach(lifecycle).stopRecord()
                }
                gifView.visibility = View.INVISIBLE
                llSelected.visibility = View.VISIBLE
                tvDubDesc.text = "点击话筒，开始跟读练习"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun playDubResult() {
        try {
            // The result label is hidden while the recording plays and shown again on completion;
            // stopPlaying also shows it when it pauses this player.
            val tvResultSource = adapter?.getViewByPosition(selectedPosition, R.id.tv_result_source) as TextView
            val word = adapter?.data?.get(selectedPosition) as SysPracticeBean?
            if (word?.dubFile != null) {
                dubPlayer?.reset()
                dubPlayer?.setDataSource(word.dubFile?.path ?: "")
                // The listeners are attached after prepareAsync, so start() runs on the player's
                // prepared callback rather than in this call.
                dubPlayer?.prepareAsync()
                dubPlayer?.setOnPreparedListener {
                    dubPlayer?.start()
                    tvResultSource.visibility = View.INVISIBLE
                }
                dubPlayer?.setOnCompletionListener {
                    tvResultSource.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRecordingProgress(status: Int) {

    }

    override fun onScore(recordSetting: RecordSetting, result: String?) {
        // Stores the parsed score and the recorded file path on the selected item, then redraws
        // only that row so it can show the result.
        val word = adapter?.data?.get(selectedPosition) as SysPracticeBean?
        val sentenceResult = JsonParser().fromJson(result, SentenceResult::class.java)
        word?.dubResult = sentenceResult
        word?.dubFile = File("${dubDirCopy}/$dubFileName")
        adapter?.notifyItemChanged(selectedPosition)
    }

    override fun onRecordStart() {

    }
    
    private fun playResource(file: String = "") {
        try {
            // The play icon becomes an animated gif while the audio plays and goes back to the
            // static icon on completion.
            val imgView = adapter?.getViewByPosition(selectedPosition, R.id.iv_play) as ImageView
            val word = adapter?.data?.get(selectedPosition) as SysPracticeBean?
            // 支持加载gif图片
            Glide.with(this).asGif().load(R.drawable.gif_sys_ptactice_yuanyin).into(imgView)
            // Only audio URLs starting with "http" are played; an empty or local value leaves the
            // animated icon without sound.
            if (!TextUtils.isEmpty(word?.wordAudio) && word!!.wordAudio!!.startsWith("http")) {
                wordPlayer?.reset()
                wordPlayer?.setDataSource(word.wordAudio!!)
                wordPlayer?.prepareAsync()
                wordPlayer?.setOnPreparedListener {
                    wordPlayer?.start()
                }
                wordPlayer?.setOnCompletionListener {
                    Glide.with(this).load(R.drawable.svg_sys_practice_item_yuanyin).into(imgView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * The end sound plays only for a recording the user ended, not one cut off by a row change or
     * pause.
     */
    override fun onRecordingFinished() {
        if (!dubInterrupted) {
            val mPlayer = MediaPlayer.create(this, R.raw.action_up).apply {
                setOnCompletionListener {
                    it.stop()
                    it.release()
                }
            }
            mPlayer.start()
        }
    }

    /**
     * Pausing rather than stopping lets reset() and setDataSource reuse each player later. The row
     * views are restored only when the selected row is on screen.
     */
    private fun stopPlaying() {
        if (wordPlayer?.isPlaying == true) {
            if (adapter?.getViewByPosition(selectedPosition, R.id.iv_play) != null) {
                val imgView = adapter?.getViewByPosition(selectedPosition, R.id.iv_play) as ImageView
                Glide.with(this).load(R.drawable.svg_sys_practice_item_yuanyin).into(imgView)
            }
            wordPlayer?.pause()
        }
        if (dubPlayer?.isPlaying == true) {
            if (adapter?.getViewByPosition(selectedPosition, R.id.tv_result_source) != null) {
                val tvResultSource = adapter?.getViewByPosition(selectedPosition, R.id.tv_result_source) as TextView
                tvResultSource.visibility = View.VISIBLE
            }
            dubPlayer?.pause()
        }
    }

    override fun run() {
        // Called after the 150 ms delay set by the item click, so the redraw from
        // notifyDataSetChanged comes first.
        findViewById<RecyclerView>(R.id.rcvList).smoothScrollToPosition(selectedPosition)
        playResource()
    }

    /**
     * 加载项目数据
     */
    private fun loadPractice(mResourceUrl: String) {
        showLoading()
        val params = RequestParams(mResourceUrl)
        HttpHelper.getInstance().get3(params, object : LoggingCallback<String>() {
            override fun onFinished() {
                // Runs after success and failure alike, so the loading indicator is always hidden.
                hideLoading()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                this@SysPracticeActivity.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, "")
            }

            override fun onSuccess(result: String?) {
                if (TextUtils.isEmpty(result)) {
                    this@SysPracticeActivity.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, "")
                    return
                }
                result?.let {
                    val respData = JsonParser().fromJson(it, SysPracticeResponse::class.java)
                    if (respData.words.isNullOrEmpty()) {
                        this@SysPracticeActivity.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                    } else {
                        respData.words.firstOrNull()?.apply { isSelecte = true }
                        adapter?.replaceData(respData.words)
                        runDelayed({ playResource() }, 300)
                    }
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}
        })
    }

    /**
     * Frees both players and detaches from the recorder, stopping any recording that is still
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        wordPlayer?.stop()
        wordPlayer?.release()
        dubPlayer?.stop()
        dubPlayer?.release()
        TencentRecordInstance.attach(lifecycle).removeListener(this)
        TencentRecordInstance.attach(lifecycle).stopRecord()
    }

    /**
     * Leaving the screen silences playback and ends an active recording as interrupted, so no end
     * sound plays.
     */
    override fun onPause() {
        super.onPause()
        stopPlaying()
        if (TencentRecordInstance.attach(lifecycle).isStarted) {
            dubInterrupted = true
            handleDubRecord(false)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Clears the spinner at once and reloads the current part's items.
     */
    override fun onRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
        currentPart?.resourceUrl?.let {
            loadPractice(it)
        }
    }
}
