/*
 * Fetches program data through Retrofit and RxJava and publishes it in two LiveData fields.
 * loadLatestByTimestamp fills latestDatas. loadProgramByFileName and loadProgramById both write
 * programItems, so the response that arrives last replaces the other. Each call moves its result
 * to the main thread before setting a value, passes failures to handleError and registers its
 * subscription with addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.ProgramLatestDatas
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.CollectionUtils
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.ApiFactory
import unnamed.ApiServiceProvider
import unnamed.ProgramApiService
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class ProgramLatestVM : CommonViewModel() {

    /**
     * Holds the datas of the recent-updates response. It is set with value, which the preceding
     * observeOn onto the main thread allows.
     */
    val latestDatas = MutableLiveData<ProgramLatestDatas>()

    /**
     * Nullable because loadProgramByFileName stores datas as received, which may be null.
     * loadProgramById instead skips a null datas and wraps the result with CollectionUtils.asList.
     */
    val programItems = MutableLiveData<List<CategoryProgramItemEntity.DatasBean>?>()

    @SuppressLint("CheckResult")
    fun loadLatestByTimestamp(ts:Long){
        // The timestamp goes in the query map as a string, so 42L is sent as "42". The JSON body
        // is an empty object.
        var map = hashMapOf(Pair("timeStamp", ts.toString()))
        getCommonApisInstance()
            .queryRecentUpdates(RequestHelper.toJsonRequestBody(JSONObject()),map)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ t ->
                latestDatas.value = t.datas
            }, { t ->
                handleError(t)
            }).also { addDisposable(it) }
    }

    @SuppressLint("CheckResult")
    fun loadProgramByFileName(l:String){
        // The name is passed unchanged under the key "fileNameStr".
        var map = hashMapOf(Pair("fileNameStr", l))
        getCommonApisInstance()
            .fetchByFilenames(map)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                programItems.value = it.datas
            },{
                handleError(it)
            })
        .also{addDisposable(it)}
    }

    fun loadProgramById(l:String?){
        // built for its side effects only, the result is not used
        ApiFactory().configure().build()
        // This builds its own Retrofit on the flipped base URL instead of the shared
        // getCommonApisInstance() service. Calls run on IoScheduler and are moved to the main
        // thread below.
        var retrofit = Retrofit.Builder()
            .baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.createHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(
                    IoScheduler.scheduler()
                )
            )
            .build()

        // The service is created again on every call, so each load by id builds a new Retrofit
        // instance and HTTP client.
        var apiService = retrofit.create(ProgramApiService::class.java)
        var jObj = JSONObject()
        // l is nullable and is put into the body without a check.
        jObj["id"] = l

        apiService
            .queryUploadItemDetail(RequestHelper.toJsonRequestBody(jObj))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // A null datas leaves programItems untouched, so observers keep the previous list.
                it.datas?.let { it1 ->
                    programItems.value = CollectionUtils.asList(it1)
                }
            },{
                handleError(it)
            })
        .also { addDisposable(it) }
    }
}
