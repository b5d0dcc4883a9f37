/*
 * Loads pages of the question list and submits answers. Each call goes through
 * ApiRequestHelper.requestJson with progressView force-unwrapped, parses the body with JsonParser
 * and forwards the result to view. List-load failures, from the transport or from a body that will
 * not parse, are reported by casting view to ErrorListener with TYPE_LOAD_FAILED.
 * SysQuestionListView extends ErrorListener, so the cast holds. No subscription is kept, so detach
 * has nothing to release.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.SysQuestionListResponse
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Loads question list pages and submits answers, reporting results to SysQuestionListView.
 */
class QuestionListPresenter :
    BasePresenter<QuestionListLoadView,SysQuestionListView>() {


    /**
     * onSubmitSuccess fires whenever the body parses as CommonResponse; no status field inside it
     * is checked.
     */
    fun submitQuestion(params: JSONObject) {
        ApiRequestHelper.requestJson(
            ApiConfig.instance.submitUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    val resp = JsonParser().parse(
                        response,
                        CommonResponse::class.java
                    )
                    if (resp != null) {
                        view?.onSubmitSuccess()
                    }
                }

                // Left empty, so a failed submission produces no view callback.
                override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {

                }

                override fun onError(call: Call<ResponseBody>?, t: Throwable?) {
                    super.onError(call, t)
                }
            })
    }

    /**
     * isRefresh defaults to false and reaches showQuestionList unchanged, so the view can tell a
     * refresh from a later page.
     */
    fun fetchQuestionList(params: JSONObject, isRefresh: Boolean? = false) {
        ApiRequestHelper.requestJson(
            ApiConfig.instance.questionListUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    val questionListResp =
                        JsonParser().parse(response, SysQuestionListResponse::class.java)
                            ?: run {
                                (view as ErrorListener?)?.onError(
                                    QMUIEmptyViewCustom.TYPE_LOAD_FAILED,
                                    ""
                                )
                                // Returns from onResponse, so showQuestionList is skipped when
                                // parsing fails.
                                return
                            }
                    // list and hasComplete are both null when datas is missing.
                    view?.showQuestionList(
                        questionListResp.datas?.list,
                        isRefresh,
                        questionListResp.datas?.hasComplete
                    )
                }

                override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                    (view as ErrorListener?)?.onError(
                        QMUIEmptyViewCustom.TYPE_LOAD_FAILED,
                        ""
                    )
                }

                override fun onError(call: Call<ResponseBody>?, t: Throwable?) {
                    super.onError(call, t)
                }

            })

    }

    override fun detach() {

    }
}
