/*
 * Loads ads, free units and courses, plus one request that posts caller-supplied params, and
 * pushes each result to the attached view. Each load method reads its URL from the ApiConfig
 * singleton and sends a JSON body through ApiRequestHelper.requestJson together with progressView.
 * It then parses the reply string with JsonParser into a response bean. Results reach the view
 * only through view?.apply, so nothing is shown when no view is attached. Where a failure or empty
 * result is reported, it goes to the view only if the view also implements ErrorListener. The load
 * methods share no state with each other and can be called in any order.
 */
package unnamed

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.ADVResponse
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import com.zalravia.universal.others.flipped.bean.CourseListResponse
import com.zalravia.universal.others.flipped.bean.FreeUnitListResponse
import com.zalravia.universal.others.flipped.bean.UnitListBean
import okhttp3.ResponseBody
import retrofit2.Call

class FlippedHomePresenter : BasePresenter<FlippedHomeModel, FlippedHomeView>() {

    /**
     * 获取广告列表
     */
    fun loadAds() {
        val url: String =ApiConfig.getInstance().advUrl
        // The body is the fixed one-element idList from buildIdListParams, and unlike the other
        // loads this call passes true as the third argument.
        val params: JSONObject = buildIdListParams()
        // progressView!! is evaluated before the request is built, so calling this while
        // progressView is null throws NullPointerException and nothing is sent.
        ApiRequestHelper.requestJson(
            url,
            params,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody>, response: String) {
                    val enevelope: ADVResponse = JsonParser().parse<ADVResponse>(response, ADVResponse::class.java)
                    // The parsed datas go straight to showAds with no null or size check, unlike
                    // the free unit and course loads below.
                    view?.apply { showAds(enevelope.datas) }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
    }

    /**
     * Produces {"idList": [one id string]} as a new object on each call, so a caller may change
     * the result without affecting later calls.
     */
    fun buildIdListParams(): JSONObject {
        val params = JSONObject()
        val idList = JSONArray()
        idList.add("15339939113758722")
        params.put("idList", idList)
        return params
    }


    /**
     * Posts an empty JSON object and shows the free units only when the reply holds at least one
     * entry.
     */
    fun loadFreeUnits() {
        val url: String =ApiConfig.getInstance().rcUnitDfListUrl

        val params = JSONObject()
        ApiRequestHelper.requestJson(
            url,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody>, response: String) {
                    val response: FreeUnitListResponse = JsonParser().parse<FreeUnitListResponse>(response, FreeUnitListResponse::class.java)
                    // A null or zero-size datas falls through silently: neither showFreeUnits nor
                    // onError runs, so the view keeps whatever it already displays.
                    if (null != response.datas && response.datas!!.size > 0) {
                        view?.apply {
                            response.datas?.let { it1 -> showFreeUnits(it1) }
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Any Throwable from the call is reported as TYPE_NO_NETWORK, and only to a
                    // view that also implements ErrorListener.
                    if (view is ErrorListener) {
                        view?.apply { (view as ErrorListener).onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "") }
                    }
                }
            })
    }

    /**
     * Same request shape as loadFreeUnits, but an empty reply is reported to the view instead of
     * being ignored.
     */
    fun loadCourses() {
        val url: String =ApiConfig.getInstance().coursesUrl

        val params = JSONObject()
        ApiRequestHelper.requestJson(
            url,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody>, response: String) {
                    val response: CourseListResponse = JsonParser().parse<CourseListResponse>(response, CourseListResponse::class.java)
                    if (null != response.datas && response.datas!!.size > 0) {
                        view?.apply {
                            response.datas?.let { it1 -> showCourses(it1) }
                        }
                    } else {
                        // Both a null datas and one of size 0 reach onError with TYPE_EMPTY, so
                        // the view can switch to its empty state instead of showing a list.
                        if (view is ErrorListener) {
                            view?.apply { (view as ErrorListener).onError(QMUIEmptyViewCustom.TYPE_EMPTY, "") }
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (view is ErrorListener) {
                        view?.apply { (view as ErrorListener).onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "") }
                    }
                }
            })
    }


    /**
     * Posts the caller's params as given. The view only learns the status that handleResponse
     * derives from the response.
     */
    fun loadWithParams(params: JSONObject) {
        val url: String = ApiConfig.getInstance().subverterRcRemoveUrl
        ApiRequestHelper.requestJson(
            url, params, false, progressView!!, object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody>, response: String) {
                    // The reply is parsed as the shared CommonResponse rather than a
                    // screen-specific bean.
                    val schoolResponse: CommonResponse = JsonParser().parse(response, CommonResponse::class.java)
                    view?.apply {
                        // progressView is read again when the response arrives, so it must still be
                        // non-null then or this throws.
                        val checked = progressView!!.handleResponse(schoolResponse, true)
                        showHttpStatus(checked)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
    }

    /**
     * Nothing is released here, and requests already sent still run their callbacks, which touch
     * the view only through view?.apply.
     */
    override fun detach() {

    }
}
