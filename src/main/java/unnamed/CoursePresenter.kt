/*
 * Loads course data for a CourseView through three JSON requests. Each load method takes its URL
 * from ApiConfig and passes the params to ApiRequestHelper.requestJson. It parses the response
 * string with JsonParser into a response bean and hands the result to the view. Failures and
 * missing course info reach the view as a no-network error with an empty message. A failed
 * last-study request instead reaches the view as null.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.CourseInfoResponse
import com.zalravia.universal.others.flipped.bean.CourseLastStudyResponse
import com.zalravia.universal.others.flipped.bean.UnitListResponse
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Every load method reads progressView with !!, so it must be set before any load call or the call
 * throws NullPointerException.
 */
class CoursePresenter : BasePresenter<CallbackMarker, CourseView>() {
    /**
     * Shows the course info only when the parsed datas is non-null.
     */
    fun loadCourseInfo(params: JSONObject) {
        val url = ApiConfig.getInstance().rCoursesInfoUrl
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object :
            ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, response: String) {
                val courseInfoResponse = JsonParser().fromJson(response, CourseInfoResponse::class.java)
                val datas = courseInfoResponse.datas
                // A response that parses but has no datas is treated the same as a network
                // failure.
                if (datas != null) {
                    // The view is reached through a safe call, so while no view is attached the
                    // result is dropped.
                    view?.onCourseInfoSuccess(datas)
                } else {
                    view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
            }
        })
    }

    /**
     * 开始学习
     */
    fun loadLastStudy(params: JSONObject) {
        val url = ApiConfig.getInstance().rcUnitLastStudyUrl
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object :
            ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, response: String) {
                val courseLastStudyResponse =
                    JsonParser().fromJson(response, CourseLastStudyResponse::class.java)
                // datas is forwarded even when null, since onLastStudySuccess accepts a nullable
                // bean.
                view?.onLastStudySuccess(courseLastStudyResponse.datas)
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // A failure is reported as a null result rather than an error, so the view treats
                // it like an absent last-study record.
                view?.onLastStudySuccess(null)
            }
        })
    }

    /**
     * 获取单元列表
     */
    fun loadUnitList(params: JSONObject) {
        val url = ApiConfig.getInstance().rcUnitListUrl
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object :
            ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, response: String) {
                val unitListResponse =
                    JsonParser().fromJson(response, UnitListResponse::class.java)
                // The whole response is passed without a null check, and page takes its default of
                // 0.
                view?.onUnitListDatasSuccess(unitListResponse)
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")

            }
        })

    }

    /**
     * Detaching releases nothing here.
     */
    override fun detach() {
    }
}
