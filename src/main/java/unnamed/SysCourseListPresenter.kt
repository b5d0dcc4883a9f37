/*
 * Posts caller-given params to the URL from ApiConfig, parses the reply as SysCourseListReponse
 * and passes its datas to showSysCourseList. A null datas is reported as TYPE_EMPTY and a failed
 * call as TYPE_LOAD_FAILED, both only to a view that implements ErrorListener.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.SysCourseListReponse
import okhttp3.ResponseBody
import retrofit2.Call

class SysCourseListPresenter :
    BasePresenter<SysCourseModel, SysCourseListView>() {

    fun loadSysCourseList(params: JSONObject) {
        val url: String =ApiConfig.getInstance().taskPageListUrl
        // progressView!! is read before sending, so a null progressView throws and no request goes
        // out.
        ApiRequestHelper.requestJson(
            url,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody>, response: String) {
                    val response: SysCourseListReponse =  JsonParser().parse(response, SysCourseListReponse::class.java)
                    // Only null counts as empty here: any non-null datas, even one with no
                    // entries, is passed on to showSysCourseList.
                    if (response.datas != null) {
                        view?.apply { response.datas?.let { it1 -> showSysCourseList(it1) } }
                    } else {
                        if (view is ErrorListener) {
                            view?.apply { (view!! as ErrorListener).onError(QMUIEmptyViewCustom.TYPE_EMPTY, "") }
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (view is ErrorListener) {
                        view?.apply { (view!! as ErrorListener).onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, "") }
                    }
                }
            })
    }

    override fun detach() {
    }
}
