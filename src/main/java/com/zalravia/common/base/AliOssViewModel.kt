/*
 * Uploads files and loads upload settings for screens built on this view model. createUploadTask
 * wraps an OSS upload in an ApiObservable, whose completion listener pushes workName to the
 * emitter on success or an error on failure. fetchOssConfig posts the server reply to
 * ossConfigLiveData, or calls handleError and sets failedLiveData. uploadVideoByCustom uploads one
 * file on IoScheduler.io(), writes the returned path into the caller's params and hands them to
 * uploadSuccess. Both request methods register their subscription through addDisposable, which
 * ties it to the view model's disposal.
 */
package com.zalravia.common.base

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.OSSConfigData
import com.zalravia.library_model.bean.UpLoadFileDatas
import unnamed.ApiObservable
import unnamed.Emitter
import unnamed.ErrorLogger
import unnamed.FlowFactory
import unnamed.IoScheduler
import unnamed.OssUploader
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import java.io.File

open class AliOssViewModel : CommonViewModel() {
    val ossConfigLiveData = MutableLiveData<OSSConfigData>()
    val failedLiveData = MutableLiveData<Boolean>()

    companion object {
        private fun uploadToOss(workName: String, videoUrl: String, emitter: Emitter<String>) {
            // 上传至阿里云oss
            val listener: OSSCompletedCallback<PutObjectRequest, PutObjectResult> =
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onFailure(
                        request: PutObjectRequest,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // The error's message is serviceException's rawMessage, so a client-only
                        // failure reaches the subscriber as a Throwable with a null message; the
                        // exceptions are logged only after the emitter has been told.
                        emitter.onError(Throwable(serviceException?.rawMessage))
                        // 请求异常
                        clientExcepion?.printStackTrace()
                        if (serviceException != null) {
                            ErrorLogger.error(serviceException)
                        }
                    }

                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        // 上传成功
                        ErrorLogger.log("UploadSuccess")
                        ErrorLogger.log(result)
                        // The subscriber receives workName, not a URL or the upload result, so
                        // callers match completions by the name they passed in.
                        emitter.onNext(workName)
                    }
                }
            // Progress updates go to logProgress, and the request argument is ignored.
            OssUploader.upload(
                workName,
                videoUrl,
                listener
            ) { request, currentSize, totalSize ->
                logProgress(
                    currentSize,
                    totalSize
                )
            }
        }

        private fun logProgress(currentSize: Long, totalSize: Long) {
            val log = StringBuilder()
            log.append("currentSize: ").append(currentSize)
                    .append(" totalSize: ").append(totalSize)
        }

        private fun postOssConfig(model: AliOssViewModel, it: CommonResponse<OSSConfigData>) {
            model.ossConfigLiveData.value = it.datas
        }

        private fun postError(model: AliOssViewModel, it: Throwable) {
            // handleError runs first, then failedLiveData is set to true on every failure, so
            // observers are notified again even when it already held true.
            model.handleError(it)
            model.failedLiveData.value = true
        }

        private fun onUploadSuccess(params: JSONObject, uploadSuccess: (JSONObject) -> Unit, datas: UpLoadFileDatas) {
            // Writes into the caller's own params object, replacing any existing workPlayVideoUrl
            // entry, and then passes that same object on.
            params["workPlayVideoUrl"] = datas.path
            uploadSuccess.invoke(params)
        }

        private fun onUploadFailed(failed: (String?) -> Unit, it: Throwable) {
            // Only the message reaches the caller, and it can be null.
            failed.invoke(it.message)
        }
    }

    fun createUploadTask(workName: String, videoUrl: String): ApiObservable<String> {
        return ApiObservable.create {
            // The upload is started from the create block, which hands it that block's emitter.
            uploadToOss(workName, videoUrl, it)
        }
    }

    fun fetchOssConfig(): MutableLiveData<OSSConfigData> {
        val params = JSONObject()
        val disposable = getFlipRetrofitApi().getOssConfig(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ it.let { postOssConfig(this, it) } },
                {
                    it.let { postError(this, it) }
                })
        addDisposable(disposable)
        // Returns the shared LiveData at once while the config arrives later, so callers must
        // observe it rather than read its current value.
        return ossConfigLiveData
    }

    fun uploadVideoByCustom(uploadResourcePath: String,
                            params: JSONObject,
                            uploadSuccess: (JSONObject) -> Unit = EmptyJsonCallback,
                            failed: (String?) -> Unit = EmptyStringCallback) {
        // The default callbacks do nothing, so a caller who passes neither gets no signal of
        // success or failure.
        val disposable = FlowFactory.singleFileUpload(1, File(uploadResourcePath))
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                it.let { onUploadSuccess(params, uploadSuccess, it) }
        }, {
                it.let { onUploadFailed(failed, it) }
            })
        addDisposable(disposable)
    }
}
