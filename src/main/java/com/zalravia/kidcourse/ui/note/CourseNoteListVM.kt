/*
 * Requests one page of the user's notes by page number and posts the response's datas to
 * courseNoteLiveData on the main thread, sending errors to handleError. Every page goes to the
 * same LiveData, so the observer must track which page it asked for.
 */
package com.zalravia.kidcourse.ui.note

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseNoteListData

import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CourseNoteListVM: CommonViewModel() {

    val courseNoteLiveData = MutableLiveData<CourseNoteListData>()

    @SuppressLint("CheckResult")
    fun loadNotes(pageNum: Int):  MutableLiveData<CourseNoteListData>{
        getApiService().queryNoteList(RequestHelper.toJsonRequestBody(JSONObject().apply {
            this["pageNum"] = pageNum
        })).observeOn(SchedulerProvider.mainThread()).subscribe({
            courseNoteLiveData.value = it.datas
        },{
            handleError(it)
        }).apply {
            addDisposable(this)
        }
        return courseNoteLiveData
    }
}
