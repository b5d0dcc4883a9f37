/*
 * Calls the word-book collect and cancel endpoints and the unit-words query, and publishes results
 * through two LiveData fields. Both collect methods write to the same collectWords field, so an
 * observer can only tell them apart by the value. Cancelling posts a new, empty CollectWordDatas,
 * while collecting posts the response data with tag set to 1.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CollectWordDatas
import com.zalravia.library_model.bean.UnitWordDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

open class UnitWordsActViewModel : CommonViewModel() {


    val unitWords = MutableLiveData<UnitWordDatas>()
    val collectWords = MutableLiveData<CollectWordDatas>()


    /**
     * 收藏
     */
    @SuppressLint("CheckResult")
    fun loadCollectWords(params: JSONObject): MutableLiveData<CollectWordDatas> {

        // On success the response body is not read, and a freshly built CollectWordDatas is posted
        // to collectWords instead.
        getFlipRetrofitApi().cancelWordBookCollect(
            RequestHelper.toJsonRequestBody(params)
        )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                collectWords.value = CollectWordDatas()
            }, { e->
                showErrorToast(e)

            })

        return collectWords

    }




    /**
     * 收藏
     */
    @SuppressLint("CheckResult")
    fun loadCollectWordsPage(params: JSONObject): MutableLiveData<CollectWordDatas> {

        getFlipRetrofitApi().collectWordBook(
            RequestHelper.toJsonRequestBody(params)
        )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                httpResponse.datas?.tag = 1
                // The safe call skips the tag when datas is null, and in that case null is posted.
                collectWords.value =  httpResponse.datas
            }, { e->
                showErrorToast(e)

            })

        return collectWords

    }


    /**
     * 单元单词
     */
    @SuppressLint("CheckResult")
    fun loadUnitWords(params: JSONObject): MutableLiveData<UnitWordDatas> {

        // Failures go to handleError here, while both collect methods show a toast.
        getFlipRetrofitApi().queryUnitWords(
            RequestHelper.toJsonRequestBody(params)
        )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                unitWords.value = httpResponse.datas
            }, { e->
                handleError(e)

            })

        // This returns at once, and unitWords is filled later when the response comes back on the
        // main thread.
        return unitWords

    }

}
