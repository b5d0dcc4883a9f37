package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.Result
import com.zalravia.common.bean.db.UserInfoTab
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.universal.others.flipped.bean.LoginResponse
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Description:登录的presentation
 */
class LoginPresenter : BasePresenter<Any, LoginSuccessView>() {

    /**
     * Nothing is held here that needs freeing. Subscriptions go through addDisposable.
     */
    override fun release() {

    }

    fun loginByPhone(params: JSONObject) {
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.clickLoginStart())
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.clickLoginPhone())

        var loginDatas = LoginResponse()
        // loginDatas lives outside the chain because doOnNext assigns it and the subscribe
        // callback reads it after the second request.
        addDisposable(HttpObservable.post(ApiConfig.instance.getPhoneLoginUrl(), params, getView())
            .compose<String>(FRxCompose.normal<String>())
            .observeOn(SchedulerProvider.ui())
            .doOnNext { s ->
                var result = JsonUtils.fromJson(s, Result::class.java)
                if (result.ok === result.status) {
                    loginDatas = JsonUtils.fromJson(s, LoginResponse::class.java)

                    LoginTracker.loginStart()

                    val userInfoTab = UserInfoTab()
                    userInfoTab.accessToken = loginDatas.datas?.tokenVo?.accessToken
                    userInfoTab.refreshToken = loginDatas.datas?.tokenVo?.refreshToken
                    userInfoTab.expiresSecond =
                            loginDatas.datas?.tokenVo?.expiresSecond
                    // The tokens are saved before the flatMap below, so they are stored before the
                    // second post is sent.
                    val save = userInfoTab.save()
                    Logger2.debug(save.toString())
                } else {
                    getView()?.showToast(result.message)
                }
            }
            // 发送预请求，请求成功后再请求自己的接口
            .flatMap {
                // This runs once for every item from the first post, whatever status the doOnNext
                // check saw.
                HttpObservable.post(ApiConfig.instance.loginUrl, JSONObject(), getView())
            }
            .compose<Result>(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
            .subscribe({ result ->
                getView()?.hideLoading()
                if (result.ok === result.status) {
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccessTag())
                    // The session is saved first and the access token refreshed second, and both
                    // happen before the view is told the login succeeded.
                    UserSession2.saveLoginResponse(loginDatas)
                    // 埋点需要
                    AnalyticsTracker2.trackEvent(
                        CommonApplication.getInstance(),
                        AnalyticsTracker2.talkingDataUtilTag,
                        true
                    )
                    ApiRequester.refreshAccessToken()
                    // The success code lets onError3 report the outcome as success rather than as
                    // an error.
                    getView()?.onError3(ToastUtils.successCode(), "登录成功")
                    // The cast throws if datas is null or is not RenrabexMarkInfoDatas. The view
                    // callback below then never runs.
                    val datas = result.datas as RenrabexMarkInfoDatas
                    getSuccessView()?.onLoginSuccess(loginDatas, datas)
                } else {
                    getView()?.showToast(result.message ?: "登录失败,请稍后重试~")
                }
            }, { e ->
                getSuccessView()?.onFailure(ApiErrors.convert(e).errorMsg)
                getView()?.hideLoading()
                getView()?.showToast(ApiErrors.convert(e).errorMsg)
                Logger.debug(e, e.message)
            }))
    }

    fun loginByPassword(params: JSONObject) {
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.clickLoginStart())

        var loginDatas = LoginResponse()
        // This uses the same URL as loginByPhone. The two methods differ only in which tracking
        // events they send.
        addDisposable(HttpObservable.post(ApiConfig.instance.getPhoneLoginUrl(), params, getView())
            .compose<String>(FRxCompose.normal<String>())
            .observeOn(SchedulerProvider.ui())
            .doOnNext { s ->
                var result = JsonUtils.fromJson(s, Result::class.java)
                if (result.ok === result.status) {
                    loginDatas = JsonUtils.fromJson(s, LoginResponse::class.java)

                    LoginTracker.loginStart()

                    val userInfoTab = UserInfoTab()
                    userInfoTab.accessToken = loginDatas.datas?.tokenVo?.accessToken
                    userInfoTab.refreshToken = loginDatas.datas?.tokenVo?.refreshToken
                    userInfoTab.expiresSecond =
                            loginDatas.datas?.tokenVo?.expiresSecond
                    val save = userInfoTab.save()
                    Logger2.debug(save.toString())
                } else {
                    getView()?.showToast(result.message)
                }
            }
            // 发送预请求，请求成功后再请求自己的接口
            .flatMap {
                HttpObservable.post(ApiConfig.instance.loginUrl, JSONObject(), getView())
            }
            .compose<Result>(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
            .subscribe({ result ->
                getView()?.hideLoading()
                if (result.ok === result.status) {
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccessTag())
                    UserSession2.saveLoginResponse(loginDatas)
                    // 埋点需要
                    AnalyticsTracker2.trackEvent(
                        CommonApplication.getInstance(),
                        AnalyticsTracker2.talkingDataUtilTag,
                        true
                    )
                    ApiRequester.refreshAccessToken()
                    getView()?.onError3(ToastUtils.successCode(), "登录成功")
                    val datas = result.datas as RenrabexMarkInfoDatas
                    getSuccessView()?.onLoginSuccess(loginDatas, datas)
                } else {
                    getView()?.showToast(result.message ?: "登录失败,请稍后重试~")
                }
            }, { e ->
                getSuccessView()?.onFailure(ApiErrors.convert(e).errorMsg)
                getView()?.hideLoading()
                getView()?.showToast(ApiErrors.convert(e).errorMsg)
                Logger.debug(e, e.message)
            }))
    }

    fun loginByWechat(wxCode: String) {
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.clickLoginWechat())
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.clickLoginPhone())

        // The WeChat endpoint takes only the authorization code, under the key "code".
        var WechatObject = JSONObject()
        WechatObject.put("code", wxCode)

        var loginDatas = LoginResponse()
        addDisposable(HttpObservable.post(ApiConfig.instance.getWechatLoginUrl(), WechatObject, getView())
            .compose<String>(FRxCompose.normal<String>())
            .observeOn(SchedulerProvider.ui())
            .doOnNext { s ->
                var result = JsonUtils.fromJson(s, Result::class.java)
                if (result.ok === result.status) {
                    loginDatas = JsonUtils.fromJson(s, LoginResponse::class.java)

                    LoginTracker.loginStart()

                    val userInfoTab = UserInfoTab()
                    userInfoTab.accessToken = loginDatas.datas?.tokenVo?.accessToken
                    userInfoTab.refreshToken = loginDatas.datas?.tokenVo?.refreshToken
                    userInfoTab.expiresSecond =
                            loginDatas.datas?.tokenVo?.expiresSecond
                    val save = userInfoTab.save()
                    Logger2.debug("=====login： $save")
                } else {
                    // This falls back to an empty toast text when the server sends no message.
                    getView()?.showToast(result.message ?: "")
                }
            }
            // 发送预请求，请求成功后再请求自己的接口
            .flatMap {
                HttpObservable.post(
                    ApiConfig.instance.loginUrl,
                    JSONObject(),
                    getView()
                )
            }
            .compose<Result>(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
            .subscribe({ result ->
                getView()?.hideLoading()
                if (result.ok === result.status) {
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccessTag())
                    UserSession2.saveLoginResponse(loginDatas)
                    // 埋点需要
                    AnalyticsTracker2.trackEvent(
                        CommonApplication.getInstance(),
                        AnalyticsTracker2.talkingDataUtilTag,
                        true
                    )
                    ApiRequester.refreshAccessToken()
                    getView()?.onError3(ToastUtils.successCode(), "登录成功")
                    val datas = result.datas as RenrabexMarkInfoDatas
                    getSuccessView()?.onLoginSuccess(loginDatas, datas)
                } else {
                    getView()?.showToast(result.message ?: "微信登录失败,请稍后重试~")
                }
            }, { e ->
                getSuccessView()?.onFailure(ApiErrors.convert(e).errorMsg)
                // Unlike the other two logins, this error path does not log the throwable.
                getView()?.hideLoading()
                getView()?.showToast(ApiErrors.convert(e).errorMsg)
            }))
    }

    fun sendCode(param: JSONObject) {
        ApiRequestHelper.requestJson(
            ApiConfig.instance.sendCodeUrl,
            param,
            true,
            view!!,
            object : ApiCallback {
                override fun onFailure(call: Call<ResponseBody>?, e: Throwable?) {
                    view?.showToast(e?.message ?: "发送失败")
                }

                override fun onResponse(call: Call<ResponseBody>?, response: String) {
                    // The raw string is parsed into CommonResponse and passed on whole, so the
                    // view decides what each status means.
                    val response1 = JsonConverter().fromJson(response, CommonResponse::class.java)
                    successView?.onCodeResponse(response1)
                }
            }
        )
    }

}
