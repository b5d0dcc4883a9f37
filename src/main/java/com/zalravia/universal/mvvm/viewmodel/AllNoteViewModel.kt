/*
 * Loads one page of notes and exposes it as a list. loadNotes builds a NoteApi, posts pageNum and
 * pageSize as JSON and sends the result to companion handlers on the main scheduler. Success
 * always writes notes, while errors reach the user only for the first page.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.library_model.readmode.AllNoteBean
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiServiceProvider
import unnamed.CollectionUtils
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.NoteApi
import unnamed.NullLogger
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ApiFactory

class AllNoteViewModel : CommonViewModel() {
    val notes = MutableLiveData<List<AddNoteRequestBean>>()

    /**
     * The defaults request page 1 with 10 entries; if null is passed explicitly, a null field goes
     * into the body.
     */
    fun loadNotes(pageNum: Int? = 1, pageSize: Int? = 10) {
        // built and discarded before the service is created
        ApiFactory().configure().build()
        val noteApi = Retrofit.Builder()
            .baseUrl(ApiServiceProvider.baseUrl())
            .client(ApiServiceProvider.okHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build()
            .create(NoteApi::class.java)
        addDisposable(
            noteApi
                .listAllNotes(RequestHelper.toJsonRequestBody(JSONObject().apply {
                    put("pageNum", pageNum)
                    put("pageSize", pageSize)
                }))
                .observeOn(SchedulerProvider.main())
                .subscribe(
                    { response -> onNotesSuccess(this, response) },
                    { e -> onListError(pageNum, this, e) }
                )
        )
    }

    companion object {

        private fun onNotesSuccess(viewModel: AllNoteViewModel, response: CommonResponse<AllNoteBean>) {
            // A missing datas or list yields an empty list, so observers get a list value for
            // every successful response.
            viewModel.notes.value = response.datas?.list
                ?: CollectionUtils.emptyList()
        }

        private fun onListError(pageNum: Int?, viewModel: AllNoteViewModel, e: Throwable) {
            // With pageNum 1 a failure reaches handleError; with pageNum 2 or null it is only
            // logged, and notes keeps its last value.
            if (pageNum != null && pageNum == 1) viewModel.handleError(e)
            NullLogger.logError(e)
        }
    }
}
