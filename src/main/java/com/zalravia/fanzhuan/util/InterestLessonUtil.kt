/*
 * Supports a lesson screen that plays media with timed lyric lines. It downloads a lesson's media
 * file and saves its paths on the program record, and maps a playback time to a lyric index so the
 * matching row can be highlighted. It also finds and deletes the current user's program rows
 * together with their files, and toggles a word's collected state through the API before updating
 * local storage. bindToLifecycle creates each instance and registers it as an observer, so
 * onDestroy disposes the pending collect request and cancels the download. Each instance keeps the
 * isDownloading flag and the latest disposable, while apiService is shared through the companion.
 */
package com.zalravia.fanzhuan.util

import android.text.TextUtils
import android.widget.TextView
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.widget.PlayerControllerView
import com.zalravia.fanzhuan.FlipAppContext
import com.zalravia.fanzhuan.adapter.LessonInterestAdapter
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectWordDatas
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_model.db.factory.DataBaseFactory
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import unnamed.ApiObservable
import unnamed.ApiService
import unnamed.ApiServiceProvider
import unnamed.CollectionUtils
import unnamed.Disposable
import unnamed.DownloadUtil
import unnamed.FileStorage
import unnamed.IoScheduler
import unnamed.ListFilters
import unnamed.ListUtils
import unnamed.LrcLoader
import unnamed.NetworkState
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.TextSearch
import unnamed.TimeFormatter
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * 功能: 兴趣课程的工具类, 负责资源下载、歌词选中和单词收藏
 */
class InterestLessonUtil : LifecycleObserver {


    /**
     * 是否正在下载
     */
    private var isDownloading:Boolean = false


    private val tag = "LessonInterest"

    /**
     * Called once per download attempt: with false when the download fails, otherwise with the
     * result of saving the program record.
     */
    fun interface DownloadCallback {
        /**
         * 下载完成后执行
         */
        fun onComplete(success:Boolean)
    }

    /**
     * Holds only the most recent collect or cancel request, so collectWord and onDestroy can
     * dispose it.
     */
    private var disposable: Disposable? = null


    fun interface ResultCallback {
        fun onComplete(isCollect: Boolean)
    }


    /**
     * 下载课程资源, 下载完成后保存到本地数据库
     */
    fun downloadResource(lrcBean: LrcBean?,callback: DownloadCallback?) {

        // Allows one download at a time per instance. Only onFileReady or onError clears the flag,
        // so while neither has run, every later call just shows the toast.
        if (isDownloading){
            ViewUtils.showSystemToast("正在下载资源中...")
            return
        }

        isDownloading = true

        val unitNo = lrcBean?.programInfo?.unitNo

        // unitNo is null when lrcBean or its programInfo is null, and it is still passed on to
        // build the path.
        val downloadFilePath = LrcLoader.buildFilePath(unitNo,true)

        // 删除已经存在的文件
        if (FileStorage.fileExists(downloadFilePath)) {

            // Deleting first means the download always starts with nothing at the target path.
            FileStorage.deletePath(downloadFilePath)
        }


        val downloadUtil = DownloadUtil.getInstance()

        downloadUtil.download(
            lrcBean?.programInfo?.resourceUrl,downloadFilePath,object : DownloadUtil.DownloadListener{
                override fun onProgress(progress: Int) {
                }

                override fun onFileReady(file: File?) {
                    isDownloading = false
                    // The file argument is not used. The record gets downloadFilePath, and an
                    // empty string replaces a null lyric path. Success therefore means both the
                    // download and the asynchronous save succeeded.
                    lrcBean?.programInfo?.lrcFilePath = lrcBean?.lrcFilePath ?: ""
                    lrcBean?.programInfo?.mediaFilePath = downloadFilePath
                    lrcBean?.programInfo?.saveAsync()?.listen{ isSaved: Boolean ->
                        callback?.onComplete(isSaved)
                    }
                }

                override fun onError(e: Exception?) {
                    isDownloading = false
                    callback?.onComplete(false)
                }

            })

    }

    /**
     * 根据歌词中的时间 , 设置哪一行歌词被选中
     * @param bean LrcBean
     * @param newPosition Int
     */
    fun selectLrcLine(
        bean: LrcBean?,
        newPosition: Int,
        adapter: LessonInterestAdapter?,
        fromSeek: Boolean
    ): Boolean {
        // Returns false without touching the adapter when nothing would change. Example: current 3
        // and new 3 returns false. Current 0 and new 0 continues only on a seek or when row 0 is
        // not yet highlighted, which lets the first line be selected at startup.
        val currentPosition = bean?.currentPosition

        if (currentPosition != null){
            if (currentPosition == newPosition && currentPosition != 0) return false

            if (newPosition == 0 && currentPosition == 0 && !fromSeek
                && adapter?.items?.getOrNull(0)?.isSelected == true) return false
        }

        // -1 is what findMessageIndex returns when no line covers the time, so such a position is
        // never selected.
        if (newPosition == -1 || (currentPosition != null && currentPosition == -1)) return false

        // 取消上次选中
        val adapterItems = adapter?.items
        if (!ListUtils.isEmpty(adapterItems)) {
            // Clears every highlighted row, not just the first one, and notifies each changed
            // index.
            adapterItems!!.forEachIndexed { index, bean ->
                if (bean.isSelected) {
                    bean.isSelected = false
                    adapter?.notifyItemChanged(index)
                }
            }
        }

        // newPosition must be a valid index into the adapter's items, because get throws for
        // anything outside the list.
        val item = adapterItems?.get(newPosition)

        // 设置本次选中
        if (item?.isSelected == false) item.isSelected = true

        // 缓存当前播放条目的bean
        bean?.currentPosition = newPosition
        bean?.start_time = item?.time_start
        bean?.end_time =  item?.time_end

        adapter?.notifyItemChanged(newPosition)
        adapter?.scrollToItem(newPosition)

        return true
    }

    /**
     * 根据传入的播放时间，在对应的歌词里面查找歌词的位置
     * @param bean LrcBean
     * @param position Int
     * @return Int
     */
    fun findMessageIndex(bean: LrcBean?,position:Int):Int{

        if (bean == null || bean.list_message == null
            || (bean.list_message?.size ?: 0) <= 0) return -1

        // ListFilters.findFirst uses the half-open window test of TimeRangeFilter, and indexOf
        // then converts the matched message back into its list position.
        val message = ListFilters.findFirst(bean.list_message, TimeRangeFilter(position))

        return if (message != null) bean.list_message.indexOf(message) else -1

    }


    /**
     * 根据Unit查找出当前的Lesson
     * @param unitNo String
     * @return ProgramInfoTable?
     */
    fun findProgramByUnit(unitNo:String):ProgramInfoTable?{
        // Loads every program row and filters in memory on unitNo plus the signed-in user's
        // userNo. Returns null when there are no rows or no match.
        val tables: List<ProgramInfoTable> =
            DataBaseFactory.findData(ProgramInfoTable::class.java) as List<ProgramInfoTable>
        return if (ListUtils.isEmpty(tables)) null else
            ListFilters.findFirst<ProgramInfoTable>(
                tables,
                UnitNoFilter(
                    unitNo
                )
            )
    }

    /**
     * 生成网页词典的地址
     */
    fun buildDictUrl(text: String?): String {
        // The text is URL-encoded as UTF-8, so "ice cream" becomes "ice+cream". If the encoding is
        // unsupported, the raw text is appended instead.
        val url = "https://m.youdao.com/dict?le=eng&q="

        return  "$url${try {
            URLEncoder.encode(text, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            text
        }}"

    }

    /**
     * 删除课程
     * @param infoTable ProgramInfoTable
     * @return Int
     */
    fun deleteProgram(infoTable: ProgramInfoTable): Int {

        // Files are removed only when their paths are non-empty, and before the row is deleted.
        // The return value is the number of rows deleted for this unit and the current user.
        if (!TextUtils.isEmpty(infoTable.lrcFilePath))
            FileStorage.deletePath(infoTable.lrcFilePath)

        if (!TextUtils.isEmpty(infoTable.mediaFilePath))
            FileStorage.deletePath(infoTable.mediaFilePath)

        return DataBaseFactory.deleteData(
            ProgramInfoTable::class.java,
            "unitNo = ? and userNo = ?",
            infoTable.unitNo,
            UserSession.getUserNo()
        )
    }

    /**
     * 删除整个课程下的课时
     * @param courseNo String
     * @return Int
     */
    fun deleteCourseProgram(courseNo: String): Int {

        // File cleanup here matches courseNo and the current userNo, like the row delete below.
        DataBaseFactory.findData(
            ProgramInfoTable::class.java,
        ).apply {
            // This return only leaves the apply block, so the row delete below still runs when no
            // rows exist.
            if (ListUtils.isEmpty(this)) return@apply

            (this as List<ProgramInfoTable>).forEach {
                if (TextUtils.equals(courseNo, it.courseNo) &&
                    TextUtils.equals(it.userNo, UserSession.getUserNo())){
                    if (!TextUtils.isEmpty(it.lrcFilePath))
                        FileStorage.deletePath(it.lrcFilePath)
                    if (!TextUtils.isEmpty(it.mediaFilePath))
                        FileStorage.deletePath(it.mediaFilePath)
                }
            }
        }

        // Returns the deleted row count, which is 0 when the user has no programs under courseNo.
        return DataBaseFactory.deleteData(
            ProgramInfoTable::class.java,
            "courseNo = ? and userNo = ?",
            courseNo,
            UserSession.getUserNo()
        )
    }

    /**
     * 判断歌词是否为空或者只有"暂无文本"的占位内容
     * @param lrcBean LrcBean?
     * @return Boolean
     */
    fun isPlaceholderLyric(lrcBean: LrcBean?): Boolean {

        val list_message = lrcBean?.list_message

        // Null or empty lyrics count as a placeholder. A list of two or more entries is never a
        // placeholder. A single entry counts only if its Chinese or English text contains the
        // marker.
        if (lrcBean == null || list_message == null || list_message.isEmpty()) return true

        return if (lrcBean.list_message?.size == 1 &&
            (TextSearch.contains(
                lrcBean.list_message?.get(0)?.chinese ?: "",
                "暂无文本"
            )
                    || TextSearch.contains(
                lrcBean.list_message?.get(0)?.english ?: "",
                "暂无文本"
            ))
        )
             true else false
    }

    /**
     * 显示数据加载失败
     * @param tvLoad TextView
     * @param mediaPlayer PlayerControllerView
     * @param errorMessage String?
     * @return Boolean
     */
    fun showLoadFailure(
        tvLoad: TextView,
        mediaPlayer: PlayerControllerView,
        errorMessage: String?
    ): Boolean {
        // A null message falls back to the default network error text. The loading indicator is
        // switched off before the failure state is shown, and the method always returns true.
        tvLoad.text = errorMessage ?: "网络请求失败 \n请稍后重试~"
        mediaPlayer.setIsLoading(false)
        mediaPlayer.setLoadFailure(true)
        return true
    }

    /**
     * 重置歌词时间
     * @param bean LrcBean?
     * @return Boolean
     */
    fun resetLrcTimes(bean: LrcBean?): Boolean {
        if (bean == null) return false
        bean.currentPosition = 0
        // Needs a non-empty list_message whenever it is non-null, since get(0) throws on an empty
        // list.
        bean.start_time = bean.list_message?.get(0)?.time_start
        bean.end_time = bean.list_message?.get(0)?.time_end

        return true
    }

    /**
     * Reads the current userNo on every test, so rows belonging to other users never match.
     */
    class UnitNoFilter(private val unitNo: String) : ListFilters.Predicate<ProgramInfoTable> {
        override fun test(element: ProgramInfoTable): Boolean {
            return TextUtils.equals(unitNo, element.unitNo) &&
                    TextUtils.equals(element.userNo, UserSession.getUserNo())
        }

    }

    class TimeRangeFilter(private val position: Int) : ListFilters.Predicate<LrcBean.MessageBean> {
        override fun test(element: LrcBean.MessageBean): Boolean {
            // Lines missing either time never match. The window includes the start and excludes
            // the end: for lines [0,2000) and [2000,5000) ms, position 2000 picks index 1.
            if (element.time_start == null || element.time_end == null) return false

            val startMilli = TimeFormatter.parseTime(element.time_start)
            val endMilli = TimeFormatter.parseTime(element.time_end)

            return startMilli <= position && position < endMilli
        }
    }

    /**
     * 收藏或者取消收藏单词
     * @param wordInfo UnitWordsTab
     */
    fun collectWord(
        wordInfo: UnitWordsTab,
        callback: ResultCallback?,
    ) {

        // 取消未执行的收藏请求
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()

        // The previous request has already been disposed at this point, so an offline tap still
        // cancels it.
        if (!NetworkState.isNetworkAvailable(FlipAppContext.getContext())) {
            ViewUtils.showToast("当前暂无网络可用")
            return
        }

        // Read once and used both to choose the request and to interpret its response. It is null
        // when wordNo is null.
        val isCollect = wordInfo.wordNo?.let { UserSession.isWordCollected(it) }

        val requestResult = ApiObservable
            .just(isCollect)
            .flatMap { is_collect ->
                var collect: ApiObservable<out CommonResponse<out Any?>?>? = null
                // An already collected word sends the cancel request. False or null sends the
                // collect request.
                when (is_collect) {
                    true -> {
                        wordInfo.wordNo?.let {
                            collect = requestCollectedWords(it)
                        }
                    }
                    else -> {
                        wordInfo.wordNo?.let {
                            collect = requestWordDetail(it)
                        }
                    }
                }
                collect
            }
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                { response: CommonResponse<out Any?> ->
                    when (response.isSuccess) {
                        true -> {
                            when (isCollect) {
                                true -> {
                                    // Deletes the local row for this word and user. The callback
                                    // fires with false only when a row was removed, and the toast
                                    // follows deleteCount.
                                    val deleteCount = DataBaseFactory.deleteData(
                                        UnitWordsTab::class.java,
                                        "wordNo = ? and userNo = ? ",
                                        wordInfo.wordNo,
                                        UserSession.getUserNo()
                                    )

                                    if (deleteCount != 0 && callback != null) callback.onComplete(false)
                                    ViewUtils.showToast(if (deleteCount != 0) "已取消收藏" else "取消收藏失败")
                                }
                                else -> {
                                    (response.datas as? CollectWordDatas)?.let {
                                        wordInfo.updateTime = it.updateTime
                                        wordInfo
                                    }?.let {
                                        fillWordAudioUrl(
                                            it
                                        )
                                    }
                                    val isAdded = UserSession.addWord(wordInfo)
                                    if (isAdded && callback != null) callback.onComplete(true)
                                    ViewUtils.showToast(if (isAdded) "已收藏至生词本" else "收藏失败")
                                }
                            }
                        }
                        else -> {
                            // The server's message takes precedence, and the fallback text depends
                            // on which action was attempted.
                            ViewUtils.showToast(
                                response.message ?: if (isCollect == true) "取消收藏失败" else "收藏失败"
                            )
                        }
                    }
                }
            ) { e: Throwable ->
                ViewUtils.showToast(e.message ?: "请求数据失败,请稍后重试~")
            }

        // Kept so the next collectWord call or onDestroy can dispose the request.
        disposable = requestResult
    }

    /**
     * 补全单词的发音地址
     * @param unitWordsTab UnitWordsTab
     */
    fun fillWordAudioUrl(unitWordsTab: UnitWordsTab): UnitWordsTab {

        // Fills the URL only when it is empty and leaves an existing one alone. A null word
        // becomes an empty query value. Returns the same object after mutating it.
        if (TextUtils.isEmpty(unitWordsTab.wordAudioUrl)) {
            unitWordsTab.wordAudioUrl =
                ApiServiceProvider.getFlippedBaseUrl() + "fz/word/queryWordAudioUrl?word=" + URLEncoder.encode(unitWordsTab.word ?: "", "UTF-8")
        }
        return unitWordsTab
    }

    /**
     * 取消收藏单词
     */
    private fun requestCollectedWords(wordNo: String): ApiObservable<CommonResponse<Any>> {

        val params = JSONObject()
        // The cancel endpoint takes a list of word numbers, and here the list has exactly one
        // element.
        params["wordNos"] = CollectionUtils.toList(wordNo)

        return apiService.cancelWordBookCollect(
            RequestHelper.toJsonRequestBody(
                params
            )
        )
    }

    /**
     * 收藏单词
     */
    private fun requestWordDetail(wordNo: String): ApiObservable<CommonResponse<CollectWordDatas>> {

        val params = JSONObject()
        // The collect endpoint takes a single wordNo rather than a list.
        params["wordNo"] = wordNo

        return apiService.collectWordBook(
            RequestHelper.toJsonRequestBody(
                params
            )
        )
    }


    /**
     * 取消lesson的之前item的选中
     * @param adapter LessonInterestAdapter?
     */
    fun clearSelection(adapter: LessonInterestAdapter?) {

        if (adapter == null || adapter.items.isNullOrEmpty()) return

        var index = -1
        // Unlike selectLrcLine, only the first highlighted row is cleared and notified.
        adapter.items?.forEachIndexed { position, message ->
            if (index == -1 && message.isSelected){
                message.isSelected = false
                index = position
            }
        }
        if (index != -1) adapter.notifyItemChanged(index)
    }

    companion object {

        /**
         * Created once when the companion is initialized and shared by every instance's requests.
         */
        private val apiService: ApiService = createApiService()

        private fun createApiService(): ApiService {
            return ApiServiceProvider.createFlipApi()
        }

        /**
         * 绑定生命周期
         * @param lifecycle Lifecycle
         * @return InterestLessonUtil
         */
        fun bindToLifecycle(lifecycle: Lifecycle): InterestLessonUtil {
            // Each call returns a new observer-registered instance. Callers must keep using the
            // returned one for its onDestroy cleanup to apply.
            val helper = InterestLessonUtil()
            lifecycle.addObserver(helper)
            return helper
        }

        fun bindToActivity(activity: ComponentActivity): InterestLessonUtil {
            return bindToLifecycle(activity.lifecycle)
        }
    }

    /**
     * isDownloading is not reset here. The download is cancelled through
     * DownloadUtil.getInstance(), the same accessor downloadResource uses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // 收藏接口取消
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()

        // 资源下载取消
        (DownloadUtil.getInstance()).cancel()

    }
}
