/*
 * Sends each dubbing-work request through post, which posts the given JSON params to an address
 * from ApiConfig and hands the reply text to a handler. The loading calls parse the reply into
 * their response type and pass its datas to the view. They turn a network failure into a
 * no-network error view, and for the detail and the user's works they turn missing datas into an
 * empty view. The action calls go through postForStatus, which notifies the view only when the
 * common status reports success and otherwise shows the server's message as a toast.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.UserInfoResponse
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.ProductionCommentReponse
import com.zalravia.universal.others.flipped.bean.ProductionDetailResponse
import com.zalravia.universal.others.flipped.bean.UserProductionResponse
import okhttp3.ResponseBody
import retrofit2.Call

/** The dubbing works' model type. */
interface ProductionModel : Tagged

class ProductionModelImpl : ProductionModel

/**
 * A dubbing work (detail, comments, like, collect) and a user's works (profile, list, status,
 * delete). Every request takes the screen's JSON params as they are.
 */
class ProductionPresenter : BasePresenter<ProductionModel, ProductionView>() {

    /**
     * A given onFailure replaces the default failure handling, which shows the error's message as
     * a toast, or a fixed text when there is none. progressView is handed to requestJson together
     * with the request.
     */
    private fun post(url: String, params: JSONObject, onFailure: ((Throwable?) -> Unit)? = null, onResponse: (String) -> Unit) {
        ApiRequestHelper.requestJson(url, params, false, progressView, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, json: String) {
                onResponse(json)
            }

            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                if (onFailure != null) onFailure(throwable) else progressView?.showToast(throwable?.message ?: "操作失败")
            }
        })
    }

    /** Runs onOk when the reply's status is the success code, else shows its message. */
    private fun postForStatus(url: String, params: JSONObject, onOk: () -> Unit) = post(url, params) { json ->
        val response = JsonParser().parse(json, CommonResponse::class.java)
        // A refused status calls no view method, so the screen keeps its state; for example, a
        // refused requestLike never reaches requestLikeSuccess.
        if (response.isSuccess()) onOk() else progressView?.showToast(response.message)
    }

    private fun loadFailed(throwable: Throwable?) {
        // Passed as onFailure by the loading calls, so their network errors show a no-network view
        // instead of a toast.
        view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, throwable?.message ?: "")
    }

    fun loadProductionDetail(params: JSONObject) = post(ApiConfig.instance.dubWorkDetailUrl, params, ::loadFailed) { json ->
        val datas = JsonParser().parse(json, ProductionDetailResponse::class.java).datas
        // A reply without datas is shown as an empty page rather than being passed on as null.
        if (datas == null) view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "") else view?.showDetail(datas)
    }

    /**
     * A reply without datas is dropped silently, with neither an error view nor an empty view.
     */
    fun loadProductionComments(params: JSONObject) = post(ApiConfig.instance.dubWorkCommentPageUrl, params, ::loadFailed) { json ->
        JsonParser().parse(json, ProductionCommentReponse::class.java).datas?.let { view?.showComments(it) }
    }

    fun requestComment(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkCommentPublishUrl, params) { view?.showCommentResult(true) }

    fun requestDeleteComment(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkCommentDeleteUrl, params) { view?.showDeleteCommentResult(true) }

    fun requestLike(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkLikeUrl, params) { view?.requestLikeSuccess(true) }

    fun requestLikeCancel(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkLikeCancelUrl, params) { view?.requestLikeSuccess(false) }

    fun requestCollect(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkCollectUrl, params) { view?.requestCollectSuccess(true) }

    fun requestCancelCollect(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkCancelCollectUrl, params) { view?.requestCollectSuccess(false) }

    fun loadUserInfo(params: JSONObject) = post(ApiConfig.instance.subverterOtherInfoUrl, params, ::loadFailed) { json ->
        JsonParser().parse(json, UserInfoResponse::class.java).datas?.let { view?.showUserInfo(it) }
    }

    fun loadUserProductions(params: JSONObject) = post(ApiConfig.instance.dubWorkUserUrl, params, ::loadFailed) { json ->
        val datas = JsonParser().parse(json, UserProductionResponse::class.java).datas
        if (datas == null) view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "") else view?.showProductions(datas)
    }

    /** params: workNo and the new status; the screen gets that status back. */
    fun updateStatus(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkAlterStatusUrl, params) { view?.showTotal(params.getIntValue("status")) }

    fun deleteWork(params: JSONObject) = postForStatus(ApiConfig.instance.dubWorkRemoveUrl, params) { view?.showDeleted(true) }

    override fun detach() {}
}
