/*
 * Uploads a recorded dub to OSS, then publishes it as a work and exposes the server's reply
 * through one LiveData. submitDub uploads under a key built from the material number and the
 * current user number. On success the file URL goes into params and publish is called; on failure
 * the work passes to uploadVideoByCustom, whose callback also calls publish.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.AliOssViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubPublishData
import unnamed.IoScheduler
import unnamed.OssConfig
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession

class DubResultVM : AliOssViewModel() {

    private var dubPublishData = MutableLiveData<DubPublishData>()

    fun getPublishData(): MutableLiveData<DubPublishData> = dubPublishData

    @SuppressLint("CheckResult")
    fun publish(params: JSONObject): MutableLiveData<DubPublishData> {
        // Returns the LiveData at once. Its value is set later on the main scheduler, and an error
        // leaves it unchanged.
        getApiService().publishDubWork(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.provideMainScheduler())
            .subscribe({ postPublishData(it) }, { handlePublishError(it) })
            .subscribeCommon()

        return dubPublishData
    }

    @SuppressLint("CheckResult")
    fun submitDub(materialNo: String, dubWorkPath: String, params: JSONObject) {
        val workBucketPath = OssConfig.buildWorkObjectKey(materialNo, UserSession.CurrentUser.getUserNo())

        createUploadTask(workBucketPath, dubWorkPath)
            .subscribeOn(IoScheduler.provideIoScheduler())
            ?.observeOn(SchedulerProvider.provideMainScheduler())
            ?.subscribe({ putVideoUrlAndPublish(params, it) }, { retryUpload(dubWorkPath, params, it) })
            ?.subscribeCommon()
    }

    private fun uploadToOss(dubWorkPath: String, params: JSONObject) {
        uploadVideoByCustom(dubWorkPath, params) { publish(params) }
    }

    private fun postPublishData(it: CommonResponse<DubPublishData>) {
        dubPublishData.value = it.datas
    }

    private fun handlePublishError(it: Throwable) {
        handleError(it)
    }

    private fun putVideoUrlAndPublish(params: JSONObject, it: String) {
        // Changes the caller's params in place, so the URL built from the uploaded key is sent in
        // the publish body.
        params.put("workPlayVideoUrl", OssConfig.buildFileUrl(it))
        publish(params)
    }

    /**
     * The error itself is dropped, and any failure starts one custom upload of the same file.
     */
    private fun retryUpload(dubWorkPath: String, params: JSONObject, it: Throwable) {
        uploadToOss(dubWorkPath, params)
    }
}
