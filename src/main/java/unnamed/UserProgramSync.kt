package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity

import org.xutils.common.Callback
import org.xutils.http.RequestParams

/** Sends the user's play history and program collections to the server. */
class UserProgramSync {
    /**
     * Records that the user played the item id (a program file name, or a radio number for
     * type "BROADCAST"); the callback hears whether the server took it.
     */
    fun subscribe(type: String?, userId: String?, action: Int, id: String?, add: Boolean, extra: String?, callback: SubscribeCallback?) {
        val params = RequestParams(ApiUrl.getInstance().updateHistoryUrl)
        params.addBodyParameter("type", type ?: "")
        params.addBodyParameter("user_id", userId ?: "")
        params.addBodyParameter("action", action.toString())
        params.addBodyParameter("filename", id ?: "")
        params.addBodyParameter("add", add.toString())
        if (extra != null) params.addBodyParameter("extra", extra)
        HttpHelper.getInstance().post2(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                callback?.onSuccess()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                callback?.onFailure()
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
            }
        })
    }

    /** Collects the program on the server (collect false takes it out); the callback hears the outcome. */
    fun updateCollect(bean: CategoryProgramItemEntity.DatasBean, collect: Boolean, callback: SubscribeCallback?) {
        val params = RequestParams(if (collect) ApiUrl.getInstance().collectUrl else ApiUrl.getInstance().cancelCollectUrl)
        params.addHeader("Accept", "application/json")
        params.addParameter("collection", bean.filename ?: "")
        params.addParameter("itemType", "")
        params.addParameter("usersid", UserSession2.getUserId())
        HttpHelper.getInstance().get2(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                callback?.onSuccess()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                callback?.onFailure()
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
            }
        })
    }

    /** Subscribes the user to the program series prefix (subscribe false takes it out); the callback hears the outcome. */
    fun setSubscribed(prefix: String, subscribe: Boolean, callback: SubscribeCallback?) {
        val params = RequestParams(if (subscribe) ApiUrl.getInstance().updateSubscribeUrl else ApiUrl.getInstance().deleteSubscribeUrl)
        params.addBodyParameter("subscribe", prefix)
        params.addBodyParameter("usersid", UserSession2.getUserId())
        HttpHelper.getInstance().post2(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                callback?.onSuccess()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                callback?.onFailure()
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
            }
        })
    }

    companion object {
        private val instance = UserProgramSync()

        @JvmStatic
        fun getInstance(): UserProgramSync = instance
    }
}
