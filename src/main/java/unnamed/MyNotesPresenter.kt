/*
 * Loads and deletes notes through ApiRequestHelper.requestJson, parses each response string and
 * forwards the results to the view. Both calls pass progressView!!, so it must be set before
 * either method runs or a NullPointerException is thrown.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.MyNotesListResponse

import okhttp3.ResponseBody

import retrofit2.Call

class MyNotesPresenter : BasePresenter<NotesBaseView, MyNotesView>() {

    fun loadNotes(params: JSONObject) {
        val url = ApiConfig.instance.rcuNotesUrl
        ApiRequestHelper.requestJson(
            url = url,
            params = params,
            hideFirst = false,
            progressView = progressView!!,
            callback = object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    // The response is parsed with JsonParser, and a null datas list is reported as
                    // TYPE_NO_NOTE rather than shown.
                    val entity = JsonParser().fromJson(response, MyNotesListResponse::class.java)
                    if (entity.datas != null) {
                        view?.showNotes(entity.datas!!)
                    } else {
                        (view as? MyNotesView)?.onError(QMUIEmptyViewCustom.TYPE_NO_NOTE, "")
                    }
                }

                // Every failure, whatever its cause, is shown as TYPE_NO_NETWORK.
                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    (view as? MyNotesView)?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
                }
            }
        )
    }

    fun deleteNotes(params: JSONObject) {
        val url = ApiConfig.instance.removeRcuNotesUrl
        ApiRequestHelper.requestJson(
            url = url,
            params = params,
            hideFirst = false,
            progressView = progressView!!,
            callback = object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    val result = JsonParser().fromJson(response, CommonResponse::class.java)
                    params.getJSONArray("idList")
                    // Success is reported whenever a response arrives and parses; none of the
                    // parsed fields are checked.
                    view?.showDeleteSuccess()
                }

                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    // Shows the error message, or a fixed fallback text when the message is null.
                    progressView?.showToast(e?.message ?: "操作失败")
                }
            }
        )
    }

    /**
     * There is nothing to release on detach.
     */
    override fun detach() {}
}
