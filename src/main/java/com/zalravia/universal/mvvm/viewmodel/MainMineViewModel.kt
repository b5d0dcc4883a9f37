/*
 * Backs the "mine" screen by sending network requests and publishing their results through
 * LiveData fields that the screen observes. Each load method builds a JSON body (or a map) and
 * calls one endpoint, from either the flip Retrofit API or the common API. It then switches to the
 * main thread and writes the response's datas into its own field. Every subscription is handed to
 * addDisposable. Failures go to handleError, except in loadCount, which only logs them. Results
 * land in separate fields, so the load methods can be called in any order.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseTeacherBean
import com.zalravia.library_model.bean.VersionInfoDatas
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.MainMinePageDatas
import com.zalravia.library_model.renrabex_entity.MessagePusgDatas

import unnamed.MapUtils
import unnamed.MutedLog
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession

class MainMineViewModel : CommonViewModel() {
    /**
     * Holds a fixed text assigned in init, which noticeLive exposes read-only.
     */
    private val mNotice = MutableLiveData<String>()
    private val noticeLive: LiveData<String> = mNotice

    init {
        mNotice.value = "This is notifications Fragment"
    }

    /**
     * Public and writable from outside. Within this class only loadCount writes it, through
     * postValue, and only for a successful response with a numeric count.
     */
    val count = MutableLiveData<Int>()

    private var teacherInfo = MutableLiveData<CourseTeacherBean>()

    private var versionInfo = MutableLiveData<VersionInfoDatas>()

    /**
     * The private setter keeps each LiveData instance fixed, so an observer attached once keeps
     * receiving every later result.
     */
    var minePageData = MutableLiveData<MainMinePageDatas>()
        private set

    var messagePushData = MutableLiveData<MessagePusgDatas>()
        private set

    var programItemList = MutableLiveData<List<CategoryProgramItemEntity.DatasBean>>()
        private set

    var secondProgramItems = MutableLiveData<List<CategoryProgramItemEntity.DatasBean>>()
        private set

    var programContents = MutableLiveData<List<CategoryProgramContentEntity.DatasBean>>()
        private set


    var statusText = MutableLiveData<String>()
        private set

    /**
     * Returns the same minePageData instance at once. Its value is set later, on the main thread,
     * when queryExtUserInfo answers, so callers must observe it rather than read its value right
     * away.
     */
    @SuppressLint("CheckResult")
    fun loadMinePage(): MutableLiveData<MainMinePageDatas> {
        addDisposable(
            getFlipRetrofitApi().queryExtUserInfo(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                    {
                        minePageData.value = it.datas
                    },
                    {
                        handleError(it)
                    })
        )
        return minePageData
    }

    fun loadCount() {
        addDisposable(
            getFlipRetrofitApi().countUnreadMessages(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                    {
                        // A response that is not successful, has no datas or lacks a count key
                        // leaves count unchanged.
                        if (it.isSuccess) {
                            // Only a numeric "count" entry updates the counter
                            if (it.datas?.containsKey("count") == true) {
                                val countValue = it.datas?.let { datas -> MapUtils.getValue(datas, "count") }
                                // A count stored as 3.0 posts 3 and one stored as 2.9 posts 2,
                                // because toInt truncates. A non-numeric value, such as the string
                                // "3", is ignored.
                                if (countValue is Number) {
                                    count.postValue(countValue.toInt())
                                }
                            }
                        }
                    },
                    {
                        // A throwable with a null message is logged with a fixed fallback text
                        // instead.
                        val message = it?.message ?: "网络加载异常,请稍后重试~"
                        MutedLog.error(message)
                    }
                )
        )
    }

    /**
     * Sends the timestamp as a string along with the current user's id, and stores the returned
     * list in programItemList. loadSecondProgramItems and loadProgramContents build the same body
     * for the history and subscribe endpoints.
     */
    @SuppressLint("CheckResult")
    fun loadProgramItems(timestamp: Long) {
        val params = JSONObject()
        params.put("timestamp", timestamp.toString())
        params["userNo"] = UserSession.CurrentUser.userId
        addDisposable(
            getCommonApisInstance().getCollectionList(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    programItemList.value = it.datas

                }, {
                    handleError(it)
                }
                )
        )
    }

    /**
     * The user id is sent as a plain map rather
     * than a JSON body.
     */
    @SuppressLint("CheckResult")
    fun updateSubscribes(subscribes: String) {
        // Reads the id from UserSession.userId rather than UserSession.CurrentUser.userId, which
        // the list loaders use. On success, the string form of datas becomes statusText.
        addDisposable(
            getCommonApisInstance().deleteSubscribe(hashMapOf("subscribe" to subscribes, "usersid" to UserSession.userId))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    MutedLog.debug("===ss==s=ss")
                    statusText.value = it.datas.toString()
                }, {
                    handleError(it)
                }
                )
        )

    }

    @SuppressLint("CheckResult")
    fun loadSecondProgramItems(timestamp: Long) {
        val params = JSONObject()
        params.put("timestamp", timestamp.toString())
        params["userNo"] = UserSession.CurrentUser.userId
        addDisposable(
            getCommonApisInstance().getHistoryList(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    secondProgramItems.value = it.datas

                }, {
                    handleError(it)
                }
                )
        )
    }

    @SuppressLint("CheckResult")
    fun loadProgramContents(timestamp: Long) {
        val params = JSONObject()
        params.put("timestamp", timestamp.toString())
        params["userNo"] = UserSession.CurrentUser.userId
        addDisposable(
            getCommonApisInstance().getSubscribeList(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    programContents.value = it.datas

                }, {
                    handleError(it)
                }
                )
        )
    }

    /**
     * Puts openStatus into the body as an Int and returns messagePushData at once. That field is
     * filled once updatePushOpenStatus answers on the main thread.
     */
    @SuppressLint("CheckResult")
    fun loadMessagePush(openStatus: Int): MutableLiveData<MessagePusgDatas> {
        addDisposable(
            getFlipRetrofitApi().updatePushOpenStatus(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("openStatus", openStatus)
            }))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    messagePushData.value = it.datas
                }, {
                    handleError(it)
                })
        )
        return messagePushData
    }

}
