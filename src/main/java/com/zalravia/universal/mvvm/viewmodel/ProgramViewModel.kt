/*
 * Sends note and file requests through the service returned by getFlipRetrofitApi and reports the
 * results through LiveData or callbacks. Each method builds a JSON body, converts it with
 * RequestHelper.toJsonRequestBody, observes on the main thread and registers the subscription with
 * addDisposable. uploadFile and repeatRequest publish whole responses, and fetchByFileName
 * publishes only the datas list. addNote and checkAddNote call a success lambda instead. Most
 * failures show a toast, but fetchByFileName only logs, so a failed load leaves noteBeans as it
 * was without telling the user.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.readmode.AddNoteRequestBean
import unnamed.ErrorLogger
import unnamed.JsonUtils
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class ProgramViewModel : CommonViewModel() {

    /**
     * Receives the whole response of uploadFile, with its type argument left open.
     */
    val primaryResult = MutableLiveData<CommonResponse<*>>()

    /**
     * Receives the whole reportComment response triggered by repeatRequest.
     */
    val secondaryResult = MutableLiveData<CommonResponse<Any>>()

    val noteBeans = MutableLiveData<List<AddNoteRequestBean>>()

    @SuppressLint("CheckResult")
    fun uploadFile(prefix:String,filename:String){
        getFlipRetrofitApi()
            .run {
                val jObj: JSONObject = JSONObject()
                jObj["prefix"] = prefix
                jObj["filename"] = filename
                // Inside run the service is the implicit receiver, so this is the service's
                // request-body uploadFile, not a recursive call to this two-string method.
                uploadFile(RequestHelper.toJsonRequestBody(jObj))
            }
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                primaryResult.value =it
            },{
                showErrorToast(it)
            })
            .also { addDisposable(it) }
    }

    fun repeatRequest(){
        getFlipRetrofitApi().run {
            // The body is always an empty JSON object.
            var jObj = JSONObject()
            reportComment(RequestHelper.toJsonRequestBody(jObj))
        }
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                secondaryResult.value = it
            },{
                showErrorToast(it)
            })
            .also { addDisposable(it) }
    }

    fun addNote(entity:AddNoteRequestBean?,success:() -> Unit) {
        getFlipRetrofitApi()
            .run {
                // The bean is serialized and parsed back, so the body's keys are the bean's
                // serialized field names.
                val jObj = JsonUtils.fromJson(JsonUtils.toJson(entity),JSONObject::class.java)
                addSentence(RequestHelper.toJsonRequestBody(jObj))
            }
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // The callback runs only on success. Errors show a toast.
                success.invoke()
            },{
                showErrorToast(it)
            })
            .also { addDisposable(it) }
    }

    fun checkAddNote(entity:AddNoteRequestBean?,success:() -> Unit){
        getFlipRetrofitApi()
            .run {
                val jObj: JSONObject = JsonUtils.fromJson(JsonUtils.toJson(entity),JSONObject::class.java)
                // Builds the same body as addNote but sends it to removeSentence.
                removeSentence(RequestHelper.toJsonRequestBody(jObj))
            }.observeOn(SchedulerProvider.mainThread())
            .subscribe({
                success.invoke()
            },{
                showErrorToast(it)
            })
            .also { addDisposable(it) }
    }

    fun fetchByFileName(filename: String?){
        getFlipRetrofitApi()
            .run {
                val jObj: JSONObject = JSONObject()
                jObj["fileName"] = filename
                listSentences(RequestHelper.toJsonRequestBody(jObj))
            }
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // The list is assigned as received, with no null substitution.
                noteBeans.value = it.datas
            },{
                ErrorLogger.error(it)
            })
            .also { addDisposable(it) }
    }
}
