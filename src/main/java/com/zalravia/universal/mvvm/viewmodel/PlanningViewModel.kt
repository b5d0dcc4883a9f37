/*
 * Loads recent updates, extended user info and today's study situation from the API returned by
 * getFlipRetrofitApi, and writes each into its own LiveData. Every loader sends a JSON body,
 * switches to the main thread before writing, and passes its subscription to addDisposable. The
 * loaders handle errors differently: one drops them, one shows a toast and one calls handleError.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.UserStudySituationDatas
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.library_model.renrabex_entity.MainMinePageDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class PlanningViewModel : CommonViewModel() {
    /**
     * loadMinePage returns this same object so that callers can observe it directly.
     */
    var mainMinePageData = MutableLiveData<MainMinePageDatas>()

    val todayUpdates = MutableLiveData<List<HomeTodayUpdateEntity>>()
    val studySituation = MutableLiveData<UserStudySituationDatas>()

    /**
     * limit defaults to 2. A null payload is written through as null, and errors leave the current
     * value unchanged.
     */
    fun loadTodayUpdates(limit: Int? = 2) {
        val disposable = getFlipRetrofitApi()
            .fetchHistoryList(
                RequestHelper.toJsonRequestBody(
                    JSONObject()
                        .apply { put("limit", limit) }
                )
            )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response: CommonResponse<*> ->
                    todayUpdates.value = response.datas as List<HomeTodayUpdateEntity>?
                },
                { /* errors are ignored */ }
            )
        addDisposable(disposable)
    }


    @SuppressLint("CheckResult")
    fun loadMinePage(): MutableLiveData<MainMinePageDatas> {

        val disposable = getFlipRetrofitApi().queryExtUserInfo(
            RequestHelper.toJsonRequestBody(JSONObject())
        ).observeOn(SchedulerProvider.mainThread()).subscribe({ t: CommonResponse<*> ->
            mainMinePageData.value = t.datas as MainMinePageDatas?
        }, {
            showErrorToast(it)
        })
        addDisposable(disposable)
        // Returned at once; its value arrives later, on the main thread.
        return mainMinePageData
    }


    @SuppressLint("CheckResult")
    fun loadStudySituation(params: JSONObject) {

        // params is sent exactly as given, with no keys added.
        val disposable = getFlipRetrofitApi().queryTodayStudySituation(
            RequestHelper.toJsonRequestBody(params)
        ).observeOn(SchedulerProvider.mainThread()).subscribe({ t: CommonResponse<*> ->
            if (t.datas != null) {
                // Guarded so that a missing payload keeps the previous study situation instead of
                // clearing it.
                studySituation.value = t.datas as UserStudySituationDatas?
            }
        }, {
            handleError(it)
        })
        addDisposable(disposable)

    }


}
