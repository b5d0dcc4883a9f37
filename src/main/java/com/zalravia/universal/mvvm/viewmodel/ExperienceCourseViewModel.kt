/*
 * Backs the experience-course screen with two LiveData values, one for add-WeChat info and one for
 * a shared dialog, and also sends fire-and-forget reports of user actions and dialog clicks.
 * requestCommonDialog and submitUserAction each build a new Retrofit client for InterestApi on the
 * flipped base URL. requestAddWechat uses the flip API, and submitAdditionId uses the base API
 * service. Only the two request methods post data; the submit methods discard both replies and
 * errors.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.AddWechatBean
import com.zalravia.library_model.bean.CommonDialogDataBean
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiServiceProvider
import unnamed.ConverterFactories
import unnamed.ErrorLogger
import unnamed.InterestApi
import unnamed.IoScheduler
import unnamed.ApiFactory
import unnamed.RequestHelper
import unnamed.SchedulerProvider

/**
 * 课程体验ViewModel
 */
class ExperienceCourseViewModel : CommonViewModel() {

    /**
     * 添加微信 数据
     */
    private val addWechatData = MutableLiveData<AddWechatBean>()
    /**
     * 公共弹框 数据
     */
    private val commonDialogData = MutableLiveData<CommonDialogDataBean>()

    fun getAddWechatData(): MutableLiveData<AddWechatBean> {
        return addWechatData
    }

    fun getCommonDialogData(): MutableLiveData<CommonDialogDataBean> {
        return commonDialogData
    }

    /**
     * 公共弹框
     */
    fun requestCommonDialog() {
        ApiFactory().configure().create()

        // A new Retrofit is built on each call. Its call adapter and subscribeOn both use the IO
        // scheduler, and replies come back on the main scheduler.
        Retrofit.Builder()
            .baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.createHttpClient())
            .addConverterFactory(ConverterFactories.provideJsonConverterFactory())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(
                    IoScheduler.provideIoScheduler()
                )
            )
            .build()
            .create(InterestApi::class.java)
            .addInvest()
            .subscribeOn(IoScheduler.provideIoScheduler())
            .observeOn(SchedulerProvider.provideMainScheduler())
            .subscribe(::postCommonDialogData, ::ignoreError)
            .subscribeCommon()
    }

    /**
     * 获取添加微信数据
     */
    fun requestAddWechat() {
        // Sends an empty JSON body, and a success replaces addWechatData with datas even if that
        // is null.
        ApiServiceProvider.createFlipApi()
            .getCourseInfo(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.provideMainScheduler())
            .subscribe(this::postAddWechatData, this::logError)
            .subscribeCommon()
    }

    /**
     * 提交用户行为
     */
    fun submitUserAction(userAction: String?, investId: Int?) {

        ApiFactory().configure().create()

        Retrofit.Builder()
            .baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.createHttpClient())
            .addConverterFactory(ConverterFactories.provideJsonConverterFactory())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(
                    IoScheduler.provideIoScheduler()
                )
            )
            .build()
            .create(InterestApi::class.java)
            .addInvest(RequestHelper.toJsonRequestBody(JSONObject().apply {
                // Both values go in one JSON body passed to addInvest, the same method
                // requestCommonDialog calls with no arguments.
                put("userAction", userAction)
                put("investId", investId)
            }))
            .subscribeOn(IoScheduler.provideIoScheduler())
            .observeOn(SchedulerProvider.provideMainScheduler())
            .subscribe({ ignoreResponse(it) }, { ignoreFailure(it) })
            .subscribeCommon()
    }

    /**
     * 提交弹框附加 id（用户点击了弹框内容）
     */
    fun submitAdditionId(additionId: String?) {
        // Reports which dialog content was clicked by its additionId. The reply is not used and
        // failures are swallowed.
        getApiService()
            .updateAddition(RequestHelper.toJsonRequestBody(JSONObject().apply { put("additionId", additionId) }))
            .observeOn(SchedulerProvider.provideMainScheduler())
            .subscribe({ ignoreResponse(it) }, { ignoreFailure(it) })
            .subscribeCommon()
    }

    /**
     * Failures are logged without crashing. addWechatData is
     * left unchanged.
     */
    private fun logError(it: Throwable) {
        ErrorLogger.error(it)
    }

    private fun postAddWechatData(it: CommonResponse<AddWechatBean>) {
        // setValue runs on the main scheduler chosen by observeOn in requestAddWechat.
        addWechatData.value = it.datas
    }

    /**
     * Runs on the main scheduler, as setValue requires, and a reply with datas replaces any dialog
     * already held.
     */
    private fun postCommonDialogData(it: CommonResponse<CommonDialogDataBean>) {
        // no pop-up for the user: nothing is posted, the observer reads the dialog's type
        it.datas?.let { dialog -> commonDialogData.value = dialog }
    }

    /**
     * Shared by submitAdditionId and submitUserAction, whose failures end here and are not
     * reported.
     */
    private fun ignoreFailure(it: Throwable) {
    }

    private fun ignoreResponse(it: CommonResponse<*>) {
    }

    /**
     * Used only by requestCommonDialog, whose errors are neither logged nor posted.
     */
    private fun ignoreError(it: Throwable) {
    }
}
