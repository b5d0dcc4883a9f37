/*
 * Drives a question's comment screen: it loads question info, sends praise, uploads an optional
 * audio file before posting a comment, and sends a refresh request. Every network call goes
 * through ApiRequestHelper.requestJson with progressView force-unwrapped, so progressView must be
 * set before any method here runs. Comment posting takes one of two paths: uploadAudio either
 * uploads the file and submits once its path is known, or drops the "audios" field and submits at
 * once. The one RxJava upload subscription lives in disposable, which a new upload replaces and
 * detach disposes. Results reach view only while it is present, because every call goes through
 * view?.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.UpLoadFile
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.SysQuestionInfoResponse
import com.zalravia.universal.others.flipped.bean.SysQuestionSendResponse
import unnamed.ApiConfig.UserInfoHolder
import unnamed.Disposable
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File

class QuestionCommentPresenter :
    BasePresenter<FeedbackActions, QuestionListView>() {

    @JvmField
    var disposable: Disposable? = null

    /**
     * A parsed response sends record info and bar info to the view separately, so either can
     * appear without the other.
     */
    fun fetchQuestionInfo(params: JSONObject) {
        ApiRequestHelper.requestJson(
            UserInfoHolder.instance.questionInfoUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    val commentResp =
                        JsonParser().parse(response, SysQuestionInfoResponse::class.java)
                    if (commentResp != null) {
                        commentResp.datas?.recordInfo?.let { view?.showQuestionList(it) }
                        commentResp.datas?.barInfo?.let { view?.showBarInfo(it) }
                    } else {
                        // An unparseable body is reported as TYPE_NO_REPLY with an empty message.
                        view?.onError(QMUIEmptyViewCustom.TYPE_NO_REPLY, "")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {

                    // Transport failures become TYPE_LOAD_FAILED with the throwable's message,
                    // which may be null.
                    view?.onError(
                        QMUIEmptyViewCustom.TYPE_LOAD_FAILED,
                        t?.message
                    )
                }

                override fun onError(call: Call<ResponseBody>?, t: Throwable?) {
                    super.onError(call, t)
                }
            })
    }

    /**
     * praised is not added to params; it is echoed to showPraised only after a response arrives,
     * and it must be non-null by then.
     */
    fun setPraised(params: JSONObject, praised: Boolean?) {
        ApiRequestHelper.requestJson(
            UserInfoHolder.instance.praiseUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    view?.showPraised(praised!!)
                }
            })
    }

    override fun detach() {
        // Only the upload subscription is released; requests started through requestJson are not
        // tracked here.
        disposable?.dispose()
    }

    private fun handleAudioUpload(params: JSONObject, _this: QuestionCommentPresenter, it: UpLoadFile?) {
        if (it != null) {
            // Prepend the uploaded audio path to the existing audio entries
            params["audios"] = it.path + "||" + params["audios"]
            _this.submitComment(params)
        } else {
            _this.progressView?.showToast("上传音频失败，稍后重试~")
        }
    }

    fun uploadAudio(file: File?, params: JSONObject) {
        if (file != null && file.exists()) {
            progressView?.hideLoading()
            // Disposing an earlier upload that is still running keeps two uploads from each
            // calling submitComment.
            if (disposable != null && !disposable!!.isDisposed) {
                disposable?.dispose()
            }
            disposable = FileUploader
                .upload(UserInfoHolder.instance.fileUploadUrl, file, progressView)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    handleAudioUpload(params, this, it)
                }, {
                    handleAudioUploadError(this, it)
                })
        } else {
            // Without a readable file the key is removed, so the request carries no audio entry.
            params.remove("audios")
            submitComment(params)
        }
    }

    private fun handleAudioUploadError(_this: QuestionCommentPresenter, it: Throwable) {
        // On upload failure nothing is submitted; the throwable's message is shown as a toast.
        _this.progressView?.showLoading()
        _this.progressView?.showToast(it.message)
    }


    fun submitComment(params: JSONObject) {
        ApiRequestHelper.requestJson(
            UserInfoHolder.instance.submitCommentUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    val question =
                        JsonParser().parse(response, SysQuestionSendResponse::class.java)
                    // showLoading follows both success and failure, so every submission ends the
                    // same way.
                    view?.showMoreQuestions(question.datas!!)
                    progressView?.showLoading()
                }

                override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                    super.onFailure(call, t)
                    // Falls back to fixed text when the throwable has no message.
                    progressView?.showToast(t?.message ?: "评论失败，稍后重试~")
                    progressView?.showLoading()
                }
            })
    }


    /**
     * Posts to submitUrl and only calls showProgress on a response; the body is not parsed.
     */
    fun requestRefresh(params: JSONObject) {
        ApiRequestHelper.requestJson(
            UserInfoHolder.instance.submitUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    view?.showProgress()
                }
            })
    }
}
