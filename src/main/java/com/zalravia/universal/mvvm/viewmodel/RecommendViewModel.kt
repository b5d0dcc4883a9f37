/*
 * Drives the recommendation flow for a program. requestByFileName asks getBokeNext for the next
 * item, then searchByFileName looks up the list for that item's file name and publishes the
 * enriched RecommendInfo to recommendData. errorFlag turns true when either step cannot continue.
 * getShareCode fetches a share code from ShortMovieApi on a different base URL and client.
 * uploadPlayRecord and countEvent forward to the base class's addDataRecord and to
 * TalkingDataTracker.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import java.util.HashMap
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.ApiServiceProvider
import unnamed.ConverterFactories
import unnamed.ErrorLogger
import unnamed.InterestApi
import unnamed.IoScheduler
import unnamed.RecommendInfo
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ShortMovieApi
import unnamed.TalkingDataTracker

class RecommendViewModel : CommonViewModel() {

    var recommendData = MutableLiveData<RecommendInfo?>()
    /**
     * Starts false, and this class only ever sets it to true; nothing here resets it.
     */
    var errorFlag = MutableLiveData<Boolean>(false)

    /** The program the listening screens play, set by them. */
    var fileName: String? = null
    /** true: show the full screen ad. */
    val playFlag = MutableLiveData<Boolean>()
    /** true: toggle playback through the play button. */
    val adFlag = MutableLiveData<Boolean>()
    val resumeLiveData = MutableLiveData<Boolean>()
    /** A share code fetched by getShareCode. */
    val shareFlag = MutableLiveData<String>()

    fun countEvent(eventId: String) = TalkingDataTracker.trackAppEvent(eventId)

    /** Reports that the program is being played. */
    fun uploadPlayRecord(fileName: String?) {
        // A null or empty name is ignored, so no record is added.
        if (!fileName.isNullOrEmpty()) addDataRecord(fileName)
    }

    /** Asks the server for a share code of the program; it arrives in shareFlag. */
    fun getShareCode(fileName: String?, type: String) {
        // The share code reaches shareFlag only when the response is successful and its datas is
        // non-empty. Otherwise shareFlag keeps its value, and errors are only logged.
        val disposable = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.getOkHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
            .getShareCode(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("id", fileName)
                put("type", type)
            }))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ if (it.isSuccess && !it.datas.isNullOrEmpty()) shareFlag.value = it.datas }) { ErrorLogger.log(it) }
        addDisposable(disposable)
    }

    /**
     * Example: data whose next.fileName is "a.mp3" requests fileNameStr=a.mp3. Null data, a null
     * next or an empty name sets errorFlag to true and sends nothing.
     */
    fun searchByFileName(data: RecommendInfo?) {
        val fileName = data?.next?.fileName ?: ""
        if (fileName.isEmpty()) {
            errorFlag.value = true
            return
        }
        val params = HashMap<String, String>().apply {
            put("fileNameStr", fileName)
        }
        // throttleFirst passes only the first emission in each two-second window.
        val disposable = getCommonApisInstance().fetchByFilenames(params)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                data?.nextDataList = response.datas
                // The passed RecommendInfo is changed in place by the line above, and that same
                // object is posted.
                recommendData.postValue(data)
            }) { throwable ->
                ErrorLogger.log(throwable)
            }
        addDisposable(disposable)
    }

    /**
     * A null datas in the response reaches searchByFileName as null and so ends with errorFlag set
     * to true.
     */
    fun requestByFileName(fileName: String?) {
        val config = ApiServiceProvider
        ApiFactory().newBuilder().build()
        val disposable = Retrofit.Builder()
            .baseUrl(config.baseUrl())
            .client(config.httpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build()
            .create(InterestApi::class.java)
            .getBokeNext(
                RequestHelper.toJsonRequestBody(JSONObject().apply {
                    put("fileName", fileName)
                })
            )
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response -> searchByFileName(response.datas) }) { throwable ->
                errorFlag.value = true
                ErrorLogger.log(throwable)
            }
        addDisposable(disposable)
    }
}
