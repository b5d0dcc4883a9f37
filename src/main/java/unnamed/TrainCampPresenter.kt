/*
 * Sends three independent requests through ApiRequestHelper.requestJson, each with the caller's
 * params, the shared progressView and false, and hands the parsed datas to the view. Each body is
 * parsed by a new JsonParser into its response class. view is reached through safe calls, so a
 * result is dropped when there is no view. The three methods need no set order.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.SysStudyProgressResponse
import com.zalravia.universal.others.flipped.bean.SysTrainCampListResponse
import com.zalravia.universal.others.flipped.bean.SysTrainCampPageResponse
import okhttp3.ResponseBody
import retrofit2.Call

/** Loads a term's page data, its day list and today's study progress (params: termId). */
class TrainCampPresenter : BasePresenter<TrainCampModel, TrainCampView>() {

    fun getPageData(params: JSONObject) {
        ApiRequestHelper.requestJson(ApiConfig.instance.taskPageTermInfoUrl, params, false, progressView, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, json: String) {
                JsonParser().parse(json, SysTrainCampPageResponse::class.java).datas?.let { view?.showPageData(it) }
            }

            // Every failure, whatever its cause, is reported as TYPE_NO_NETWORK, and a null
            // throwable or message becomes an empty string.
            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, throwable?.message ?: "")
            }
        })
    }

    fun getTrainCampList(params: JSONObject) {
        ApiRequestHelper.requestJson(ApiConfig.instance.taskHomeListUrl, params, false, progressView, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, json: String) {
                val datas = JsonParser().parse(json, SysTrainCampListResponse::class.java).datas
                // A null datas is reported as TYPE_EMPTY with an empty message, whereas
                // getPageData shows nothing in that case.
                if (datas == null) view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "") else view?.showTrainCampList(datas)
            }

            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, throwable?.message ?: "")
            }
        })
    }

    /**
     * Only onResponse is overridden, so failures get ResponseCallback's default handling and the
     * view is never told.
     */
    fun getStudyProgress(params: JSONObject) {
        ApiRequestHelper.requestJson(ApiConfig.instance.studyProgressTodayUrl, params, false, progressView, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, json: String) {
                JsonParser().parse(json, SysStudyProgressResponse::class.java).datas?.let { view?.showStudyProgress(it) }
            }
        })
    }

    override fun detach() {}
}
