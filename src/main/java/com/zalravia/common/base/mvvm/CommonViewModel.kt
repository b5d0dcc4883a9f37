/*
 * Base ViewModel that sends network requests through RxJava and publishes their results into
 * MutableLiveData fields that screens observe. A request builds a JSON body with RequestHelper and
 * observes on the main scheduler. Its Disposable goes into the shared compositeDisposable through
 * subscribeCommon or subscribeAll, and onCleared disposes all of them at once. Service instances
 * are built lazily by their getters and cached in nullable fields, but several request methods
 * skip that cache and call ApiServiceProvider directly. Failures become toasts or an EmptyPageBean
 * posted to emptyPageLiveData, with the message taken from ApiErrors.convert.
 */
package com.zalravia.common.base.mvvm

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.bean.AppConfigDatas
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.bean.RefreshTokenDatas
import com.zalravia.library_model.bean.UpLoadFileDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.bean.UserVipInfoDatas
import com.zalravia.library_model.bean.WordsTranslateData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiErrors
import unnamed.ApiService
import unnamed.ApiServiceProvider
import unnamed.ResultListener
import unnamed.CommonRetrofitApis
import unnamed.CompositeRequestDisposable
import unnamed.ApiFactory
import unnamed.ConverterFactories
import unnamed.Disposable
import unnamed.ErrorLogger
import unnamed.FlipRetrofitApis
import unnamed.IoScheduler
import unnamed.JsonConverter
import unnamed.ProgramApiService
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ToastUtils
import unnamed.UserSession
import java.io.File
import java.util.concurrent.TimeUnit

open class CommonViewModel : ViewModel() {

    /**
     * Cached service instances stay null until their getter first builds them: apiService through
     * getApiService, flipApi through getFlipApi, programApi through getCommonApisInstance and
     * commonApis through getCommonApis.
     */
    @JvmField
    var apiService: ApiService? = null
    @JvmField
    var flipApi: FlipRetrofitApis? = null
    @JvmField
    var programApi: ProgramApiService? = null
    @JvmField
    var commonApis: CommonRetrofitApis? = null

    /**
     * Result channels for the request methods below. Several methods return the same instance they
     * write to, so a caller can observe the return value straight away, before the response
     * arrives.
     */
    @JvmField
    var appConfigLiveData = MutableLiveData<AppConfigDatas>()
    @JvmField
    var refreshTokenLiveData = MutableLiveData<com.zalravia.library_model.bean.RefreshTokenDatas>()
    @JvmField
    var emptyPageLiveData = MutableLiveData<EmptyPageBean>()
    @JvmField
    var userInfoLiveData = MutableLiveData<com.zalravia.library_model.bean.UserInfoData>()
    @JvmField
    var userVipInfoLiveData = MutableLiveData<UserVipInfoDatas>()
    @JvmField
    var upLoadFileLiveData = MutableLiveData<com.zalravia.library_model.bean.UpLoadFileDatas>()
    @JvmField
    var upLoadFileResultLiveData = MutableLiveData<com.zalravia.library_model.bean.UpLoadFileDatas>()
    /**
     * stringLiveData receives the URL from uploadFileInfo, and boolLiveData receives the existence
     * check from queryFileInfo.
     */
    @JvmField
    val stringLiveData = MutableLiveData<String>()
    @JvmField
    var boolLiveData = MutableLiveData<Boolean>()
    @JvmField
    val wordsTranslateLiveData = MutableLiveData<WordsTranslateData>()
    @JvmField
    val renrabexMarkInfoLiveData = MutableLiveData<RenrabexMarkInfoDatas>()

    /**
     * Null until the first subscription is added, so onCleared has nothing to dispose if no
     * request ever ran.
     */
    @JvmField
    var compositeDisposable: CompositeRequestDisposable? = null

    // 统一收集订阅，在 onCleared 时一并释放
    fun Disposable.subscribeCommon() {
        // The first tracked subscription creates the container seeded with this Disposable, and
        // later ones are appended to it.
        if (compositeDisposable == null) {
            compositeDisposable = CompositeRequestDisposable(this)
        } else {
            compositeDisposable!!.add(this)
        }
    }

    /**
     * Non-extension form of subscribeCommon, so a caller can track a Disposable without having one
     * as receiver.
     */
    fun addDisposable(disposable: Disposable) = disposable.subscribeCommon()

    /**
     * Vararg form of the same lazy creation. Called first with no arguments, it still creates an
     * empty container.
     */
    fun subscribeAll(vararg resources: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeRequestDisposable(*resources)
        } else {
            compositeDisposable!!.addAll(*resources)
        }
    }

    /**
     * Fire-and-forget post of {"id": id}. Both callbacks are empty, so the result and any error
     * are ignored, but the subscription is still tracked for disposal.
     */
    fun addDataRecord(id: String) {
        val disposable = ApiServiceProvider.createApiService()
                .addAnalyticsData(RequestHelper.toJsonRequestBody(JSONObject().also {
                    it.put("id", id)
                }))
                .subscribeOn(IoScheduler.getIo())
                .observeOn(SchedulerProvider.getMain())
                .subscribe({
                }, {
                })
        disposable.subscribeCommon()
    }

    /**
     * Same fire-and-forget pattern, posting {"action": action} to addUserAction.
     */
    fun initLogTime(action:String){
        val disposable = ApiServiceProvider.createApiService()
                .addUserAction(RequestHelper.toJsonRequestBody(JSONObject().also {
                    it.put("action", action)
                }))
                .subscribeOn(IoScheduler.getIo())
                .observeOn(SchedulerProvider.getMain())
                .subscribe({
                }, {
                })
        disposable.subscribeCommon()
    }

    fun showToast(msg:String){
        ToastUtils.show(msg)
    }

    /**
     * Returns the cached programApi and builds it on the first call only, the same lazy scheme
     * used by getCommonApis, getApiService and getFlipApi.
     */
    fun getCommonApisInstance(): ProgramApiService {
        if(programApi==null){
            programApi = ApiServiceProvider.createProgramApi()
        }
        return programApi!!
    }

    fun getCommonApis(): CommonRetrofitApis {
        if(commonApis==null){
            commonApis = ApiServiceProvider.createCommonApi()
        }
        return commonApis!!
    }
    fun getEmptyPageLiveData(): MutableLiveData<EmptyPageBean> {
        return emptyPageLiveData
    }

    fun getApiService():ApiService{
        if(apiService==null){
            apiService = ApiServiceProvider.createApiService()
        }
        return apiService!!
    }
    /**
     * Builds a fresh ApiService from the provider instead of the cached getApiService() instance.
     * Because the method is open, subclasses can replace what the home screen loads.
     */
    open fun loadHomeData() {
        val disposable = ApiServiceProvider.createApiService()
            .queryMarkInfo(RequestHelper.emptyJsonBody())
            .subscribeOn(IoScheduler.getIo())
            .observeOn(SchedulerProvider.getMain())
            .subscribe(
                { response ->
                    response.datas?.let {
                        // A success with null datas leaves the previous value in place. Only a
                        // failure replaces it with an empty RenrabexMarkInfoDatas.
                        renrabexMarkInfoLiveData.value = it
                    }
                },
                {
                    // Publishing an empty bean on failure means observers still get a callback
                    // rather than waiting on a value that never comes.
                    renrabexMarkInfoLiveData.value = RenrabexMarkInfoDatas()
                },
            )
        disposable.subscribeCommon()
    }
    fun getRenrabexMarkInfoLiveData(): MutableLiveData<RenrabexMarkInfoDatas> {
        return renrabexMarkInfoLiveData
    }
    fun getFlipApi(): FlipRetrofitApis {
        if(flipApi==null){
            flipApi = ApiServiceProvider.createFlipApi()
        }
        return flipApi!!
    }
    fun getFlipRetrofitApi(): FlipRetrofitApis = getFlipApi()

    fun getAppConfigLiveData(): MutableLiveData<AppConfigDatas> {
        return appConfigLiveData
    }
    /**
     * Wraps the string as-is, without parsing it, in a body typed application/json; charset=utf-8.
     */
    fun buildJsonBody(params: String): RequestBody {
        return params.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
    fun getUpLoadFileLiveData(): MutableLiveData<com.zalravia.library_model.bean.UpLoadFileDatas> {
        return upLoadFileLiveData
    }
    fun getUserInfoLiveData(): MutableLiveData<com.zalravia.library_model.bean.UserInfoData> {
        return userInfoLiveData
    }
    fun getUserVipInfoLiveData(): MutableLiveData<UserVipInfoDatas> {
        return userVipInfoLiveData
    }

    fun uploadFileInfo(fileName: String,type: String) {
        ApiFactory().configure().create()
        // 单独构建 Retrofit，回调在 io 线程调度
        val api = Retrofit.Builder().baseUrl(ApiServiceProvider.getBaseUrl())
                .client(ApiServiceProvider.createHttpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.getIo()))
                .build().create(CommonRetrofitApis::class.java)
        // The call adapter above already schedules the call on io, so this chain needs only
        // observeOn. The body is {"fileName": fileName, "type": type}.
        val disposable = api
                .queryFileUrl(RequestHelper.toJsonRequestBody(JSONObject().also {
                    it.put("fileName", fileName)
                    it.put("type", type)
                }))
                .observeOn(SchedulerProvider.getMain())
                .subscribe({ response ->
                    val datas = response.datas
                    // Both null and "" fail this check, so a response with datas = "" leaves
                    // stringLiveData unchanged and observers only ever see non-empty values.
                    if ((datas ?: "").isNotEmpty()) {
                        stringLiveData.value = datas
                    }
                }, {
                    // Failures are only logged; no LiveData changes and no toast is shown.
                    ErrorLogger.error(it)
                })
        disposable.subscribeCommon()
    }

    fun getStringLiveData(): MutableLiveData<String> {
        return stringLiveData
    }

    fun queryFileInfo(fileName:String) {
        val disposable = ApiServiceProvider.createApiService()
            .queryFileInfo(RequestHelper.toJsonRequestBody(JSONObject().also {
                it.put("fileName", fileName)
            }))
            .subscribeOn(IoScheduler.getIo())
            .observeOn(SchedulerProvider.getMain())
            .subscribe({ response ->
                val count = response.datas?.toInt() ?: 0
                // A null datas counts as 0. For example, datas "3" gives count 3, so the value is
                // true and addDataRecord("3") runs, while null or "0" gives false and sends no
                // record.
                boolLiveData.value = count != 0
                if (count != 0) {
                    // The count, not the file name, is what gets sent as the analytics id.
                    addDataRecord(count.toString())
                }
            }, {
                boolLiveData.value = false
            })
        disposable.subscribeCommon()
    }

    fun getWordsTranslateLiveData(): MutableLiveData<WordsTranslateData> {
        return wordsTranslateLiveData
    }

    fun getBoolLiveData(): MutableLiveData<Boolean> {
        return boolLiveData
    }

    fun translateWord(word: String){
        val disposable = ApiServiceProvider.createApiService()
                .queryWordTranslate(RequestHelper.toJsonRequestBody(JSONObject().also {
                    it["word"] = word
                }))
                .debounce (500, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.getIo())
                .observeOn(SchedulerProvider.getMain())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        // A non-success response leaves the previous translation in place.
                        wordsTranslateLiveData.value = response.datas
                    }
                }, {
                    // On failure, observers get a placeholder carrying the requested word with
                    // empty UK and US phonetics, so the word can still be shown.
                    wordsTranslateLiveData.value = WordsTranslateData().also { data ->
                        data.word = word
                        data.ukphone = ""
                        data.usphone = ""
                    }
                })
        disposable.subscribeCommon()
    }

    @SuppressLint("CheckResult")
    fun loadAppConfig() : MutableLiveData<AppConfigDatas> {
        // Tracked through subscribeAll instead of subscribeCommon, with the same disposal on
        // onCleared.
        subscribeAll(getApiService()
            .queryDynamicConfig(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.getMain())
            .subscribe({
               // Assigned even when datas is null, so observers must handle a null config.
               appConfigLiveData.value = it.datas
            }, {
                showErrorToast(it)
            }))
        // Returned immediately, before the response arrives.
        return appConfigLiveData
    }

    /**
     * 根据refreshToken获取新的token
     */
    @SuppressLint("CheckResult")
    fun refreshToken(callback: ResultListener?): MutableLiveData<RefreshTokenDatas> {
        val jsonObject = JSONObject()
        // Reads the refresh token from the stored user info; when there is none, the request is
        // sent with a null refreshToken.
        jsonObject["refreshToken"] = UserSession.getUserInfoTab()?.refreshToken
        val disposable = getApiService()
                .refreshToken(RequestHelper.toJsonRequestBody(jsonObject))
                .observeOn(SchedulerProvider.getMain())
                .subscribe({ response ->
                    if (response.datas?.accessToken != null) {
                        // Updates the stored user info object in place, then persists it under its
                        // id. If the id is missing, the persist step is skipped but the LiveData
                        // and callback still fire.
                        val userInfoTab = UserSession.getUserInfoTab()
                        userInfoTab?.accessToken = response.datas?.accessToken!!
                        userInfoTab?.expiresSecond = response.datas?.expiresSecond
                        UserSession.getUserInfoTab()?.id?.toLong()?.let { id ->
                            userInfoTab?.update(id)
                        }
                        // postValue queues delivery to the main thread, whereas most other success
                        // paths here assign value directly.
                        refreshTokenLiveData.postValue(response.datas)
                        // The callback gets the new access token, or "net_error" when the response
                        // has no token. When the request itself fails, only a toast is shown and
                        // the callback is not invoked.
                        callback?.onResult(userInfoTab?.accessToken ?: "")
                    } else {
                        callback?.onResult("net_error")
                    }
                }, {
                    showErrorToast(it)
                })
        disposable.subscribeCommon()
        return refreshTokenLiveData
    }

    /**
     * 用于上传文件
     */
    @SuppressLint("CheckResult")
    fun uploadFile(file: File): MutableLiveData<com.zalravia.library_model.bean.UpLoadFileDatas> {
        // Sends the file as a multipart body through the cached CommonRetrofitApis.
        val disposable = getCommonApis()
            .uploadFile(RequestHelper.createMultipartBody(file))
            .observeOn(SchedulerProvider.getMain())
            .subscribe({ response ->
                if (response.isSuccess) {
                    upLoadFileLiveData.value = response.datas
                } else {
                    // Falls back to a fixed retry message when the server gives none.
                    showToast(response.message ?: "网络请求失败,请稍后重试~")
                }
            }, {
                // The failure page is tagged "上传失败" so observers can tell an upload error from
                // other error pages.
                handleErrorWithTag(it, "上传失败")
            })
        disposable.subscribeCommon()
        return upLoadFileLiveData
    }

    /**
     * 获取用户信息
     */
    @SuppressLint("CheckResult")
    fun loadUserInfo(callback: ResultListener? = null): MutableLiveData<com.zalravia.library_model.bean.UserInfoData> {
        val disposable = getApiService()
                .getUserInfo(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.getMain())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        // The session store is updated before the LiveData, so observers that read
                        // UserSession during the callback see the new data.
                        response.datas?.let {
                            UserSession.updateUserInfo(it)
                        }
                        userInfoLiveData.value = response.datas
                        // The callback receives the user data serialized as JSON; on any failure
                        // path it receives "net_error".
                        callback?.onResult(JsonConverter().toJson(response.datas))
                    } else {
                        // A non-success response publishes an empty UserInfoData, so observers can
                        // tell it apart from the last good value.
                        userInfoLiveData.value = UserInfoData()
                        callback?.onResult("net_error")
                        showToast(response.message ?: "")
                    }
                }, {
                    userInfoLiveData.value = UserInfoData()
                    callback?.onResult("net_error")
                    showErrorToast(it)
                })
        disposable.subscribeCommon()
        return userInfoLiveData
    }

    /**
     * 获取用户会员信息
     */
    @SuppressLint("CheckResult")
    fun loadUserVipInfo(callback: ResultListener? = null): MutableLiveData<UserVipInfoDatas> {
        val disposable = getApiService()
                .queryVipInfo(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.getMain())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        // The success path posts the data and passes its JSON to the callback. A
                        // non-success response shows the default empty page and the server
                        // message, and a request failure shows both an error page and a toast.
                        userVipInfoLiveData.postValue(response.datas)
                        callback?.onResult(JsonConverter().toJson(response.datas))
                    } else {
                        callback?.onResult("net_error")
                        showEmptyPage()
                        showToast(response.message ?: "")
                    }
                }, {
                    callback?.onResult("net_error")
                    handleError(it)
                    showErrorToast(it)
                })
        disposable.subscribeCommon()
        return userVipInfoLiveData
    }

    /**
     * With no bean given, it posts a network-error page with a fixed "load failed, try again
     * later" text.
     */
    fun showEmptyPage(bean: EmptyPageBean? = null): MutableLiveData<EmptyPageBean> {
        if (bean != null) {
            emptyPageLiveData.postValue(bean)
        } else
            emptyPageLiveData.postValue(EmptyPageBean("加载失败，请稍后再试", EmptyPageBean.EMPTY_TYPE_NET_ERROR))
        return emptyPageLiveData
    }

    /**
     * Converts the throwable into a message, uses "" when the message is null, and posts a
     * network-error page.
     */
    fun handleError(throwable: Throwable):MutableLiveData<EmptyPageBean> {
        val handleHttpError = ApiErrors.convert(throwable)
        emptyPageLiveData.postValue(EmptyPageBean(handleHttpError.errorMsg ?: "", EmptyPageBean.EMPTY_TYPE_NET_ERROR))
        return emptyPageLiveData
    }

    /**
     * Same as handleError, but the tag is passed as the bean's third argument.
     */
    fun handleErrorWithTag(throwable: Throwable,tag:String):MutableLiveData<EmptyPageBean> {
        val handleHttpError = ApiErrors.convert(throwable)
        emptyPageLiveData.postValue(EmptyPageBean(handleHttpError.errorMsg ?: "", EmptyPageBean.EMPTY_TYPE_NET_ERROR, tag))
        return emptyPageLiveData
    }

    fun showErrorToast(throwable: Throwable){
        val handleHttpError = ApiErrors.convert(throwable)
        showToast(handleHttpError.errorMsg ?: "")
    }

    /**
     * The choice depends on throwable.message, but the text shown uses the converted errorMsg. For
     * example, a null message shows only defaultContent, while a message "timeout" shows errorMsg
     * + "--" + defaultContent.
     */
    fun handleErrorWithDefault(throwable: Throwable,defaultContent:String){
        val handleHttpError = ApiErrors.convert(throwable)
        if(TextUtils.isEmpty(throwable.message)){
            ToastUtils.show(defaultContent)
        }else{
            ToastUtils.show(handleHttpError.errorMsg+"--"+defaultContent)
        }
    }

    /**
     * Disposes only when the container exists and is not already disposed. Declared public, which
     * widens the protected ViewModel method so other code can call it.
     */
    public override fun onCleared() {
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
            compositeDisposable?.dispose()
        }
        super.onCleared()
    }

}
