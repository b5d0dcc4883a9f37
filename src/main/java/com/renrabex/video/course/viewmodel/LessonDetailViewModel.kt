/*
 * Loads a lesson's detail and its subtitle track and publishes both through LiveData for the
 * screen to observe. loadLessonDetail builds a Retrofit ShortMovieApi client, sends the id as a
 * JSON body, and on the main thread writes the rich-text content and the lesson list.
 * loadSubtitles runs the parse-and-load step off the main thread and writes the resulting
 * messages. Each method writes only its own fields, so the two can be called in any order, and
 * each subscription is handed to RequestManager.addDisposable.
 */
package com.renrabex.video.course.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.renrabex.video.course.bean.Lesson
import com.zalravia.common.bean.LrcBean
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.ApiObservable
import unnamed.ApiServiceProvider
import unnamed.CollectionUtils
import unnamed.ConverterFactories
import unnamed.ErrorLogger
import unnamed.IoScheduler
import unnamed.LrcLoader
import unnamed.RequestHelper
import unnamed.RequestManager
import unnamed.SchedulerProvider
import unnamed.ShortMovieApi
import unnamed.SrtParser
import unnamed.ToastUtils

/**
 * 课程详情数据加载
 */
class LessonDetailViewModel : ViewModel() {
    /**
     * Set only when the response carries a non-null lessons list, so a response without one leaves
     * the previous list in place.
     */
    val lessons = MutableLiveData<List<Lesson>>()
    /**
     * Written on every successful response, so a response without datas or jyContent clears it to
     * null.
     */
    val content = MutableLiveData<String?>()
    val lrcMessages = MutableLiveData<List<LrcBean.MessageBean>>() // 解析后的字幕消息

    /* 课程详情数据加载*/
    fun loadLessonDetail(shortMovieId: String) {
        ApiFactory().apiClient().initialize()
        // The call adapter is created with the io scheduler, so the request is subscribed there
        // without a subscribeOn; observeOn then moves the result to the main thread, where
        // LiveData.value must be set.
        val api = Retrofit.Builder().baseUrl(ApiServiceProvider.baseUrl()).client(ApiServiceProvider.httpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
        RequestManager.addDisposable(
            api
                .getShortMovieDetail(RequestHelper.toJsonRequestBody(JSONObject().apply {
                    // For an id of "42" the object is {"shortMovieId":"42"} before
                    // RequestHelper.toJsonRequestBody wraps it.
                    put("shortMovieId", shortMovieId)
                }))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ response ->
                    // 只使用 jyContent 作为顶部富文本内容
                    content.value = response.datas?.jyContent
                    // 课程列表保持接口返回的 lessons
                    response.datas?.lessons?.let { fetched ->
                        lessons.value = fetched
                    }
                }, { error ->
                    ErrorLogger.log(error.message)
                })
        )
    }

    /**
     * url may be null and is passed straight to SrtParser.parse; any exception from parsing or
     * loading goes to the error callback, which shows a toast and leaves lrcMessages unchanged.
     */
    fun loadSubtitles(url: String?) {
        RequestManager.addDisposable(
            // 字幕在 io 线程下载解析，结果再切到主线程分发
            ApiObservable.fromCallable { LrcLoader.load(SrtParser.parse(url)) }
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ lrcData ->
                    // 如果解析成功，直接使用 list_message，否则使用空列表
                    val messages = lrcData?.list_message ?: CollectionUtils.emptyList()
                    // A null result has already become an empty list, so observers always get a
                    // non-null list on success.
                    lrcMessages.value = messages
                }, { e ->
                    ToastUtils.showToast("解析字幕失败")
                })
        )
    }
}
