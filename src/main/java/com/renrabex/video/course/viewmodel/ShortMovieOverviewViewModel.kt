/*
 * Backs a short-movie overview screen with three independent requests to ShortMovieApi whose
 * results are published through LiveData. Each method builds its own Retrofit client on the
 * flipped base URL, with calls adapted to run on the IO scheduler. It sends a JSON body, observes
 * the reply on the UI scheduler and passes the subscription to addDisposable so it ends with the
 * ViewModel. Success responses update courseData, finished or shareCodeResult. Thrown errors show
 * a toast with the message, or an empty string when there is none. No call depends on another
 * having run first.
 */
package com.renrabex.video.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.renrabex.video.course.bean.VideoCourseDataBean
import com.zalravia.common.base.mvvm.CommonViewModel
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.ApiServiceProvider
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ShortMovieApi
import unnamed.TalkingDataTracker

class ShortMovieOverviewViewModel : CommonViewModel() {
    /**
     * Set to the response datas only on success, so it can still become null if the server returns
     * no datas.
     */
    val courseData = MutableLiveData<VideoCourseDataBean?>()
    /**
     * Only ever set to true here; observers never see false from this class.
     */
    val finished = MutableLiveData<Boolean>()
    /**
     * Receives only non-empty codes, so an observer never has to check for a blank value.
     */
    val shareCodeResult = MutableLiveData<String>()

    fun logEvent(eventId: String) = TalkingDataTracker.trackAppEvent(eventId)

    /** Asks the server for a share code of the item; a code arrives in shareCodeResult. */
    fun fetchShareCode(id: String?, type: String) {
        val dis = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.getOkHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
            .getShareCode(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("id", id)
                put("type", type)
            }))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                // A non-success response or a null or empty code is dropped silently, with no
                // toast and no LiveData change.
                if (it.isSuccess && !it.datas.isNullOrEmpty()) shareCodeResult.value = it.datas
            }, {
                showToast(it.message ?: "")
            })
        addDisposable(dis)
    }

    fun fetchCourseData(shortMovieId: String?) {
        ApiFactory().newBuilder().build()
        val api = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.getOkHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
        val dis = api
            .getVideoCourseOverview(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("shortMovieId", shortMovieId)
            }))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                // A non-success response leaves courseData unchanged; only thrown errors show a
                // toast.
                if (it.isSuccess) {
                    courseData.value = it.datas
                }
            }, {
                showToast(it.message ?: "")
            })
        addDisposable(dis)
    }

    /**
     * Posts the id to clearShortMovieReport and flags finished on a success response; a failed
     * response leaves finished as it was.
     */
    fun fetchFinishState(shortMovieId: String?) {
        ApiFactory().newBuilder().build()
        val api = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.getOkHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
        val dis = api
            .clearShortMovieReport(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("shortMovieId", shortMovieId)
            }))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                if (it.isSuccess) {
                    finished.value = true
                }
            }, {
                showToast(it.message ?: "")
            })
        addDisposable(dis)
    }
}
