/*
 * Drives the add, edit, rename and overview requests for a note screen. Each public method follows
 * the same path: build a NoteApi from the ApiServiceProvider settings, send a JSON body, observe
 * on the main scheduler and pass the outcome to a companion handler. The four LiveData fields are
 * independent, so observers of one never see another request's result. Calls may overlap in any
 * order, because no request reads state that another one writes.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.NodeOverViewInfo
import com.zalravia.library_model.readmode.AddNoteRequestBean
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiServiceProvider
import unnamed.ConverterFactories
import unnamed.IoScheduler
import unnamed.JsonUtils
import unnamed.NoteApi
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.ApiFactory

/**
 * Each request builds its own Retrofit service. Results reach observers through the LiveData
 * fields, and failures go to showToast without touching those fields.
 */
class AddOrEditNodeViewModel : CommonViewModel() {

    /**
     * addResult, editResult and renameResult carry the server's isSuccess flag, so false means the
     * call completed but was rejected, not that it failed in transit.
     */
    val addResult = MutableLiveData<Boolean>()
    val editResult = MutableLiveData<Boolean>()
    val renameResult = MutableLiveData<Boolean>()
    /**
     * Set from the datas of a successful overview response; the error path leaves the previous
     * value in place.
     */
    val nodeOverView = MutableLiveData<NodeOverViewInfo>()

    fun addNote(addNoteRequestBean: AddNoteRequestBean) {
        // built and discarded before the service is created
        ApiFactory().configure().build()
        // The call adapter subscribes on the IO scheduler, so the request runs off the calling
        // thread; observeOn below then brings results back to the main thread, where
        // LiveData.value must be set.
        val noteApi = Retrofit.Builder()
            .baseUrl(ApiServiceProvider.baseUrl())
            .client(ApiServiceProvider.okHttpClient())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
            .build()
            .create(NoteApi::class.java)
        // The bean is turned into a JSON string and parsed back as a JSONObject, so the body
        // carries the bean's fields in the same form that renameNode and loadDetail build by hand.
        addDisposable(
            noteApi
                .addNote(RequestHelper.toJsonRequestBody(JsonUtils.fromJson(JsonUtils.toJson(addNoteRequestBean), JSONObject::class.java)))
                .observeOn(SchedulerProvider.main())
                .subscribe(
                    { response -> onAddNoteSuccess(this, response) },
                    { e -> onAddNoteError(this, e) }
                )
        )
    }

    fun renameNode(id: Int?, fileName: String?) {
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
                .removeNote(RequestHelper.toJsonRequestBody(JSONObject().apply {
                    // The body is built field by field, and id and fileName go in exactly as
                    // passed, nulls included.
                    put("id", id)
                    put("fileName", fileName)
                }))
                .observeOn(SchedulerProvider.main())
                .subscribe(
                    { response -> onRenameSuccess(this, response) },
                    { e -> onRenameError(this, e) }
                )
        )
    }

    /**
     * Same flow as addNote, but the body goes to updateNote and the outcome lands in editResult,
     * so a screen can tell an edit from a create.
     */
    fun editNote(addNoteRequestBean: AddNoteRequestBean) {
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
                .updateNote(RequestHelper.toJsonRequestBody(JsonUtils.fromJson(JsonUtils.toJson(addNoteRequestBean), JSONObject::class.java)))
                .observeOn(SchedulerProvider.main())
                .subscribe(
                    { response -> onEditSuccess(this, response) },
                    { e -> onEditError(this, e) }
                )
        )
    }

    /**
     * Sends an empty JSON object, so the body names no particular note; the builder chain is
     * inlined here instead of being kept in a local.
     */
    fun loadDetail() {
        // built and discarded before the service is created
        ApiFactory().configure().build()
        addDisposable(
            Retrofit.Builder()
                .baseUrl(ApiServiceProvider.baseUrl())
                .client(ApiServiceProvider.okHttpClient())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()))
                .build()
                .create(NoteApi::class.java)
                .getNoteOverview(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.main())
                .subscribe(
                    { response -> onLoadDetailSuccess(this, response) },
                    { e -> onLoadDetailError(this, e) }
                )
        )
    }

    /**
     * Handlers take the view model as a parameter instead of capturing it, and each one writes
     * only its own LiveData or calls showToast.
     */
    companion object {

        private fun onAddNoteSuccess(viewModel: AddOrEditNodeViewModel, response: CommonResponse<*>) {
            // Posts false, rather than nothing, when the server answers without success.
            viewModel.addResult.value = response.isSuccess
        }

        private fun onAddNoteError(viewModel: AddOrEditNodeViewModel, e: Throwable) {
            // Falls back to fixed text when the throwable carries no message.
            viewModel.showToast(e.message ?: "未知错误")
        }

        private fun onRenameSuccess(viewModel: AddOrEditNodeViewModel, response: CommonResponse<*>) {
            viewModel.renameResult.value = response.isSuccess
        }

        private fun onRenameError(viewModel: AddOrEditNodeViewModel, e: Throwable) {
            viewModel.showToast(e.message ?: "未知错误")
        }

        private fun onEditSuccess(viewModel: AddOrEditNodeViewModel, response: CommonResponse<*>) {
            viewModel.editResult.value = response.isSuccess
        }

        private fun onEditError(viewModel: AddOrEditNodeViewModel, e: Throwable) {
            viewModel.showToast(e.message ?: "未知错误")
        }

        private fun onLoadDetailSuccess(viewModel: AddOrEditNodeViewModel, response: CommonResponse<NodeOverViewInfo>) {
            viewModel.nodeOverView.value = response.datas
        }

        private fun onLoadDetailError(viewModel: AddOrEditNodeViewModel, e: Throwable) {
            // Uses a longer fallback text than the other error handlers in this class.
            viewModel.showToast(e.message ?: "未知错误，请稍后重试")
        }
    }


}
