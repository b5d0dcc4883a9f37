/*
 * Loads two things for an ad screen: the ad list and the course list. Each is fetched by posting a
 * JSON body through ApiRequestHelper.requestJson, and the parsed result goes to the attached
 * AdvView. The view is read inside each callback, and safe calls skip delivery when it is null.
 * loadAdvs sends the fixed id list built by buildAdvParams. loadCourseList sends an empty body and
 * reports problems through ErrorListener.
 */
package unnamed

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.ADVResponse
import com.zalravia.universal.others.flipped.bean.CourseListResponse
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * @Description 加载广告位和课程列表
 **/
class AdvPresenter : BasePresenter<AdvBaseView, AdvView>() {

    override fun detach() {}
    fun loadAdvs() {
        val url: String = ApiConfig.UserInfoHolder.getInstance().advUrl

        val jsonRequest = buildAdvParams()

        // The progressView!! call throws if no screen is attached when the request starts.
        ApiRequestHelper.requestJson(url, jsonRequest, false, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {

            }

            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val gson = JsonParser()
                val resp: ADVResponse =
                    gson.fromJson(response, ADVResponse::class.java)
                // The view is read when the response arrives; if it is null by then, nothing is
                // shown.
                val view: AdvView? = view
                // The ad data is passed on without an empty check; no data counts as none.
                view?.showAdvs(resp.datas.orEmpty())
            }
        })
    }

    /**
     * The body holds a single fixed id inside the array stored under idList.
     */
    private fun buildAdvParams(): JSONObject {
        val jsonRequest = JSONObject()
        val idList = JSONArray()
        // 广告位 id 列表
        idList.add("15339939113758724")
        jsonRequest["idList"] = idList
        return jsonRequest
    }

    fun loadCourseList() {
        val url: String = ApiConfig.UserInfoHolder.getInstance().rCoursesListUrl
        val jsonRequest = JSONObject()
        ApiRequestHelper.requestJson(url, jsonRequest, false, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                val listener: ErrorListener? = view
                listener?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
            }

            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val gson = JsonParser()
                val resp: CourseListResponse =
                    gson.fromJson(response, CourseListResponse::class.java)
                // A null datas and an empty list both end as TYPE_EMPTY, and only a non-empty list
                // reaches showCourseList. A failed request gives TYPE_NO_NETWORK instead.
                if (resp.datas != null && resp.datas!!.size > 0) {
                    val view: AdvView? = view
                    view?.showCourseList(resp.datas!!)
                } else {
                    val errorListener: ErrorListener? = view
                    errorListener?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }
            }
        })
    }
}
