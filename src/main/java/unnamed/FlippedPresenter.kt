/*
 * Loads part lists, unit info, unit voice and a unit resource address from the server and passes
 * each result to the attached FlippedView. Three loaders go through ApiRequestHelper.requestJson
 * with a callback that parses the body with JsonParser. The resource loader uses an Rx
 * HttpObservable instead, and keeps its subscription in disposable. Both detach and each new
 * resource request dispose that subscription, so only the newest resource request can reach the
 * view. The callback-based loaders need progressView to be set before they are called, because
 * they force-unwrap it.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.elrivio.alipush.R
import com.zalravia.common.CommonApplication
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.PartListResponse
import com.zalravia.universal.others.flipped.bean.UnitInfoResponse
import com.zalravia.universal.others.flipped.bean.UnitResourceBean
import com.zalravia.universal.others.flipped.bean.UnitVoiceResponse

import okhttp3.ResponseBody

import retrofit2.Call

class FlippedPresenter : BasePresenter<FlippedPresenterModel, FlippedView>() {

    /**
     * Subscription of the most recent loadUnitResource call. It is null until the first call, and
     * it is replaced on every call.
     */
    private var disposable: Disposable? = null

    /**
     * Cancels a pending resource request so that its result is not delivered after detaching. The
     * callback-based requests are not tracked here.
     */
    override fun detach() {
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    fun loadPartList(params: JSONObject) {
        // progressView!! throws if no progress view is attached when this is called.
        ApiRequestHelper.requestJson(ApiConfig.getInstance().partListUrl, params, false, progressView!!, object : ResponseCallback {
            override fun onSuccess(call: Call<ResponseBody>, result: String) {
                super.onSuccess(call, result)
            }

            override fun onResponse(call: Call<ResponseBody>, result: String) {
                val bean: PartListResponse = JsonParser().parse(result, PartListResponse::class.java)
                // A missing list and an empty list both show the TYPE_EMPTY state with an empty
                // message, instead of passing an empty list to showPartList.
                if (bean.datas == null || bean.datas!!.size == 0) {
                    view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                    return
                }
                view?.showPartList(bean.datas!!)
            }

            override fun onError(call: Call<ResponseBody>, t: Throwable) {
                super.onError(call, t)
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // A transport failure maps to the TYPE_NO_NETWORK state rather than the empty
                // state.
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
            }
        })
    }

    fun loadUnitResource(params: JSONObject) {
        // Disposes the earlier subscription before the field is overwritten. Otherwise a slower
        // earlier response could still reach the view after a newer request, and the old
        // subscription would no longer be reachable.
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        // compose parses the body into UnitResourceBean, and observeOn delivers both callbacks on
        // the main thread because they touch views.
        disposable = HttpObservable.post(ApiConfig.getInstance().unitResourceUrl, params, progressView)
                .compose(FRxCompose.JsonObject<UnitResourceBean>(UnitResourceBean::class.java))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ result ->
                    if (result.status == result.ok) {
                        // The safe-call chain treats a missing datas the same as a null or empty
                        // URL, so the non-null assertion in the else branch holds.
                        if (result.datas?.unitResourceUrl.isNullOrEmpty()) {
                            progressView?.showToast("暂无资源")
                        } else {
                            view?.showResourceUrl(result.datas?.unitResourceUrl!!)
                        }
                    } else {
                        // The server answered but the status is not ok. Its message is shown, or
                        // the net_error string if the message is null.
                        progressView?.showToast(result.message
                                ?: CommonApplication.getAppContext().getString(R.string.net_error))
                    }
                }, { throwable ->
                    progressView?.showToast(throwable?.message
                            ?: CommonApplication.getAppContext().getString(R.string.net_error))
                })
    }

    fun loadUnitInfo(params: JSONObject) {
        ApiRequestHelper.requestJson(ApiConfig.getInstance().unitInfoUrl, params, false, progressView!!, object : ResponseCallback {

            override fun onSuccess(call: Call<ResponseBody>, result: String) {
                super.onSuccess(call, result)
            }

            override fun onResponse(call: Call<ResponseBody>, result: String) {
                val bean: UnitInfoResponse = JsonParser().parse(result, UnitInfoResponse::class.java)
                // A response without datas is ignored.
                bean.datas?.let { view?.showUnitList(it) }
            }

            override fun onError(call: Call<ResponseBody>, t: Throwable) {
                super.onError(call, t)
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

            }
        })
    }

    fun loadUnitVoice(params: JSONObject) {
        ApiRequestHelper.requestJson(ApiConfig.getInstance().unitVoiceUrl, params, false, progressView!!, object : ResponseCallback {

            override fun onSuccess(call: Call<ResponseBody>, result: String) {
                super.onSuccess(call, result)
            }

            override fun onResponse(call: Call<ResponseBody>, result: String) {
                val bean: UnitVoiceResponse = JsonParser().parse(result, UnitVoiceResponse::class.java)
                val datas = bean.datas
                // Unlike loadUnitInfo, which ignores a missing datas, here it shows the TYPE_EMPTY
                // state.
                if (datas == null) {
                    view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                    return
                }
                view?.showUnitVoice(datas)
            }

            override fun onError(call: Call<ResponseBody>, t: Throwable) {
                super.onError(call, t)
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

            }
        })
    }


}
