package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.Result
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.others.flipped.bean.IdentityLevelResponse
import com.zalravia.universal.others.flipped.bean.LoginResponse
import okhttp3.ResponseBody
import retrofit2.Call

class UserInfoPresenter : BasePresenter<UserModel, UserInfoView>() {
    override fun onInitData() {

    }

    /**
     * Posts an empty JSON body. Throws if loadingView is null, because of the !! assertion. Any
     * failure shows the empty state with a blank message.
     */
    fun loadIdentityLevel() {
        val jsonObject = JSONObject()
        ApiRequestHelper.requestJson(
            ApiConfig.UserInfoHolder.instance.identityLevelUrl,
            jsonObject,
            true,
            loadingView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    super.onFailure(call, e)
                    view?.onError4(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }

                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    super.onResponse(call, response)

                    val result = JsonUtils.parseObject(response, IdentityLevelResponse::class.java)
                    view?.showIdentityInfo(result?.datas)
                }
            })
    }

    /**
     * Same request shape as loadIdentityLevel. The response is parsed as IdentityLevelResponse and
     * sent to the same showIdentityInfo callback.
     */
    fun loadIdentityTitle() {
        val jsonObject = JSONObject()
        ApiRequestHelper.requestJson(
            ApiConfig.UserInfoHolder.instance.identityTitleUrl,
            jsonObject,
            true,
            loadingView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    super.onFailure(call, e)
                    view?.onError4(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }

                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    super.onResponse(call, response)

                    val result = JsonUtils.parseObject(response, IdentityLevelResponse::class.java)
                    view?.showIdentityInfo(result?.datas)
                }
            })
    }

    fun saveUserInfo(params: JSONObject) {
        ApiRequestHelper.requestJson(
            ApiConfig.UserInfoHolder.instance.saveUserInfoUrl,
            params,
            true,
            loadingView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody?>?, e: Throwable?) {
                    super.onFailure(call, e)
                    loadingView?.showLoading()
                    loadingView?.showToast("保存数据失败~")
                }

                // The same body is parsed twice: as Result for the status check, and as
                // LoginResponse for the user fields.
                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    super.onResponse(call, response)
                    loadingView?.showLoading()
                    val result = JsonUtils.parseObject(response, Result::class.java)
                    val bean = JsonParser().parse(response, LoginResponse::class.java)
                    val data: UserInfoData? = UserSession.CurrentUser.getUser()

                    val userData = bean.datas?.subverterVo

                    // Fields are copied even when subverterVo is absent, so a missing block sets
                    // each cached field to null.
                    data?.headPortrait = userData?.headPortrait
                    data?.nickname = userData?.nickname
                    data?.vipFlag = userData?.vipFlag
                    data?.userLevel = userData?.userLevel
                    data?.userIdentityType = userData?.userIdentityType
                    data?.subverterLevelTitle = userData?.subverterLevelTitle
                    data?.subverterIdentityTitle = userData?.subverterIdentityTitle

                    // Skipped when no user is in the session. The cache is updated before the
                    // status check, so it is rewritten even when the save reports failure.
                    if (data != null) {
                        UserCache.updateUserInfo(data)
                    }

                    // Both status and ok come from the same parsed Result.
                    if (result.status == result.ok) {
                        view?.showSaveResult(true, bean)
                    } else {
                        view?.showSaveResult(false, bean)
                    }
                }
            })
    }
}
