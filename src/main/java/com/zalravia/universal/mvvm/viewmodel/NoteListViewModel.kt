/*
 * Fetches the notes stored for one file name and publishes them through the notes LiveData. Each
 * call builds its own Retrofit client, runs the request on the IO scheduler, delivers the result
 * on the main thread and passes the subscription to addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.readmode.AddNoteRequestBean
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiFactory
import unnamed.ApiServiceProvider
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.NoteApi
import unnamed.RequestHelper
import unnamed.SchedulerProvider

open class NoteListViewModel : CommonViewModel() {
    /**
     * Set only on the main thread; a missing payload becomes an empty list rather than null.
     */
    val notes = MutableLiveData<List<AddNoteRequestBean>>()


    /**
     * The request body is a JSON object with the single key fileName, and a new Retrofit instance
     * is built on every call.
     */
    fun loadNotes(fileName: String) {
        ApiFactory().initConfig().build()
        val disposable = Retrofit.Builder()
            .baseUrl(ApiServiceProvider.getFlippedBaseUrl())
            .client(ApiServiceProvider.okHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build()
            .create(NoteApi::class.java).listNotes(
                RequestHelper.toJsonRequestBody(JSONObject().apply { put("fileName", fileName) })
            )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response: CommonResponse<*> ->
                    notes.value =
                        response.datas as List<AddNoteRequestBean>? ?: emptyList()
                },
                { handleError(it) }
            )
        // On failure handleError runs and notes keeps its previous value.
        addDisposable(disposable)
    }
}
