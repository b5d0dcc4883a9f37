package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.bean.CalendarListDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class FlipCalendarActViewModel : HomeViewModel() {


    val calendarList = MutableLiveData<CalendarListDatas>()

    @SuppressLint("CheckResult")
    fun loadCalendar(params: JSONObject) {
        getFlipApi().queryCalendar(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({response ->
                calendarList.value = response.datas
            },{ error ->
                calendarList.value = CalendarListDatas()
                handleError(error)
            })
    }
}
