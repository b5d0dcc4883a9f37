/*
 * Drives a feedback screen: onStart posts the view's taskId to the dub work status URL and shows
 * the returned data. onFinish uploads images and audio files in parallel, writes their server
 * paths into a shared JSONObject, then posts that object as the feedback submission. Both flows
 * show loading first and switch to the UI scheduler before their handlers run. Every success and
 * failure handler hides loading, and the view receives the subscription through addDisposable. The
 * companion functions are the stream stages and handlers; they take the presenter explicitly so
 * they can reach its view.
 */
package unnamed

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.Result
import com.zalravia.common.bean.UpLoadFile
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import java.io.File

class FeedbackPresenterImpl(view: FeedbackView) : LoadListener {
    @JvmField
    var view: FeedbackView? = Preconditions.checkNotNull(view, "View must not be null...")

    override fun onStart() {
        view?.showLoading()

        val taskId = view?.taskId

        // The capacity of 1 fits the single taskId entry sent here.
        val params = JSONObject(1)
        params["taskId"] = taskId

        view?.apply {
            // The view receives the subscription so it can dispose it, and both outcomes are
            // routed to the companion handlers.
            addDisposable(
                    HttpObservable
                            .post(ApiConfig.getInstance().dubWorkStatusUrl, params, this.config)
                            .compose(FRxCompose.JsonString())
                            .observeOn(SchedulerProvider.ui())
                            .subscribe({ result: Result<String>? -> onUploadSuccess(this@FeedbackPresenterImpl, result) }) { throwable: Throwable? -> onUploadFailure(this@FeedbackPresenterImpl, throwable) })

        }
    }

    override fun onFinish() {
        view?.showLoading()
        // params is filled in stages: taskId and optional text here, then images and audios by the
        // upload streams, before postFeedback sends it.
        val params = JSONObject()
        params["taskId"] = view?.taskId
        val text = view?.text
        // When text is null or empty the text key is left out entirely.
        if (!TextUtils.isEmpty(text)) params["text"] = text


        val imageFiles = view?.imageFiles
        val audioRecords = view?.audioRecords

        val observables: MutableList<ApiObservable<String>?> = ArrayList(2)

        observables.add(uploadImageFiles(params, imageFiles!!))

        observables.add(uploadAudioFiles(params, audioRecords!!))
        view?.apply {
            // zip emits only after both upload streams finish, so "images" and "audios" are
            // already written into params when postFeedback runs.
            addDisposable(
                    ApiObservable.zip(observables) { results: Array<Any>? -> joinResults(this@FeedbackPresenterImpl, results) }
                            .flatMap { json: String? -> postFeedback(params, this@FeedbackPresenterImpl, json) }
                            .compose(FRxCompose.JsonString())
                            .observeOn(SchedulerProvider.ui())
                            .subscribe({ result: Result<String>? -> onPostResult(this@FeedbackPresenterImpl, result) }) { throwable: Throwable? -> onSubmitFailure(this@FeedbackPresenterImpl, throwable) })

        }
    }

    fun uploadImageFiles(
            params: JSONObject,
            imageFileList: List<File?>?
    ): ApiObservable<String> {
        // With no images the key is still set to an empty string, and a one-item stream lets the
        // zip in onFinish complete.
        return if (!ListUtils.isEmpty(imageFileList)) {
            // Null entries are dropped before uploading, and the resulting upload list is turned
            // into the "images" parameter.
            FlowFactory.multipleFileUpload(0, imageFileList?.filterNotNull())
                    .flatMap { uploadFiles: List<UpLoadFile?>? -> buildImagesParam(params, imageFileList, uploadFiles) }
        } else {
            params["images"] = ""
            ApiObservable.just("")
        }
    }

    fun uploadAudioFiles(
            params: JSONObject,
            audioFileList: List<OptionItem?>?
    ): ApiObservable<String> {
        return if (!ListUtils.isEmpty(audioFileList)) {
            val audioFiles: MutableList<File?> = ArrayList()
            val audioTimeList: MutableList<String> = ArrayList()
            for (audioData in audioFileList!!) {
                // Only items with both a value and a label are kept; the label is used as a file
                // path and the value as that recording's time.
                if (!TextUtils.isEmpty(audioData?.value) && !TextUtils.isEmpty(audioData?.label)) {
                    val file = audioData?.label?.let { File(it) }
                    // A path that is not an existing regular file is skipped together with its
                    // time, which keeps audioFiles and audioTimeList aligned by index.
                    if (file!!.isFile) {
                        audioFiles.add(file)
                        audioData?.value?.let { audioTimeList.add(it) }
                    }
                }
            }
            // buildAudiosParam pairs each upload result with the time at the same index in
            // audioTimeList.
            FlowFactory.multipleFileUpload(1, audioFiles.filterNotNull())
                    .flatMap { uploadFiles: List<UpLoadFile?>? -> buildAudiosParam(params, audioTimeList, audioFiles, uploadFiles) }
        } else {
            // Mirrors the empty-image branch, so the zip still receives a value from this side.
            params["audios"] = ""
            ApiObservable.just("")
        }
    }

    fun isEmptyArray(os: Array<Any>?): Boolean {
        return os == null || os.isEmpty()
    }

    /**
     * Runs after the view property is assigned above, since initializers run in declaration order,
     * so the view receives this presenter as its LoadListener.
     */
    init {
        this.view?.setPresenter(this)
    }

    companion object {
        /**
         * Casts each zipped result to String, which throws if one is not, and always returns an
         * empty string; the submission relies on params, not on this value.
         */
        private fun joinResults(presenter: FeedbackPresenterImpl, os: Array<Any>?): String {

            if (!presenter.isEmptyArray(os)) {
                for (o in os!!) {
                    // each upload result must be a String
                    val json = o as String
                }
            }

            return ""
        }

        private fun onUploadSuccess(
                presenter: FeedbackPresenterImpl,
                result: Result<String>?
        ) {
            presenter.view?.hideLoading()
            // Success means status equals ok. A null result compares null with null and also lands
            // here, then shows nothing because datas is null.
            if (result?.status == result?.ok) {
                val datas = result?.datas as String?

                if (datas != null) {
                    (presenter.view?.showResult(datas))
                }
            } else {
                // On failure, the message is shown only when it is a String.
                if (result?.message is String) {
                    presenter.view?.showErrorMessage(result?.message as String)
                }

            }
        }

        private fun onUploadFailure(
                presenter: FeedbackPresenterImpl,
                throwable: Throwable?
        ) {
            presenter.view?.hideLoading()
            // Uses the throwable's message when there is one and a fixed network-failure text
            // otherwise; the error is logged in both cases.
            if (throwable != null) {
                presenter.view?.onError(throwable.message)
            } else {
                presenter.view?.onError("网络请求失败,请稍后重试~")
            }
            ErrorLogger.error(throwable)
        }

        private fun buildAudiosParam(
                params: JSONObject,
                audioTimeList: MutableList<String>,
                audioFileList: List<File?>?,
                uploadFiles: List<UpLoadFile?>?
        ): ApiObservable<String> {
            // Builds "path||time" entries joined by commas, e.g. paths p1 and p2 with times 3 and
            // 5 give p1||3,p2||5. With no uploads the value stays empty; it is stored in params
            // and also emitted.
            var audios = ""
            if (!ListUtils.isEmpty(uploadFiles)) {
                val audiosBuilder = StringBuilder()
                audiosBuilder.append(audios)
                for (i in uploadFiles!!.indices) {
                    val uploadFile = uploadFiles[i]
                    audiosBuilder.append(uploadFile?.path)
                    audiosBuilder.append("||")
                    audiosBuilder.append(audioTimeList[i])
                    // No comma is added after the entry whose index is one less than
                    // audioFileList's size.
                    if (i < audioFileList!!.size - 1) audiosBuilder.append(",")
                }
                audios = audiosBuilder.toString()
            }
            params["audios"] = audios
            return ApiObservable.just(audios)
        }

        private fun buildImagesParam(
                params: JSONObject,
                imageFileList: List<File?>?,
                uploadFiles: List<UpLoadFile?>?
        ): ApiObservable<String> {
            // Joins upload paths with commas, e.g. a and b give a,b, stores the string under
            // "images" and emits it.
            var images = ""
            if (!ListUtils.isEmpty(uploadFiles)) {
                val imagesBuilder = StringBuilder()
                imagesBuilder.append(images)
                for (i in uploadFiles!!.indices) {
                    val uploadFile = uploadFiles[i]
                    imagesBuilder.append(uploadFile?.path)
                    if (i < imageFileList!!.size - 1) imagesBuilder.append(",")
                }
                images = imagesBuilder.toString()
            }
            params["images"] = images
            return ApiObservable.just(images)
        }

        private fun postFeedback(
                params: JSONObject,
                presenter: FeedbackPresenterImpl,
                submit: String?
        ): ApiObservable<String> {
            // Sends the fully filled params; the submit string from the zip is ignored.
            return HttpObservable
                    .post(ApiConfig.getInstance().recordCommitQuestionUrl, params, presenter.view?.config
                    )
        }

        private fun onPostResult(presenter: FeedbackPresenterImpl, result: Result<String>?) {
            presenter.view?.hideLoading()
            if (result?.status == result?.ok) {
                // Shows the returned data as the success text, or a fixed default when the data is
                // empty.
                presenter.view?.showSuccessMessage(if (!TextUtils.isEmpty(result?.datas as String?)) result?.datas as String? else "操作成功")
            } else {
                // Uses the server message, or a fixed submit-failure text when that message is
                // empty.
                presenter.view?.showErrorMessage(if (!TextUtils.isEmpty (result?.message)) result?.message else "提交失败,请稍后重试~")
            }
        }

        private fun onSubmitFailure(
                presenter: FeedbackPresenterImpl,
                throwable: Throwable?
        ) {
            presenter.view?.hideLoading()
            presenter.view?.onError(if (throwable == null) "提交失败,请稍后重试~" else throwable.message)
            ErrorLogger.error(throwable)
        }
    }
}
