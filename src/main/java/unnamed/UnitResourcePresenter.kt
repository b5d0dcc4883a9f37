/*
 * Fetches unit-related data for a screen and hands each outcome to the attached view or progress
 * view. Each request method reads its endpoint from ApiConfig, posts the caller's JSON params,
 * parses the reply and picks a view callback from the result. requestUnitResource runs through an
 * Rx pipeline observed on the main thread and can be cancelled; the other methods use
 * ApiRequestHelper callbacks. requestPartDetail chains into requestPartList with the same params,
 * so the detail is shown before the part list is requested.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.elrivio.alipush.R
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.Result
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.SysPartDetailResponse
import com.zalravia.universal.others.flipped.bean.SysPartlistResponse
import com.zalravia.universal.others.flipped.bean.SysQuestionListResponse
import com.zalravia.universal.others.flipped.bean.UnitResourceBean
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Only requestUnitResource stores its subscription in disposable, so detach stops just that
 * request; the ApiRequestHelper calls keep running.
 */
class UnitResourcePresenter : BasePresenter<PartBaseView, PartListView>() {

    /**
     * Holds the subscription of the latest unit-resource request; it stays non-null after
     * disposal, so every check also tests isDisposed.
     */
    private var disposable: Disposable? = null

    override fun detach() {
        // Disposing drops a pending result, so handleResourceResult cannot reach the view after
        // detach.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * 获取单元资源链接
     */
    fun requestUnitResource(params: JSONObject, type: Int) {
        // Cancels any earlier unfinished call so only the newest result is delivered; calling with
        // type 1 and then quickly with type 2 loads only the URL for type 2.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        val url: String = ApiConfig.getInstance().unitResourceUrl
        // The reply is parsed into a Result of UnitResourceBean and observed on the main thread,
        // so both handlers update the UI there.
        disposable = HttpObservable.post(url, params, progressView)
            .compose(FRxCompose.JsonObject(UnitResourceBean::class.java))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ result -> handleResourceResult(this, type, result) },
                { e -> handleResourceError(this, e) })
    }


    fun requestCommonData(params: JSONObject) {
        val url: String = ApiConfig.getInstance().recordLikeUrl
        // progressView!! throws if no progress view is attached, as in every ApiRequestHelper call
        // below.
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                // Any reply that parses as CommonResponse counts as success, whatever its content;
                // a failed request produces no callback.
                if (JsonParser().fromJson(
                        response,
                        CommonResponse::class.java
                    ) != null
                ) {
                    view?.onLikeRecorded()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable?) {
            }

        })
    }


    /*  *
        * 获取资源分类
        */
    fun requestPartList(params: JSONObject) {
        val url: String = ApiConfig.getInstance().taskPartListUrl
        // A null parse result is reported as an empty state with an empty message, and a transport
        // failure as load-failed with the exception message.
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val response =
                    JsonParser().fromJson(response, SysPartlistResponse::class.java)
                if (response != null) {
                    view?.showPartList(response);
                } else {
                    view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, e?.message ?: "")
            }

        })
    }

    /*  *
     * 获取资源分类
     */
    fun requestPartListByType(params: JSONObject) {
        // Differs from requestPartList only in the endpoint; both results go to showPartList.
        val url: String = ApiConfig.getInstance().taskResourceListUrl
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val response =
                    JsonParser().fromJson(response, SysPartlistResponse::class.java)
                if (response != null) {
                    view?.showPartList(response);
                } else {
                    view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, e?.message ?: "")
            }

        })
    }

    fun requestQuestionList(params: JSONObject) {
        val url: String = ApiConfig.getInstance().questionListUrl
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val response =
                    JsonParser().fromJson(response, SysQuestionListResponse::class.java)
                if (response != null) {
                    // Only the datas list is passed on, and errors go to showQuestionListError
                    // rather than onError, so the question list reports failures through its own
                    // callback.
                    view?.showQuestionList(response.datas);
                } else {
                    view?.showQuestionListError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable?) {
                view?.showQuestionListError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, e?.message ?: "")
            }

        })
    }


    /**
     * 获取详情后再加载资源分类
     */
    fun requestPartDetail(params: JSONObject) {
        val url: String = ApiConfig.getInstance().taskDetailUrl
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val response =
                    JsonParser().fromJson(response, SysPartDetailResponse::class.java)
                // Both the parsed response and its datas must be non-null; otherwise, and on
                // failure, the view gets nothing and the part list is not requested.
                if (response != null && response.datas != null) {
                    view?.showPartDetail(response.datas!!);
                    // Reuses the detail request's params for the part list request.
                    requestPartList(params);
                }
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable?) {
            }

        })
    }

    companion object {

        /**
         * Takes the presenter as a parameter because the helper lives in the companion object; the
         * subscribe lambdas pass this in.
         */
        private fun handleResourceResult(presenter: UnitResourcePresenter, type: Int, result: Result<UnitResourceBean?>) {
            // An ok status with a null or empty unitResourceUrl shows a no-resource toast instead
            // of loading a page; otherwise the URL goes to loadUrl with the caller's type
            // unchanged.
            if (result.status == result.ok) {
                val unitResourceUrl = result.datas?.unitResourceUrl
                if (unitResourceUrl.isNullOrEmpty()) {
                    presenter.progressView?.showToast("暂无资源")
                } else {
                    presenter.view?.loadUrl(unitResourceUrl, type)
                }
            } else {
                // Falls back to the net_error string when the server gives no message.
                presenter.progressView?.showToast(result.message
                    ?: CommonApplication.getAppContext().getString(R.string.net_error))
            }
        }

        private fun handleResourceError(presenter: UnitResourcePresenter, e: Throwable?) {
            // An exception without a message also shows the net_error string.
            presenter.progressView?.showToast(e?.message
                ?: CommonApplication.getAppContext().getString(R.string.net_error))
        }
    }
}
