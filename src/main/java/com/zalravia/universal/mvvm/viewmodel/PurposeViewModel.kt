/*
 * Loads, submits and reports purpose data through InterestApi and exposes the results as LiveData.
 * Each of the three request methods builds its own Retrofit instance from ApiServiceProvider's
 * base URL and HTTP client, so the calls share no client state and can run in any order. Requests
 * run on IoScheduler.io() through the call adapter, and results arrive on SchedulerProvider.ui(),
 * where setValue is used. Every subscription is handed to the base class through addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.renrabex_entity.RouteInfoEntity
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.ApiServiceProvider
import unnamed.CollectionUtils
import unnamed.ConverterFactories
import unnamed.ErrorLogger
import unnamed.InterestApi
import unnamed.IoScheduler
import unnamed.PurposeModel
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ToastUtils

class PurposeViewModel : CommonViewModel() {
    val purposes = MutableLiveData<List<PurposeModel>>()
    val submitSuccess = MutableLiveData<Boolean>()
    val routeInfo = MutableLiveData<RouteInfoEntity?>()

    /**
     * Calls saveInterest and publishes the returned list to purposes. A null list counts as empty,
     * and an empty result leaves purposes unchanged, so observers get no new value. Failures are
     * only logged.
     */
    fun fetchPurposes() {
        val config = ApiServiceProvider
        ApiFactory().newBuilder().build()
        // The call adapter is created with IoScheduler.io(), so each request subscribes on that
        // scheduler without an explicit subscribeOn.
        val disposable = Retrofit.Builder()
            .baseUrl(config.baseUrl())
            .client(config.httpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build()
            .create(InterestApi::class.java)
            .saveInterest()
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                val list = response.datas ?: CollectionUtils.emptyList<Any>()
                if (!list.isEmpty()) {
                    purposes.setValue(response.datas)
                }
            }) { throwable ->
                ErrorLogger.log(throwable)
            }
        addDisposable(disposable)
    }

    /**
     * Posts {"outUrl": url} to uploadRoute and stores the returned datas in routeInfo, which may
     * then be null. On failure the error is only logged and routeInfo keeps its previous value.
     */
    fun submitOutUrl(url: String?) {
        val params = JSONObject().apply {
            put("outUrl", url)
        }
        val config = ApiServiceProvider
        ApiFactory().newBuilder().build()
        val disposable = Retrofit.Builder()
            .baseUrl(config.baseUrl())
            .client(config.httpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build()
            .create(InterestApi::class.java)
            .uploadRoute(
                RequestHelper.toJsonRequestBody(params)
            )
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                routeInfo.setValue(response.datas)
            }) { throwable ->
                ErrorLogger.log(throwable)
            }
        addDisposable(disposable)
    }


    /**
     * Sends ids as one string under "purposes". Any successful response sets submitSuccess to true
     * without checking its content, and nothing here sets it back to false. On failure the
     * throwable's message is shown as a toast rather than logged.
     */
    fun submitPurposes(ids: String) {
        val params = JSONObject().apply {
            put("purposes", ids)
        }

        val config = ApiServiceProvider
        ApiFactory().newBuilder().build()
        val disposable = Retrofit.Builder()
            .baseUrl(config.baseUrl())
            .client(config.httpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build()
            .create(InterestApi::class.java)
            .savePurpose(
                RequestHelper.toJsonRequestBody(params)
            )
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                submitSuccess.setValue(true)
            }) { throwable ->
                ToastUtils.show(throwable.message)
            }

        addDisposable(disposable)
    }
}
