/*
 * Loads the selectable classifys, saves the chosen columns, and saves chosen categories to receive
 * columns back. Each public method builds its own InterestApi on the flipped base URL and observes
 * results on the main thread. Results reach observers through three LiveData fields: classifys,
 * updateSuccess and columns. saveCategorys also runs a caller callback after columns is set, and
 * every subscription is passed to addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.ClassifyBean
import com.zalravia.library_model.bean.ColumnBean
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.IoScheduler
import unnamed.ConverterFactories
import unnamed.ErrorLogger
import unnamed.InterestApi
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class UserSelectedClassifyViewModel : CommonViewModel() {

    /**
     * Only changed by a successful response, so a failed or unsuccessful load keeps the previous
     * list.
     */
    var classifys = MutableLiveData<List<ClassifyBean>?>()
    /**
     * Written by saveColumns: the response's success flag on delivery, false on error.
     */
    val updateSuccess = MutableLiveData<Boolean>()
    /**
     * Filled only by saveCategorys, one ColumnBean per key of the response map.
     */
    val columns = MutableLiveData<List<ColumnBean>>()

    fun fetchClassifys() {
        ApiFactory().configure().create()
        // A new Retrofit instance is built on every call. createWithScheduler(io) subscribes the
        // request on the IO scheduler, so only observeOn is added below.
        val api: InterestApi = Retrofit.Builder()
                .baseUrl(ApiServiceProvider.getFlippedBaseUrl())
                .client(ApiServiceProvider.okHttpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
                .build()
                .create(InterestApi::class.java)
        val disposable = api.getColumnList(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { t: CommonResponse<List<ClassifyBean>> -> onClassifysLoaded(t) },
                        { t: Throwable -> onClassifysError(t) })
        addDisposable(disposable)
    }

    /**
     * A throwable without a message shows a fixed fallback toast instead; otherwise its message is
     * shown as-is.
     */
    private fun onClassifysError(t: Throwable) {
        t.message?.let {
            showToast(it)
        } ?: kotlin.run {
            showToast("未知错误，稍后重试")
        }
    }

    private fun onClassifysLoaded(t: CommonResponse<List<ClassifyBean>>) {
        // An unsuccessful response is dropped silently, with no toast and no change to classifys.
        if (t.isSuccess) classifys.value = t.datas
    }

    /**
     * selectIds is sent unchanged under the "columns" key, so the caller decides its format.
     */
    fun saveColumns(selectIds: String) {
        ApiFactory().configure().create()
        val api: InterestApi = Retrofit.Builder()
                .baseUrl(ApiServiceProvider.getFlippedBaseUrl())
                .client(ApiServiceProvider.okHttpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
                .build()
                .create(InterestApi::class.java)
        val request = api
                .saveInterest(
                        RequestHelper.toJsonRequestBody(JSONObject().apply { put("columns", selectIds) }))
        val observable = request
                .observeOn(SchedulerProvider.mainThread())
        val disposable = observable
                .subscribe(
                        { t: CommonResponse<*> -> onUpdateSuccess(t) },
                        { t: Throwable -> onUpdateError(t) })
        addDisposable(disposable)
    }

    /**
     * Sends selectIds under "categorys" and turns the returned name-to-classifys map into columns.
     * On error it only logs, so success is not called and columns is unchanged.
     */
    fun saveCategorys(selectIds: String, success: () -> Unit) {
        ApiFactory().configure().create()
        val api: InterestApi = Retrofit.Builder()
                .baseUrl(ApiServiceProvider.getFlippedBaseUrl())
                .client(ApiServiceProvider.okHttpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
                .build()
                .create(InterestApi::class.java)
        val request = api
                .getInterestList(RequestHelper.toJsonRequestBody(JSONObject().apply { put("categorys", selectIds) }))
        val observable = request
                .observeOn(SchedulerProvider.mainThread())
        val disposable = observable
                .subscribe(
                        { t: CommonResponse<Map<String, List<ClassifyBean>>> -> onColumnsLoaded(t, success) },
                        { t: Throwable -> onColumnsError(t) })
        addDisposable(disposable)
    }

    private fun onColumnsError(t: Throwable) {
        ErrorLogger.log(t.message)
    }

    private fun onColumnsLoaded(
        t: CommonResponse<Map<String, List<ClassifyBean>>>,
        success: () -> Unit) {
        ErrorLogger.log(t.datas)
        // Each entry becomes a column; its category id comes from the first classify, if any.
        this.columns.value = t.datas?.map {
            // For example, key "News" with classifys whose first categoryId is "5" gives
            // ColumnBean("News", "5", copy of that list), while an empty list gives categoryId "".
            ColumnBean(
                    name = it.key,
                    categoryId = it.value.firstOrNull()?.categoryId ?: "",
                    classifyList = it.value.toMutableList()
            )
        }
        // Runs after columns is set, so the callback can read the new value.
        success()
    }

    /**
     * Set from the success flag of the delivered response.
     */
    private fun onUpdateSuccess(t: CommonResponse<*>) {
        updateSuccess.value = t.isSuccess
    }

    /**
     * Reports failure as false, the same value an unsuccessful response produces, so observers
     * cannot tell the two apart.
     */
    private fun onUpdateError(t: Throwable) {
        updateSuccess.value = false
    }
}
