package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.SysCourseListReponse
import okhttp3.ResponseBody
import retrofit2.Call

class SysCourseListPresenter :
    BasePresenter<SysCourseModel, SysCourseListView>() {

    /**
     * Params are posted unchanged. mConfig must be non-null when this is called.
     */
    fun loadSysCourseList(params: JSONObject) {
        val url: String =ApiConfig.getInstance().getSysCourseListUrl()
        ApiRequestHelper.requestJson(
            url,
            params,
            false,
            mConfig!!,
            object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody>, response: String) {
                    val response: SysCourseListReponse =  JsonParser().parseJson<SysCourseListReponse>(response, SysCourseListReponse::class.java)
                    // Only null counts as empty here. A present but empty datas object still goes
                    // to showSysCourseList.
                    if (response.datas != null) {
                        mView?.apply { response.datas?.let { it1 -> showSysCourseList(it1) } }
                    } else {
                        if (mView is ErrorListener) {
                            mView?.apply { (mView!! as ErrorListener).onError4(QMUIEmptyViewCustom.TYPE_EMPTY, "") }
                        }
                    }
                }

                // Failures report TYPE_LOAD_FAILED, whereas FlippedHomePresenter.loadCourses
                // reports TYPE_NO_NETWORK for the same case.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (mView is ErrorListener) {
                        mView?.apply { (mView!! as ErrorListener).onError4(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, "") }
                    }
                }
            })
    }

    override fun onDestroy() {
    }
}
