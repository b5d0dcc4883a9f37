/*
 * Logs a user in by phone, password or WeChat code, and sends a verification code. Each login runs
 * one Rx chain: the first post is parsed in doOnNext, where an ok status stores the tokens in a
 * UserInfoTab. flatMap then sends the second (mark-info) post only on that ok status. The
 * subscriber saves the session, sets the login flag, refreshes the token and hands both responses
 * to the view. Each login method's local loginDatas is shared by its two lambdas, so doOnNext must
 * fill it before the subscriber reads it. Every login subscription goes into one container that
 * detach clears.
 */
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
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Description:登录的presentation
 */
class LoginPresenter : BasePresenter<VerifyCodeModel, LoginSuccessView>() {

    /**
     * Holds every login subscription so detach can cancel them together; sendCode uses a callback
     * API and is never added here.
     */
    private val disposables = CompositeDisposable()

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * clear disposes the pending chains but keeps the container usable, so a later login on the
     * same presenter can still subscribe.
     */
    override fun detach() {
        disposables.clear()
    }

    /** Runs once for every item from the first post and sends the second post only when the status is ok. */
    private fun postMarkInfoIfOk(body: String): Observable<String> {
        // Only the envelope fields are read; the body is not forwarded, and the second post always
        // sends an empty JSON object.
        val loginResult = JsonUtils.fromJson(body, Result::class.java) as Result<*>
        if (loginResult.ok === loginResult.status) {
            return HttpObservable.post(ApiConfig.instance.markInfoUrl, JSONObject(), progressView)
        }
        // Returning empty means the subscriber's onNext never fires, so the loading indicator is
        // hidden here instead; the failure toast was already shown in doOnNext.
        progressView?.hideLoading()
        return Observable.empty()
    }

    fun loginByPhone(params: JSONObject) {
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginClick)
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginByPhone)

        // Captured by both lambdas: doOnNext replaces it before flatMap runs, so by the time
        // onNext runs it holds the parsed login. If the first status is not ok, no item reaches
        // the subscriber and this empty default is never saved.
        var loginDatas = LoginResponse()
        addDisposable(HttpObservable.post(ApiConfig.instance.phoneLoginUrl, params, progressView)
            .compose(FRxCompose.normal())
            .observeOn(SchedulerProvider.ui())
            .doOnNext { s ->
                var result = JsonUtils.fromJson(s, Result::class.java) as Result<*>
                // Example: a non-ok status shows the message, then postMarkInfoIfOk yields empty
                // and the chain completes with no further callbacks.
                if (result.ok === result.status) {
                    loginDatas = JsonUtils.fromJson(s, LoginResponse::class.java)

                    LoginTracker.loginStart()

                    val userInfoTab = UserInfoTab()
                    // Missing token fields become empty strings, while expiresSecond stays null
                    // when absent.
                    userInfoTab.accessToken = loginDatas.datas?.tokenVo?.accessToken ?: ""
                    userInfoTab.refreshToken = loginDatas.datas?.tokenVo?.refreshToken ?: ""
                    userInfoTab.expiresSecond =
                            loginDatas.datas?.tokenVo?.expiresSecond
                    // The save result is only logged; a failed save does not stop the chain.
                    val save = userInfoTab.save()
                    MutedLog.debug(save.toString())
                } else {
                    progressView?.showToast(result.message)
                }
            }
            // 发送预请求，请求成功后再请求自己的接口
            .flatMap { postMarkInfoIfOk(it) }
            .compose(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
            .subscribe({ result ->
                progressView?.hideLoading()
                // This is the status of the mark-info response; the login status was already
                // checked in doOnNext.
                if (result.ok === result.status) {
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccess)
                    // The session is saved only after both posts succeed, but the tokens were
                    // already written to UserInfoTab. A mark-info failure therefore leaves the
                    // tokens stored without a saved session.
                    UserSession2.saveLoginResponse(loginDatas)
                    // 埋点需要
                    DefaultPrefs.putBoolean(
                        CommonApplication.getInstance(),
                        DefaultPrefs.KEY_LOGIN,
                        true
                    )
                    // Runs after the session and the login flag are stored, so the refresh sees
                    // them.
                    ApiRequester.refreshAccessToken()
                    // The success code lets showError report the outcome as success rather than as
                    // an error.
                    progressView?.showError(TOAST_TYPE_SUCCESS, "登录成功")
                    // The cast throws if datas is null or is not RenrabexMarkInfoDatas. The view
                    // callback below then never runs.
                    val datas = result.datas as RenrabexMarkInfoDatas
                    view?.onLoginSuccess(loginDatas, datas)
                } else {
                    progressView?.showToast(result.message ?: "登录失败,请稍后重试~")
                }
            }, { e ->
                view?.onFailure(ApiErrors.convert(e).errorMsg ?: "")
                // Also reached when the success branch throws, for example at the cast below,
                // because RxJava's lambda observer routes an onNext exception to onError. The view
                // gets onFailure in that case too.
                progressView?.hideLoading()
                progressView?.showToast(ApiErrors.convert(e).errorMsg)
                // Only the phone and password logins log the error; the WeChat handler does not.
                ErrorLogger.debug(e.message)
            }))
    }

    /**
     * Runs the same chain as loginByPhone with the caller's params; only the click event is
     * tracked before the post.
     */
    fun loginByPassword(params: JSONObject) {
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginClick)

        var loginDatas = LoginResponse()
        addDisposable(HttpObservable.post(ApiConfig.instance.phoneLoginUrl, params, progressView)
            .compose(FRxCompose.normal())
            .observeOn(SchedulerProvider.ui())
            .doOnNext { s ->
                var result = JsonUtils.fromJson(s, Result::class.java) as Result<*>
                if (result.ok === result.status) {
                    loginDatas = JsonUtils.fromJson(s, LoginResponse::class.java)

                    LoginTracker.loginStart()

                    val userInfoTab = UserInfoTab()
                    userInfoTab.accessToken = loginDatas.datas?.tokenVo?.accessToken ?: ""
                    userInfoTab.refreshToken = loginDatas.datas?.tokenVo?.refreshToken ?: ""
                    userInfoTab.expiresSecond =
                            loginDatas.datas?.tokenVo?.expiresSecond
                    val save = userInfoTab.save()
                    MutedLog.debug(save.toString())
                } else {
                    progressView?.showToast(result.message)
                }
            }
            // 发送预请求，请求成功后再请求自己的接口
            .flatMap { postMarkInfoIfOk(it) }
            .compose(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
            .subscribe({ result ->
                progressView?.hideLoading()
                if (result.ok === result.status) {
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccess)
                    UserSession2.saveLoginResponse(loginDatas)
                    // 埋点需要
                    DefaultPrefs.putBoolean(
                        CommonApplication.getInstance(),
                        DefaultPrefs.KEY_LOGIN,
                        true
                    )
                    ApiRequester.refreshAccessToken()
                    progressView?.showError(TOAST_TYPE_SUCCESS, "登录成功")
                    // As in loginByPhone, a null or wrong-typed datas throws here and lands in the
                    // error handler below.
                    val datas = result.datas as RenrabexMarkInfoDatas
                    view?.onLoginSuccess(loginDatas, datas)
                } else {
                    progressView?.showToast(result.message ?: "登录失败,请稍后重试~")
                }
            }, { e ->
                view?.onFailure(ApiErrors.convert(e).errorMsg ?: "")
                progressView?.hideLoading()
                progressView?.showToast(ApiErrors.convert(e).errorMsg)
                ErrorLogger.debug(e.message)
            }))
    }

    /**
     * Wraps the WeChat code under "code" in a new body; the rest mirrors the phone chain.
     */
    fun loginByWechat(wxCode: String) {
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginByWechat)
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginByPhone)

        var WechatObject = JSONObject()
        WechatObject.put("code", wxCode)

        var loginDatas = LoginResponse()
        addDisposable(HttpObservable.post(ApiConfig.instance.wechatLoginUrl, WechatObject, progressView)
            .compose(FRxCompose.normal())
            .observeOn(SchedulerProvider.ui())
            .doOnNext { s ->
                var result = JsonUtils.fromJson(s, Result::class.java) as Result<*>
                if (result.ok === result.status) {
                    loginDatas = JsonUtils.fromJson(s, LoginResponse::class.java)

                    LoginTracker.loginStart()

                    val userInfoTab = UserInfoTab()
                    userInfoTab.accessToken = loginDatas.datas?.tokenVo?.accessToken ?: ""
                    userInfoTab.refreshToken = loginDatas.datas?.tokenVo?.refreshToken ?: ""
                    userInfoTab.expiresSecond =
                            loginDatas.datas?.tokenVo?.expiresSecond
                    val save = userInfoTab.save()
                    MutedLog.debug("=====login： $save")
                } else {
                    // A null message falls back to an empty string here, where the other two
                    // logins pass it through unchanged.
                    progressView?.showToast(result.message ?: "")
                }
            }
            // 发送预请求，请求成功后再请求自己的接口
            .flatMap { postMarkInfoIfOk(it) }
            .compose(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
            .subscribe({ result ->
                progressView?.hideLoading()
                if (result.ok === result.status) {
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccess)
                    UserSession2.saveLoginResponse(loginDatas)
                    // 埋点需要
                    DefaultPrefs.putBoolean(
                        CommonApplication.getInstance(),
                        DefaultPrefs.KEY_LOGIN,
                        true
                    )
                    ApiRequester.refreshAccessToken()
                    progressView?.showError(TOAST_TYPE_SUCCESS, "登录成功")
                    val datas = result.datas as RenrabexMarkInfoDatas
                    view?.onLoginSuccess(loginDatas, datas)
                } else {
                    // Only the WeChat login shows this WeChat-specific fallback when the mark-info
                    // response has no message.
                    progressView?.showToast(result.message ?: "微信登录失败,请稍后重试~")
                }
            }, { e ->
                view?.onFailure(ApiErrors.convert(e).errorMsg ?: "")
                progressView?.hideLoading()
                progressView?.showToast(ApiErrors.convert(e).errorMsg)
            }))
    }

    /**
     * The call is not tracked in disposables, so detach does not cancel it. The callbacks use safe
     * calls on the view and progressView, so late replies do nothing once those are null.
     */
    fun sendCode(param: JSONObject) {
        // progressView!! throws if no progress view is attached when this is called.
        ApiRequestHelper.requestJson(
            ApiConfig.instance.sendCodeUrl,
            param,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody>?, e: Throwable?) {
                    // Falls back to a fixed text when the throwable or its message is null.
                    progressView?.showToast(e?.message ?: "发送失败")
                }

                override fun onResponse(call: Call<ResponseBody>?, response: String) {
                    // Every parsed response goes to the view whatever its status; onCodeSent must
                    // decide success itself.
                    val codeResponse = JsonConverter().fromJson(response, CommonResponse::class.java)
                    view?.onCodeSent(codeResponse)
                }
            }
        )
    }

}
