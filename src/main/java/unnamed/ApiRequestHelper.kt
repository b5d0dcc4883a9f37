/*
 * Sends POST requests through the service from ApiServiceProvider.createFlipApi and reports
 * outcomes to a ResponseCallback, with an optional ProgressView alongside. requestJson serializes
 * a JSONObject body, while requestBody takes a prepared RequestBody, such as one from
 * buildMultipartBody. Both check the progress view first, optionally hide it, then observe results
 * on the main-thread scheduler and pass them to a success or error handler. Success handlers hide
 * loading and give data.toString() to onResponse and onSuccess. Error handlers give an error to
 * onFailure and onError and hide loading last.
 */
package unnamed

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import com.zalravia.common.R
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Executes POST requests and reports their results to a [ResponseCallback].
 */
object ApiRequestHelper {

    @SuppressLint("CheckResult")
    @JvmOverloads
    fun requestJson(
        url: String,
        params: JSONObject,
        hideFirst: Boolean,
        progressView: ProgressView?,
        callback: ResponseCallback,
        requireNetwork: Boolean? = true
    ) {
        // A null progressView lets the request go ahead; a non-null one lets it go ahead only
        // while isShowing is true.
        val canProceed = progressView?.isShowing ?: true

        // Otherwise no request is sent, and both callbacks get an ApiException carrying the
        // net_error string, onFailure first.
        if (!canProceed) {
            val message = CommonApplication.applicationContext.getString(R.string.net_error)
            callback.onFailure(null, ApiException(message))
            callback.onError(null, ApiException(message))
            return
        }

        if (hideFirst) progressView?.hideLoading()

        val service = ApiServiceProvider.createFlipApi()
        val requestBody = RequestHelper.toJsonRequestBody(params)

        // The returned subscription is not kept, hence the CheckResult suppression; both lambdas
        // run on SchedulerProvider.mainThread().
        service.postUrlForResult(url, requestBody)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { data -> handleResponse(progressView, callback, data) },
                { error -> handleError(callback, progressView, error) }
            )
    }

    @SuppressLint("CheckResult")
    fun requestBody(
        url: String,
        requestBody: RequestBody,
        hideFirst: Boolean,
        progressView: ProgressView?,
        callback: ResponseCallback,
        requireNetwork: Boolean? = true
    ) {
        // Same gate as requestJson, but the rejection builds a separate plain Throwable for each
        // callback.
        val canProceed = progressView?.isShowing ?: true

        if (!canProceed) {
            callback.onFailure(null, Throwable(CommonApplication.applicationContext.getString(R.string.net_error)))
            callback.onError(null, Throwable(CommonApplication.applicationContext.getString(R.string.net_error)))
            return
        }

        if (hideFirst) progressView?.hideLoading()

        val service = ApiServiceProvider.createFlipApi()

        service.postUrlForResult(url, requestBody)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { data -> handleBodyResponse(progressView, callback, data) },
                { error -> handleBodyError(callback, progressView, error) }
            )
    }

    /**
     * The file part comes first, then one form field for each entry that keyValues puts into the
     * map. With keyValues = { it["id"] = "7" }, the body holds the file under fileKey plus the
     * field id=7. Field order follows HashMap iteration, not insertion.
     */
    fun buildMultipartBody(
        file: File,
        fileKey: String,
        keyValues: (HashMap<String, String>) -> Unit
    ): RequestBody {
        val mediaType = "multipart/form-data".toMediaTypeOrNull()
        val fileBody = file.asRequestBody(mediaType)
        val filePart = MultipartBody.Part.createFormData(fileKey, file.name, fileBody)

        val paramMap = HashMap<String, String>()
        keyValues(paramMap)

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addPart(filePart)
        paramMap.forEach { (key, value) ->
            builder.addFormDataPart(key, value)
        }
        return builder.build()
    }

    private fun handleBodyResponse(
        progressView: ProgressView?,
        callback: ResponseCallback,
        data: DataObject
    ) {
        // On success, the loading view is hidden first, then onResponse and onSuccess get the same string.
        progressView?.hideLoading()
        callback.onResponse(null, data.toString())
        callback.onSuccess(null, data.toString())
    }

    private fun handleBodyError(
        callback: ResponseCallback,
        progressView: ProgressView?,
        error: Throwable?
    ) {
        // A null error becomes a Throwable with the net_error string before ApiErrors.convert.
        // Unlike handleError, onError comes before onFailure, and each callback gets its own
        // converted object.
        callback.onError(null, ApiErrors.convert(error ?: Throwable(CommonApplication.applicationContext.getString(R.string.net_error))))
        callback.onFailure(null, ApiErrors.convert(error ?: Throwable(CommonApplication.applicationContext.getString(R.string.net_error))))
        progressView?.hideLoading()
    }

    private fun handleResponse(
        progressView: ProgressView?,
        callback: ResponseCallback,
        data: DataObject
    ) {
        progressView?.hideLoading()
        callback.onResponse(null, data.toString())
        callback.onSuccess(null, data.toString())
    }

    private fun handleError(
        callback: ResponseCallback,
        progressView: ProgressView?,
        error: Throwable
    ) {
        // If TextFilters.containsCjk accepts the message, the error is passed on unchanged.
        // Otherwise both callbacks get a ServerStatusException with code 502 and the net_error
        // string.
        if (TextFilters.containsCjk(error.message)) {
            callback.onFailure(null, error)
            callback.onError(null, error)
        } else {
            val message = CommonApplication.applicationContext.getString(R.string.net_error)
            callback.onFailure(null, ServerStatusException(502, message))
            callback.onError(null, ServerStatusException(502, message))
        }
        progressView?.hideLoading()
    }
}
