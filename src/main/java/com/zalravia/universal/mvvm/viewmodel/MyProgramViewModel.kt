/*
 * Loads a user's program data from the server and publishes each result through LiveData. Every
 * load method builds its own Retrofit ProgramApi service, posts a JSON body made by RequestHelper,
 * and switches to SchedulerProvider.main() before writing one field, then registers the
 * subscription with addDisposable. loadPrograms fills publishedPrograms, loadProgramsPage fills
 * programItems and loadUploadUser fills uploadUser, with no required call order.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.MyProgramDataEntity
import com.zalravia.library_model.renrabex_entity.MyProgramItemEntity
import com.zalravia.library_model.renrabex_entity.PublishedProgramItemEntity
import com.zalravia.library_model.renrabex_entity.UploadUserEntity

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import unnamed.ApiFactory
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.NullLogger
import unnamed.ProgramApi
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MyProgramViewModel : CommonViewModel() {
    /**
     * Holds one page of upload items from loadProgramsPage; it becomes null when the response
     * carries no datas.
     */
    var programItems = MutableLiveData<List<MyProgramItemEntity>>()
    val uploadUser = MutableLiveData<UploadUserEntity>()
    val publishedPrograms = MutableLiveData<List<PublishedProgramItemEntity>>()

    /**
     * Always requests page 1 with pageSize defaulting to 100; a null or empty userNo is left out,
     * so loadPrograms() sends only pageSize 100 and pageNum 1, while loadPrograms(20, "u1") also
     * sends userNo u1.
     */
    fun loadPrograms(pageSize: Int? = 100, userNo: String? = "") {
        ApiFactory().configure().build()
        // A new service is built on every call, and the call adapter subscribes each request on
        // IoScheduler.io(), so the network work leaves the caller's thread.
        val apiService = Retrofit.Builder().baseUrl(ApiFactory.baseUrl())
            .client(ApiFactory.client())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ProgramApi::class.java)
        RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("pageSize", pageSize)
                put("pageNum", 1)
                if (!userNo.isNullOrEmpty()) {
                    put("userNo", userNo)
                }
            }).let {
                // LiveData.value may only be set on the main thread, hence the switch to
                // SchedulerProvider.main(); on error a toast is shown and publishedPrograms keeps
                // its old value.
                val disposable = apiService.getColumnList(it)
                    .observeOn(SchedulerProvider.main())
                    .subscribe({ response: CommonResponse<List<PublishedProgramItemEntity>> ->
                        publishedPrograms.value = response.datas
                    }, { throwable: Throwable -> showErrorToast(throwable) })
                addDisposable(disposable)
            }
    }

    /**
     * Page size is fixed at 15 and only pageNum varies; each result replaces programItems instead
     * of appending, so a caller showing several pages must merge them itself.
     */
    fun loadProgramsPage(pageNum: Int?) {
        ApiFactory().configure().build()
        val apiService = Retrofit.Builder().baseUrl(ApiFactory.baseUrl())
            .client(ApiFactory.client())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ProgramApi::class.java)
        RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("pageNum", pageNum)
                put("pageSize", 15)
            }).let {
                // Failures are only logged, so observers see no change when a request fails.
                val disposable = apiService.getUploadList(it)
                    .observeOn(SchedulerProvider.main())
                    .subscribe({ response: CommonResponse<MyProgramDataEntity> ->
                        programItems.value = response.datas?.list
                    }, { throwable: Throwable -> NullLogger.log(throwable) })
                addDisposable(disposable)
            }
    }

    /**
     * Sends only userNo; datas goes straight into uploadUser, so a response without datas sets it
     * to null.
     */
    fun loadUploadUser(userNo: String) {
        ApiFactory().configure().build()
        val apiService = Retrofit.Builder().baseUrl(ApiFactory.baseUrl())
            .client(ApiFactory.client())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(ProgramApi::class.java)
        RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("userNo", userNo)
            }).let {
                val disposable = apiService.getColumnUserInfo(it)
                    .observeOn(SchedulerProvider.main())
                    .subscribe({ response: CommonResponse<UploadUserEntity> ->
                        uploadUser.value = response.datas
                    }, { throwable: Throwable -> NullLogger.log(throwable) })
                addDisposable(disposable)
            }
    }
}
