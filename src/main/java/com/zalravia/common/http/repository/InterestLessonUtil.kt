/*
 * Adds or removes a word in the current user's word book by calling a remote endpoint, then
 * mirrors the result in the local database and shows a toast. Instances come from the companion
 * attach methods, which register them as lifecycle observers so that ON_DESTROY disposes the
 * pending request. toggleCollect reads the local collected state, picks the request through
 * queryCollectState on the IO scheduler, and hands the response to onCollectResponse on the UI
 * scheduler; request errors go to onRequestError. Only the latest toggle request is held in
 * disposable. It also looks up a program row by unit number for the current user.
 */
package com.zalravia.common.http.repository

import android.net.Uri
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectWordDatas
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_model.db.factory.DataBaseFactory
import unnamed.ApiObservable
import unnamed.ApiObservableSource
import unnamed.ApiService
import unnamed.ApiServiceProvider
import unnamed.CollectionUtils
import unnamed.Disposable
import unnamed.DownloadUtil
import unnamed.IoScheduler
import unnamed.ListFilters
import unnamed.ListUtils
import unnamed.NetworkState
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession
import unnamed.ViewUtils

class  InterestLessonUtil : LifecycleObserver {
    private val tag = "LessonInterest"
    /**
     * Holds the subscription of the latest toggleCollect call; each new call and onDestroy dispose
     * it first.
     */
    private var disposable: Disposable? = null

    companion object {
        /**
         * Lives in the companion, so it is created once and shared by every instance.
         */
        private val apiService: ApiService = getApiService()

        private fun getApiService(): ApiService {
            return ApiServiceProvider.createFlipApi()
        }

        /**
         * Each attach call builds a new instance, so the caller must keep the returned object to
         * use the same disposable that onDestroy clears.
         */
        fun attachToLifecycle(lifecycle: Lifecycle): InterestLessonUtil {
            val interestLessonUtil = InterestLessonUtil()
            lifecycle.addObserver(interestLessonUtil)
            return interestLessonUtil
        }

        fun attachToComponent(fragment: ComponentActivity): InterestLessonUtil {
            val lifecycle = fragment.lifecycle
            return attachToLifecycle(lifecycle)
        }

        fun attachToActivity(activity: androidx.appcompat.app.AppCompatActivity): InterestLessonUtil {
            val lifecycle = activity.lifecycle
            return attachToLifecycle(lifecycle)
        }

        /**
         * The choice rests on the state before the toggle: true sends the cancel request, while
         * false or null sends the add request. Either branch returns null when wordInfo.wordNo is
         * null.
         */
        private fun queryCollectState(
            wordInfo: UnitWordsTab,
            util: InterestLessonUtil,
            isCollect: Boolean?
        ): ApiObservableSource<out CommonResponse<*>>? {
            return when {
                isCollect ?: false -> {
                    // 已收藏，取消收藏
                    val wordNo = wordInfo.wordNo
                    if (wordNo != null) {
                        util.cancelCollectWords(wordNo)
                    } else null
                }
                else -> {
                    // 已取消收藏，添加收藏
                    val wordNo = wordInfo.wordNo
                    if (wordNo != null) {
                        util.collectWord(wordNo)
                    } else null
                }
            }
        }

        /**
         * isCollect is the state captured before the request, so it tells which action the
         * response belongs to.
         */
        private fun onCollectResponse(
            isCollect: Boolean?,
            wordInfo: UnitWordsTab,
            callback: CollectCallback?,
            util: InterestLessonUtil,
            commonResponse: CommonResponse<*>
        ) {
            if (commonResponse.isSuccess) {
                val collectedWord: String
                if (isCollect == true) {
                    // 已收藏，取消收藏
                    val counts = DataBaseFactory.deleteData(
                        UnitWordsTab::class.java,
                        "wordNo = ? and userNo = ? ",
                        wordInfo.wordNo,
                        UserSession.CurrentUser.getUserNo()
                    )
                    if (counts != 0 && callback != null) {
                        callback.onCollectChanged(false)
                    }

                    collectedWord = if (counts != 0) "已取消收藏"
                    else "取消收藏失败"
                    ViewUtils.showToast(collectedWord)

                } else {
                    // 已取消收藏，添加收藏
                    if (commonResponse.datas is com.zalravia.library_model.bean.CollectWordDatas) {
                        val collectDatas = commonResponse.datas as com.zalravia.library_model.bean.CollectWordDatas
                        wordInfo.updateTime = collectDatas.updateTime
                        util.fillWordAudioUrl(wordInfo)
                    }
                    // The boolean from addWord decides both whether the callback fires and which
                    // toast is shown.
                    val collected = UserSession.CurrentUser.addWord(wordInfo)
                    if (collected && callback != null) {
                        callback.onCollectChanged(true)
                    }
                    collectedWord = if (collected) "已收藏至生词本" else "收藏失败"
                    ViewUtils.showToast(collectedWord)
                }

            } else {
                val message = commonResponse.message
                // The server message wins; the fallback text depends on which action was
                // attempted.
                val collectMsg = message ?: if (isCollect == true) "取消收藏失败" else "收藏失败"
                ViewUtils.showToast(collectMsg)
            }
        }

        private fun onRequestError(e: Throwable) {
            val errMsg = e.message
            ViewUtils.showToast(errMsg ?: "请求数据失败,请稍后重试~")
        }
    }

    /**
     * Loads every ProgramInfoTable row and filters it in memory. An empty table returns null
     * without filtering.
     */
    fun findProgramByUnitNo(unitNo: String): ProgramInfoTable? {
        val List = DataBaseFactory.findData(ProgramInfoTable::class.java)
        if (!ListUtils.isEmpty(List))
            return ListFilters.find(List, ProgramUnitFilter(unitNo))
        return null
    }

    private class ProgramUnitFilter(val unitNo: String) : ListFilters.Predicate<ProgramInfoTable> {
        /**
         * The row must match both the unit and the current user; TextUtils.equals also treats two
         * nulls as equal.
         */
        override fun test(element: ProgramInfoTable): Boolean {
            return TextUtils.equals(unitNo, element.unitNo) && TextUtils.equals(element.userNo,
                UserSession.CurrentUser.getUserNo())
        }
    }

    interface CollectCallback {
        /**
         * true after an add and false after a removal; it is called only when the local write
         * succeeded.
         */
        fun onCollectChanged(inWordBook: Boolean)
    }

    /**
     * Mutates and returns the same object. For example, the word "ice cream" is encoded as
     * ice%20cream, and the path is appended to the base URL with no separator added.
     */
    fun fillWordAudioUrl(wordInfo: UnitWordsTab): UnitWordsTab {
        if (TextUtils.isEmpty(wordInfo.wordAudioUrl)) {
            val baseUrl = ApiServiceProvider.getBaseUrl()
            wordInfo.wordAudioUrl = "${baseUrl}fz/word/queryWordAudioUrl?word=${Uri.encode(wordInfo.word)}"
        }
        return wordInfo
    }

    fun cancelCollectWords(wordNo: String): ApiObservable<CommonResponse<Any>> {
        val jsonObject = JSONObject().apply {
            // This endpoint takes a list of word numbers, so the single number is wrapped.
            put("wordNos", CollectionUtils.toList(wordNo))
        }
        val requestBody = RequestHelper.toJsonRequestBody(jsonObject)
        return apiService.cancelWordBookCollect(requestBody)
    }

    fun toggleCollect(wordInfo: UnitWordsTab, callback: CollectCallback?) {
        // 取消上次未完成的任务
        if (null != disposable && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        // The offline check comes after the dispose, so a tap while offline still cancels the
        // earlier request.
        val context = CommonApplication.applicationContext
        val netWorkConnected = NetworkState.isNetworkOnline(context)
        if (!netWorkConnected) {
            ViewUtils.showToast("当前暂无网络可用")
            return
        }
        val wordNo = wordInfo.wordNo
        // Stays null when the word has no number, which queryCollectState treats as not collected.
        val isCollect = wordNo?.let {
            UserSession.CurrentUser.isWordCollected(it)
        }
        // The same captured isCollect is passed to onCollectResponse, so the response is read
        // against the state from before the request.
        disposable = ApiObservable.just(isCollect)
            .flatMap { isCollect ->
                // 获取取消或添加收藏任务
                queryCollectState(wordInfo, this, isCollect)
            }
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                { response -> onCollectResponse(isCollect, wordInfo, callback, this, response) }
            ) { e -> onRequestError(e) }
    }

    fun collectWord(wordNo: String): ApiObservable<CommonResponse<CollectWordDatas>> {
        val jsonObject = JSONObject().apply {
            // Unlike the cancel request, this one sends a single wordNo field.
            put("wordNo", wordNo)
        }
        val requestBody =
            RequestHelper.toJsonRequestBody(jsonObject)
        return apiService.collectWordBook(requestBody)
    }

    /**
     * Disposing here stops the response handler and its toasts and callbacks from running after
     * the observed lifecycle ends.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (null != disposable && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        DownloadUtil.getInstance().cancel()
    }
}
