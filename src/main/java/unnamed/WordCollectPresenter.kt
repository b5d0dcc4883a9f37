/*
 * Sends requests to collect a word, cancel a collected word and load a unit's word list, and turns
 * the replies into WordCollectView callbacks. cancelCollectWord and collectWord report back with
 * the row position and a result code, 0 or 1, which tells the view which action succeeded for that
 * row. loadUnitWords either delivers the word list or reports an empty or no-network state. Each
 * method reads progressView with !!, so it must be set before the call. The failure handlers of
 * both collect methods also read it with !!.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.elrivio.alipush.R
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.others.flipped.bean.UnitWordsResponse
import okhttp3.ResponseBody
import retrofit2.Call

class WordCollectPresenter() : BasePresenter<UnitNoteView, WordCollectView>() {
    override fun detach() {}

    /**
     * Neither the reply content nor its status is checked. Any reply that reaches onResponse
     * counts as a successful cancel and reports code 0 with the interface's default updateTime of
     * 0.
     */
    public fun cancelCollectWord(params: JSONObject, position: Int) {
        ApiRequestHelper.requestJson(ApiConfig.getInstance().wordCancelCollectUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onSuccess(call: Call<ResponseBody>, data: String) {
                    super.onSuccess(call, data)

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    // Falls back to the app's net_error string when the throwable or its message
                    // is null.
                    progressView!!.showToast(t?.message ?: CommonApplication.getAppContext().getString(
                        R.string.net_error
                    ))
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    data: String,
                ) {
                    val response = JsonParser().parse(
                        data,
                        CommonResponse::class.java
                    )
                    view?.onCollectSuccess(position, 0)
                }

            }
        )
    }

    /**
     * Collects the word and passes the returned update time on under code 1.
     */
    public fun collectWord(params: JSONObject, position: Int) {
        ApiRequestHelper.requestJson(ApiConfig.getInstance().wordCollectUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onSuccess(call: Call<ResponseBody>, data: String) {
                    super.onSuccess(call, data)

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    progressView!!.showToast(t?.message ?: CommonApplication.getAppContext().getString(
                        R.string.net_error
                    ))
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    data: String,
                ) {
                    val response = JsonParser().parse(
                        data,
                        com.zalravia.universal.others.flipped.bean.CollectWordResponse::class.java
                    )
                    // If datas is missing, updateTime is passed as null rather than the
                    // interface's default of 0.
                    view?.onCollectSuccess(position, 1, response.datas?.updateTime)
                }

            }
        )
    }

    public fun loadUnitWords(params: JSONObject) {
        ApiRequestHelper.requestJson(ApiConfig.getInstance().rcUnitWordsUrl,
            params,
            false,
            progressView!!,
            object : ResponseCallback {
                override fun onSuccess(call: Call<ResponseBody>, data: String) {
                    super.onSuccess(call, data)
                }

                // Every request failure is shown as the no-network empty state, with an empty
                // message.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    (view as WordCollectView?)?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    data: String,
                ) {
                    val response = JsonParser().parse(
                        data,
                        UnitWordsResponse::class.java
                    )

                    // A null or empty list is reported as the empty state instead of calling
                    // onUnitWordsLoaded, so the view never receives an empty list.
                    if (response.datas == null || response.datas!!.size <= 0) {
                        (view as WordCollectView?)?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                    } else {
                        view?.onUnitWordsLoaded(response.datas!!)
                    }
                }

            }
        )
    }
}
