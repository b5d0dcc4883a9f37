/*
 * Loads the short-movie home screen's data into separate LiveData fields: the home bean, the full
 * recommendation data, the study-history list and one teacher's course data. Every load method
 * builds its own Retrofit ShortMovieApi client from ApiServiceProvider's base URL and HTTP client.
 * It subscribes on the io scheduler, observes on the main thread, and registers the subscription
 * with the inherited addDisposable. Each error goes to showToast with the throwable's message, or
 * a fixed fallback text when the message is null. The methods share no state beyond their output
 * fields and can be called independently in any order.
 */
package com.renrabex.video.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.renrabex.video.course.bean.ShortMovieDataBean
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.renrabex.video.course.bean.ShortMovieRecommendData
import com.zalravia.common.base.mvvm.CommonViewModel
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.ApiServiceProvider
import unnamed.CollectionUtils
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ShortMovieApi

/**
 * 短片首页数据
 */
class ShortMovieHomeViewModel : CommonViewModel() {
    /**
     * Gets response.datas as is, so a response without datas sets it to null.
     */
    val movieData = MutableLiveData<ShortMovieDataBean?>()
    val recommendData = MutableLiveData<ShortMovieRecommendData?>()
    /**
     * Shares ShortMovieRecommendData with recommendData but is fed only by loadTeacherData, so the
     * teacher request and the general recommendation request never overwrite each other.
     */
    val teacherData = MutableLiveData<ShortMovieRecommendData?>()  //同一个类
    /**
     * Filled by loadRecommendList from the study-history endpoint rather than a recommendation
     * endpoint, and never receives null.
     */
    val recommendList = MutableLiveData<List<ShortMovieRecommend>>()

    /* 首页数据 */
    fun loadMovie() {
        // Each load repeats this call and builds a fresh Retrofit instance, so no method depends
        // on another having run first.
        ApiFactory().apiClient().initialize()
        addDisposable(
            Retrofit.Builder().baseUrl(ApiServiceProvider.baseUrl()).client(ApiServiceProvider.httpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
                .build().create(ShortMovieApi::class.java)
                .getShortMovieHome()
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ response ->
                    movieData.value = response.datas
                }, { error -> showToast(
error.message ?: "未知错误，请稍后尝试") })
        )
    }

    /* 推荐数据 */
    fun loadRecommend() {
        ApiFactory().apiClient().initialize()
        addDisposable(
            Retrofit.Builder().baseUrl(ApiServiceProvider.baseUrl()).client(ApiServiceProvider.httpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
                .build().create(ShortMovieApi::class.java)
                .getShortMovieRecommendAll()
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ response ->
                    recommendData.value = response.datas
                }, { error -> showToast(
error.message ?: "未知错误，请稍后尝试") })
        )
    }


    //学习记录列表返回数据
    fun loadRecommendList() {
        // If datas or its list is null the field gets an empty list instead, so observers can
        // iterate it without a null check.
        ApiFactory().apiClient().initialize()
        addDisposable(
            Retrofit.Builder().baseUrl(ApiServiceProvider.baseUrl()).client(ApiServiceProvider.httpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
                .build().create(ShortMovieApi::class.java)
                .getShortMovieStudyHistory()
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ response ->
                    recommendList.value =
                        response.datas?.list ?: CollectionUtils.emptyList()
                }, { error -> showToast(
error.message ?: "未知错误，请稍后尝试") })
        )
    }

    /**
     * 获取老师信息
     */
    fun loadTeacherData(teacherNo: String) {
        // The api is kept in a local because this request, unlike the home, recommend and history
        // loads, sends a body. For teacherNo "T01" the body is built from {"teacherNo":"T01"}, and
        // the result goes to teacherData rather than recommendData.
        ApiFactory().apiClient().initialize()
        val api = Retrofit.Builder().baseUrl(ApiServiceProvider.baseUrl()).client(ApiServiceProvider.httpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
        /*  老师课程  */
        addDisposable(
            api.getShortMovieRecommendList(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("teacherNo", teacherNo)
            }))
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ Response ->
                    teacherData.value = Response.datas
                }, { error -> showToast(
error.message ?: "未知错误，请稍后尝试") })
        )
    }
}
