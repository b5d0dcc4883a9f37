/*
 * Loads the current user's subscription list for a timestamp and order type into subscribeList. A
 * null datas is replaced with an empty list, so a successful response never publishes null. Errors
 * go to handleError, and the subscription is registered with addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import unnamed.CollectionUtils
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession

class ProgramSubscribeViewModel : CommonViewModel(){

    var subscribeList = MutableLiveData<List<CategoryProgramContentEntity.DatasBean>?>()


    @SuppressLint("CheckResult")
    fun loadSubscribeItems(ts:Long,orderType:Int){
        getCommonApisInstance().run {
            var jObj = JSONObject()
            // The timestamp is sent as a string, while orderType stays an integer.
            jObj["timestamp"] = ts.toString()
            jObj["orderType"] = orderType
            jObj["userNo"] = UserSession.getUserNo()
            getSubscribeList(RequestHelper.toJsonRequestBody(jObj))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    subscribeList.postValue(it.datas ?: CollectionUtils.emptyList<CategoryProgramContentEntity.DatasBean>())
                },{
                    handleError(it)
                })
                .also { addDisposable(it) }

        }
    }
}
