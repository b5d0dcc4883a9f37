/*
 * Loads course and unit data for a part list screen through the Retrofit API from the parent view
 * model, and publishes each result into its own LiveData field. Each request turns a JSONObject
 * into a JSON request body, switches to the main thread with observeOn, and writes the response's
 * datas into the matching field. Most fetch methods return their field before the response
 * arrives, so callers must observe it rather than read it. All subscriptions go through
 * addDisposable, and failures go to handleError except for the coupon request, which only logs.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CourseCouponBean
import com.zalravia.library_model.bean.PartListDatas
import com.zalravia.library_model.bean.UnitInfoBean
import com.zalravia.library_model.bean.UnitPartPrepareDatas
import com.zalravia.library_model.bean.UnitResourceBean
import com.zalravia.library_model.bean.UnitVideoResourceBean
import com.zalravia.library_model.bean.UnitVoiceBean
import com.zalravia.library_model.bean.UserStudySituationDatas
import unnamed.ErrorLogger
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class PartListViewModel : QuestionInfoActViewModel() {
    /**
     * These fields are var, so they can be reassigned. The fetch methods return whichever instance
     * a field holds at call time, so replacing a field leaves observers of the old instance
     * without later results.
     */
    var unitVoice = MutableLiveData<UnitVoiceBean>()
    var unitPartPrepare = MutableLiveData<UnitPartPrepareDatas>()
    var partList = MutableLiveData<PartListDatas>()
    var unitInfo = MutableLiveData<UnitInfoBean>()
    var unitResource = MutableLiveData<UnitResourceBean>()
    /**
     * Fed by the same resource URL endpoint as unitResource, but kept separate so the results of
     * fetchUnitResourceAlt and fetchUnitResource never overwrite each other.
     */
    var unitResourceAlt = MutableLiveData<UnitResourceBean>()
    var unitVideoResource = MutableLiveData<UnitVideoResourceBean>()
    /**
     * Unlike the fields above, these are val, so these two LiveData instances stay fixed for the
     * view model's lifetime.
     */
    val userStudySituation = MutableLiveData<UserStudySituationDatas>()
    val courseCoupon = MutableLiveData<CourseCouponBean>()

    /**
     * 获取优惠券信息
     */
    @SuppressLint("CheckResult")
    fun loadCourseCoupon() {
        // Sends an empty JSON object as the body. On failure the error is only logged, not passed
        // to handleError, and courseCoupon keeps its previous value.
        addDisposable(
            getFlipRetrofitApi()
                .queryCourseCoupon(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ response: CommonResponse<CourseCouponBean> ->
                    courseCoupon.value = response.datas
                }) { e -> ErrorLogger.error(e) }
        )
    }

    @SuppressLint("CheckResult")
    fun fetchUnitResourceAlt(params: JSONObject): MutableLiveData<UnitResourceBean> {
        addDisposable(getFlipRetrofitApi()
            .queryResourceUrl(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // datas is written as it is, so a response without data sets the field to null for
                // observers.
                unitResourceAlt.value = it.datas
            }, {
                handleError(it)
            })
        )
        // Returned before the request finishes, and repeated calls return the same instance. Each
        // completed request replaces the previous value.
        return unitResourceAlt
    }

    @SuppressLint("CheckResult")
    fun fetchPartList(params: JSONObject): MutableLiveData<PartListDatas> {
        addDisposable(
            getFlipRetrofitApi()
                .queryUnitParts(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ it: CommonResponse<PartListDatas> ->
                    partList.value = it.datas
                }, {
                    // 处理请求错误信息
                    handleError(it)
                })
        )
        return partList
    }

    @SuppressLint("CheckResult")
    fun loadUserStudySituation() {
        // This subscription is passed to addDisposable, so clearing the ViewModel cancels it.
        addDisposable(getFlipRetrofitApi()
            .queryTodayStudySituation(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response: CommonResponse<UserStudySituationDatas> ->
                if (response.datas != null) {
                    // Only non-null data is posted, so a response without datas leaves the last
                    // known study situation in place instead of clearing it.
                    userStudySituation.value = response.datas
                }
            }) { e ->
                handleError(e)
            }
        )
    }

    /**
     * 学习资源
     */
    @SuppressLint("CheckResult")
    fun fetchUnitResource(params: JSONObject): MutableLiveData<UnitResourceBean> {
        addDisposable(getFlipRetrofitApi()
            .queryResourceUrl(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                unitResource.value = it.datas
            }, {
                // 处理请求错误信息
                handleError(it)
            })
        )
        return unitResource
    }

    /**
     * 获取单元信息
     */
    @SuppressLint("CheckResult")
    fun fetchUnitInfo(params: JSONObject): MutableLiveData<UnitInfoBean> {
        addDisposable(
            getFlipRetrofitApi()
                .queryUnitInfo(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ it: CommonResponse<UnitInfoBean> ->
                    unitInfo.value = it.datas
                }, {
                    // 处理请求错误信息
                    handleError(it)
                })
        )
        return unitInfo
    }

    /**
     * 获取语音讲解
     */
    @SuppressLint("CheckResult")
    fun fetchUnitVoice(params: JSONObject): MutableLiveData<UnitVoiceBean> {
        addDisposable(
            getFlipRetrofitApi()
                .queryVoiceExplain(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ it: CommonResponse<UnitVoiceBean> ->
                    unitVoice.value = it.datas
                }, {
                    handleError(it)
                })
        )
        return unitVoice
    }

    /**
     * 获取单元准备数据
     */
    @SuppressLint("CheckResult")
    fun fetchUnitPartPrepare(unitNo: String) {
        // Returns nothing, so callers must observe unitPartPrepare directly.
        addDisposable(
            getFlipRetrofitApi()
                .queryUnitWebResource(
                    RequestHelper.toJsonRequestBody(
                        JSONObject().apply {
                            // For unitNo "U12" the body sent is {"unitNo":"U12"}. Unlike the other
                            // fetches, the caller supplies only this value, not a whole
                            // JSONObject.
                            put("unitNo", unitNo)
                        }
                    )
                )
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                    {
                        unitPartPrepare.value = it.datas
                    }, {
                        handleError(it)
                    }
                )
        )
    }

    @SuppressLint("CheckResult")
    fun fetchUnitVideoResource(params: JSONObject): MutableLiveData<UnitVideoResourceBean> {
        // Calls getPassAuthUrl rather than queryResourceUrl, and passes the caller's params
        // through unchanged.
        addDisposable(
            getFlipRetrofitApi()
                .getPassAuthUrl(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                    {
                        unitVideoResource.value = it.datas
                    }, {
                        // 处理请求错误信息
                        handleError(it)
                    }
                )
        )
        return unitVideoResource
    }
}
