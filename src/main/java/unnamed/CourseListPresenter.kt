/*
 * Fetches the course list by posting an empty JSON body to the course-list URL and passes the
 * result to the attached CourseListView. A non-empty list goes to showCourseList. A null or empty
 * list is reported as TYPE_EMPTY and a failed request as TYPE_NO_NETWORK, both through
 * ErrorListener. The view is read inside each callback, and safe calls skip delivery when it is
 * null.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.CourseListResponse
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * @Description 加载课程列表
 **/
class CourseListPresenter constructor() : BasePresenter<CourseListBaseView, CourseListView>() {
    override fun detach() {}

    fun loadCourseList() {
        val url: String = ApiConfig.UserInfoHolder.getInstance().rCoursesListUrl
        val jsonRequest = JSONObject()
        // The progressView!! call throws if no screen is attached when the request starts.
        ApiRequestHelper.requestJson(url, jsonRequest, false, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                val listener: ErrorListener? = view
                listener?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
            }

            override fun onResponse(call: Call<ResponseBody>, response: String) {
                // Parses the raw response string into CourseListResponse before the empty check.
                val gson = JsonParser()
                val resp: CourseListResponse =
                    gson.fromJson(response, CourseListResponse::class.java)
                if (resp.datas != null && resp.datas!!.size > 0) {
                    val view: CourseListView? = view
                    view?.showCourseList(resp.datas!!)
                } else {
                    val errorListener: ErrorListener? = view
                    errorListener?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }
            }
        })
    }
}
