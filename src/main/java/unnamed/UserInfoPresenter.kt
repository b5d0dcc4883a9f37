/*
 * Presenter that sends three JSON requests through ApiRequestHelper and passes the parsed results
 * to its view. Every request hands over progressView with !!, so it must be set before any of
 * these methods is called. The identity level and identity title requests parse the same response
 * type and report through showList. saveUserInfo also copies the returned user fields into the
 * session user and refreshes the user cache before it reports success or failure.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.Result
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.others.flipped.bean.IdentityLevelResponse
import com.zalravia.universal.others.flipped.bean.LoginResponse
import okhttp3.ResponseBody
import retrofit2.Call

class UserInfoPresenter : BasePresenter<UserInfoModel, UserInfoView>() {
    /**
     * Empty, so nothing is cancelled or released when the presenter detaches.
     */
    override fun detach() {

    }

    /**
     * Posts an empty JSON body. Throws if progressView is null, because of the !! assertion. Any
     * failure shows the empty state with a blank message.
     */
    fun loadIdentityLevel() {
        val jsonObject = JSONObject()
        ApiRequestHelper.requestJson(
            ApiConfig.instance.identityLevelUrl,
            jsonObject,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    super.onFailure(call, e)
                    view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }

                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    super.onResponse(call, response)

                    val result = JsonUtils.parseObject(response, IdentityLevelResponse::class.java)
                    view?.showList(result?.datas)
                }
            })
    }

    /**
     * Differs from loadIdentityLevel only in the URL. Because both report through showList, the
     * view cannot tell from the call which request answered.
     */
    fun loadIdentityTitle() {
        val jsonObject = JSONObject()
        ApiRequestHelper.requestJson(
            ApiConfig.instance.identityTitleUrl,
            jsonObject,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    super.onFailure(call, e)
                    view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }

                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    super.onResponse(call, response)

                    // If parsing gives null, showList receives null instead of a list.
                    val result = JsonUtils.parseObject(response, IdentityLevelResponse::class.java)
                    view?.showList(result?.datas)
                }
            })
    }

    /**
     * The caller's params are sent unchanged as the request body.
     */
    fun saveUserInfo(params: JSONObject) {
        ApiRequestHelper.requestJson(
            ApiConfig.instance.saveUserInfoUrl,
            params,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    super.onFailure(call, e)
                    // On failure the view gets no showSaveResult call; the user sees only the
                    // toast.
                    progressView?.hideLoading()
                    progressView?.showToast("保存数据失败~")
                }

                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    super.onResponse(call, response)
                    progressView?.hideLoading()
                    // The same response is parsed twice: as Result for the status check and as
                    // LoginResponse for the user data handed to the view.
                    val result = JsonUtils.parseObject(response, Result::class.java)
                    val bean = JsonParser().parse(response, LoginResponse::class.java)
                    // May be null when no user is logged in; the safe calls below then write
                    // nothing.
                    val data: UserInfoData? = UserSession.CurrentUser.getUser()

                    val userData = bean.datas?.subverterVo

                    // Fields are copied only when subverterVo is present.
                    if (userData != null) {
                        data?.headPortrait = userData.headPortrait
                        data?.nickname = userData.nickname
                        data?.vipFlag = userData.vipFlag
                        data?.userLevel = userData.userLevel
                        data?.userIdentityType = userData.userIdentityType
                        data?.subverterLevelTitle = userData.subverterLevelTitle
                        data?.subverterIdentityTitle = userData.subverterIdentityTitle
                    }

                    // Skipped when no user is in the session or no user block came back. The
                    // cache is updated before the status check.
                    if (data != null && userData != null) {
                        UserSession2.updateUserInfo(data)
                    }

                    // Any status other than result.ok reports false, and the parsed bean is still
                    // passed along.
                    if (result.status == result.ok) {
                        view?.showSaveResult(true, bean)
                    } else {
                        view?.showSaveResult(false, bean)
                    }
                }
            })
    }
}
