/*
 * Loads the user's space content from MySpaceApiService and publishes each result through
 * LiveData. Every load method builds its own Retrofit service, runs the request on
 * IoScheduler.io() through the call adapter, switches to SchedulerProvider.main() before setting a
 * field, then registers the subscription with addDisposable. loadUpdates fills updates,
 * loadCaptive fills currentItems and nextItems from one response, and loadNotes fills notes;
 * failures are only logged and leave the fields unchanged.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.library_model.renrabex_entity.MySpaceCaptiveEntity
import com.zalravia.library_model.renrabex_entity.SentenceEntity
import com.zalravia.library_model.readmode.AddNoteRequestBean

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import unnamed.ApiFactory
import unnamed.MySpaceApiService
import unnamed.CollectionUtils
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.NullLogger
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MySpaceViewModel : CommonViewModel() {
    /**
     * currentItems and nextItems are written together, only by loadCaptive.
     */
    val currentItems = MutableLiveData<List<HomeTodayUpdateEntity>>()
    val nextItems = MutableLiveData<List<HomeTodayUpdateEntity>>()
    val notes = MutableLiveData<List<AddNoteRequestBean>>()
    val updates = MutableLiveData<List<HomeTodayUpdateEntity>>()

    fun loadUpdates() {
        ApiFactory().configure().build()
        val service = Retrofit.Builder()
            .baseUrl(ApiFactory.baseUrl()).client(ApiFactory.client())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(MySpaceApiService::class.java)
        // No request body is sent; a response without datas sets updates to null.
        val disposable = service.getMySpaceFocusList()
                    .observeOn(SchedulerProvider.main())
                    .subscribe({ response: CommonResponse<List<HomeTodayUpdateEntity>> ->
                        updates.value = response.datas
                    }, { throwable: Throwable ->
                        NullLogger.log(throwable)
                    })
        addDisposable(disposable)
    }

    fun loadCaptive() {
        ApiFactory().configure().build()
        val service = Retrofit.Builder()
            .baseUrl(ApiFactory.baseUrl()).client(ApiFactory.client())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(MySpaceApiService::class.java)
        val disposable = service.getMyCaptiveList()
                    .observeOn(SchedulerProvider.main())
                    .subscribe({ response: CommonResponse<MySpaceCaptiveEntity> ->
                        currentItems.value = response.datas?.current
                        nextItems.value = response.datas?.next
                    }, { throwable: Throwable ->
                        NullLogger.log(throwable)
                    })
        addDisposable(disposable)
    }

    /**
     * Page size is fixed at 15; each page replaces notes rather than adding to earlier pages.
     */
    fun loadNotes(pageNum: Int?) {
        ApiFactory().configure().build()
        val service = Retrofit.Builder()
            .baseUrl(ApiFactory.baseUrl()).client(ApiFactory.client())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build().create(MySpaceApiService::class.java)
        // A missing datas or list falls back to CollectionUtils.emptyList(), so unlike the other
        // fields notes is never set to null by a successful response.
        val disposable = service.getSentenceList(
                        RequestHelper.toJsonRequestBody(JSONObject().apply {
                            put("pageNum", pageNum)
                            put("pageSize", 15)
                        })
                    )
                    .observeOn(SchedulerProvider.main())
                    .subscribe({ response: CommonResponse<SentenceEntity> ->
                        notes.value = response.datas?.list ?: CollectionUtils.emptyList()
                    }, { throwable: Throwable ->
                        NullLogger.log(throwable)
                    })
        addDisposable(disposable)
    }
}
