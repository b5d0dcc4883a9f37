/*
 * Drives loading, uploading and saving a unit note, and reports results through the presenter's
 * view and progressView. loadNote fetches the note info. When that info names a note file, it
 * downloads the file to savePath and shows its text. uploadNote sends the file body first. When
 * the server returns a path, it chains into saveNote with that path, the unit number and the
 * summary. All three request methods read progressView with !!, so it must be set before any call.
 * The callbacks check it for null again before they show anything.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.CommonResponse
import com.zalravia.universal.others.flipped.bean.NotesInfoResponse
import com.zalravia.universal.others.flipped.bean.UploadFileResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File

class UnitNotePresenter : BasePresenter<CallbackMarker, MessageView>() {
    override fun detach() {}

    fun downloadFile(url: String, savePath: String) {
        // Only a non-null downloaded file is acted on. Progress is ignored; download errors are
        // shown as a toast.
        DownloadUtil.getInstance().download(url, savePath, object : DownloadUtil.DownloadListener {
            override fun onFileReady(file: File?) {
                if (file != null) {
                    // Shows the whole downloaded file as text. If view is null, the text is read
                    // but nothing is shown.
                    view?.showNoteText(FileStorage.readFileText(file))
                }
            }

            override fun onProgress(progress: Int) {

            }

            override fun onError(e: Exception?) {
                if (progressView != null) progressView
                    ?.showToast(e?.message ?: "下载失败")
            }

        })
    }

    /**
     * Posts params to makeRcuNoteUrl. The parsed CommonResponse is never inspected, so any reply
     * that reaches onResponse shows the success message.
     */
    fun saveNote(params: JSONObject) {
        ApiRequestHelper.requestJson(
            ApiConfig.getInstance().makeRcuNoteUrl,
            params,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    if (progressView != null) progressView
                        ?.showToast(t?.message ?: "保存失败")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    data: String,
                ) {
                    val response = JsonParser().parse(
                        data,
                        CommonResponse::class.java
                    )

                    if (progressView != null) {
                        progressView?.showError(TOAST_TYPE_SUCCESS, "保存成功")
                    }
                }

                override fun onError(call: Call<ResponseBody>, e: Throwable) {
                    super.onError(call, e)
                }
            }
        )
    }

    /**
     * savePath is used only when the reply names a note file, and is passed on unchanged to
     * downloadFile.
     */
    fun loadNote(params: JSONObject, savePath: String) {
        ApiRequestHelper.requestJson(
            ApiConfig.getInstance().rcuNoteUrl,
            params,
            true,
            progressView!!,
            object : ResponseCallback {
                // Request failures are reported to the caller as a toast.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    if (progressView != null) progressView
                        ?.showToast(t?.message ?: "加载失败")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    data: String,
                ) {
                    val response = JsonParser().parse(
                        data,
                        NotesInfoResponse::class.java
                    )

                    // A missing datas, or a null or empty unitNoteUrl, ends the load silently with
                    // no view update. For example, a unitNoteUrl of "" skips the download.
                    if (response.datas != null && !response.datas!!.unitNoteUrl.isNullOrEmpty()) {
                        downloadFile(response.datas?.unitNoteUrl!!, savePath)
                    }
                }

                override fun onError(call: Call<ResponseBody>, e: Throwable) {
                    super.onError(call, e)
                }

                override fun onSuccess(call: Call<ResponseBody>, data: String) {
                    super.onSuccess(call, data)
                }

            }
        )
    }

    /**
     * unitNo and unitNoteSummarize are not part of the upload body. The callback holds them and
     * sends them only in the follow-up saveNote request.
     */
    fun uploadNote(requestBody: RequestBody, unitNo: String, unitNoteSummarize: String) {
        ApiRequestHelper.requestBody(
            ApiConfig.getInstance().privateResourceUploadUrl,
            requestBody,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    if (progressView != null) progressView
                        ?.showToast(t?.message ?: "上传失败")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    data: String,
                ) {
                    val response = JsonParser().parse(
                        data,
                        UploadFileResponse::class.java
                    )

                    // A reply with no path counts as a failed upload. As a result, saveNote runs
                    // only after an upload that returned a non-empty path.
                    if (response.datas == null || response.datas!!.path.isNullOrEmpty()) {
                        if (progressView != null) progressView
                            ?.showToast("上传失败")
                        return
                    }

                    val params = JSONObject()
                    params["unitNo"] = unitNo
                    params["unitNoteSummarize"] = unitNoteSummarize
                    // Past the check above, this stores the path returned by the upload as the
                    // note's URL.
                    params["unitNoteUrl"] = if (response.datas != null) response.datas!!.path else null
                    // Chains into saveNote, which shows its own success or failure message. A
                    // single upload can therefore end in two messages from two requests.
                    saveNote(params)
                }

            }
        )
    }
}
