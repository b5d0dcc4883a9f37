package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseTeacherBean
import com.zalravia.library_model.bean.VersionInfoDatas
import com.zalravia.library_model.renrabex_entity.MainMinePageDatas
import com.zalravia.library_model.renrabex_entity.MessagePusgDatas
import unnamed.MutedLog
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MineViewModel : CommonViewModel() {

    private val notificationText: MutableLiveData<String> = MutableLiveData()
    val notification: LiveData<String> = notificationText
    val messageCount = MutableLiveData<Int>() // 新增消息数量LiveData

    init {
        notificationText.value = "This is notifications Fragment"
    }

    fun loadUnreadCount() {
        addDisposable(getFlipApi().countUnreadMessages(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                if (it.isSuccess && ((it.datas as ArrayMap<*, *>?)?.containsKey("count") == true)) {
                    val value = if (it.datas != null) (it.datas as ArrayMap<*, *>)["count"] else null
                    value?.let { value ->
                        if (value is Number) {
                            messageCount.postValue(value.toInt())
                        }
                    }
                }
            }) { error ->
                var message = "网络加载异常,请稍后重试~"
                error?.let {
                    message = error.message ?: message
                }
                MutedLog.error(message)
            })
    }

    var courseTeacher = MutableLiveData<CourseTeacherBean>()

    var versionInfo = MutableLiveData<VersionInfoDatas>()

    @SuppressLint("CheckResult")
    fun loadVersion(): MutableLiveData<VersionInfoDatas> {
        getFlipApi().getNewestVersion(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                this@MineViewModel.versionInfo.value = response.datas
            }) {
                handleError(it)
            }
        return versionInfo
    }

    var minePage = MutableLiveData<MainMinePageDatas>()

    var messagePush = MutableLiveData<MessagePusgDatas>()

}
