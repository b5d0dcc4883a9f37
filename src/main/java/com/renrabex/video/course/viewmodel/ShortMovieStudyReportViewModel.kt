/*
 * Drives a short-movie study report screen: it loads the report, saves a report and a comment, and
 * uploads a recorded file. The upload uses createUploadTask and uploadVideoByCustom inherited from
 * AliOssViewModel, and the resulting address ends up in playUrl. Each request builds its own
 * Retrofit ShortMovieApi, subscribes on IO, observes on the UI scheduler and registers its
 * Disposable with addDisposable. Errors go to ErrorLogger instead of being shown to the user.
 */
package com.renrabex.video.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.renrabex.video.course.bean.SaveReportBean
import com.renrabex.video.course.bean.ShortMovieReportData
import com.zalravia.common.base.AliOssViewModel
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.ApiServiceProvider
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.ErrorLogger
import unnamed.OssConfig
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ShortMovieApi

class ShortMovieStudyReportViewModel : AliOssViewModel() {
    /**
     * Assigned from datas on every reply without checking isSuccess, so a failed reply can set it
     * to null.
     */
    val reportData = MutableLiveData<ShortMovieReportData?>()
    /**
     * Ends as the OSS file URL, the custom upload's workPlayVideoUrl, or an empty string when both
     * uploads fail.
     */
    val playUrl = MutableLiveData<String?>()
    /**
     * Holds the server's success flag; a thrown error logs only and leaves the previous value.
     */
    val saved = MutableLiveData<Boolean>()

    fun fetchReport(shortMovieId: String?) {
        ApiFactory().newBuilder().build()
        val api = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.getOkHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
        val dis = api
            .getShortMovieReport(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("shortMovieId", shortMovieId)
            }))
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                reportData.value = it.datas
            }, {
                ErrorLogger.error(it.message)
            })
        addDisposable(dis)
    }

    fun saveReport(report: SaveReportBean?) {
        // Serializes the bean with fastjson and parses it back to get a JSONObject that
        // toJsonRequestBody accepts.
        val reportJson = JSON.parse(JSON.toJSONString(report)) as JSONObject
        ApiFactory().newBuilder().build()
        val dis = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.getOkHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
            .saveShortMovieReport(RequestHelper.toJsonRequestBody(reportJson))
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                // The reply is only logged; no LiveData changes after saving a report.
                ErrorLogger.log(it.datas)
            }, {
                ErrorLogger.error(it)
            })
        addDisposable(dis)
    }

    fun saveComment(shortMovieId: String?, comment: String?) {
        ApiFactory().newBuilder().build()
        val api = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.getOkHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ShortMovieApi::class.java)
        val dis = api
            .evaluateShortMovie(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("shortMovieId", shortMovieId)
                put("comment", comment)
            }))
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                // Reflects whether the server accepted the comment.
                saved.value = it.isSuccess
            }, {
                ErrorLogger.error(it.message)
            })
        addDisposable(dis)
    }

    fun uploadFile(path: String?, displayName: String?) {
        // replace removes every slash, not just the first: "/a/b.mp4" becomes "ab.mp4", while
        // "a/b.mp4" has no leading slash and stays as it is.
        val filePath = path?.let {
            if (it.startsWith("/")) {
                it.replace("/", "")
            } else {
                it
            }
        }
        // A null path or display name is passed on as an empty string.
        val dis = createUploadTask(filePath ?: "", displayName ?: "")
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                // The task's emitted value is turned into a full address by
                // OssConfig.buildFileUrl.
                playUrl.value = OssConfig.buildFileUrl(it)
            }, {
                ErrorLogger.error(it.message)
                // Falls back to the custom upload when the OSS upload fails
                uploadVideoByCustom(displayName ?: "", JSONObject(), {
                    playUrl.value = it.getString("workPlayVideoUrl")
                }, {
                    playUrl.value = ""
                })
            })
        addDisposable(dis)
    }
}
