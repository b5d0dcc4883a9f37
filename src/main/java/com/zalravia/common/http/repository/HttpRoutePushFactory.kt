/*
 * Turns a unit number into a ProgramInfoTable and opens the matching screen. requestUnit first
 * looks in the shared InterestLessonUtil. On a miss it posts a query through apiService, and
 * handleResponse then calls handleResource or shows a toast. The companion holds apiService and
 * interestLessonUtil, which are shared by every instance. Each instance keeps at most one pending
 * subscription, and that subscription is disposed when a new request starts or when its lifecycle
 * reaches ON_DESTROY.
 */
package com.zalravia.common.http.repository

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.db.ProgramInfoTable

import unnamed.ApiService
import unnamed.ApiServiceProvider
import unnamed.Disposable
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ViewUtils

class HttpRoutePushFactory : LifecycleObserver {
    /**
     * Holds the latest network query so it can be cancelled later. It stays null while every
     * lookup is answered locally.
     */
    private var disposable : Disposable? = null

    companion object {
        /**
         * Created once when the companion initialises, then reused by all instances.
         */
        private val apiService = getApiService()
        /**
         * Stays null until it is set. While it is null, every requestUnit call goes to the
         * network.
         */
        private var interestLessonUtil : InterestLessonUtil? = null

        fun setInterestLessonUtil(interestLessonUtil : InterestLessonUtil){
            this.interestLessonUtil = interestLessonUtil
        }

        /**
         * A successful response with null datas shows the empty-data toast. An unsuccessful
         * response shows the generic failure toast whether or not it has data.
         */
        private fun handleResponse(httpRoutePush: HttpRoutePushFactory, response: CommonResponse<ProgramInfoTable>) {
            if (response.isSuccess) {
                val programInfoTable: ProgramInfoTable? =
                    response.datas
                if (programInfoTable != null) {
                    httpRoutePush.handleResource(programInfoTable)
                } else {
                    ViewUtils.showSystemToast("查询数据对象为空~")
                }
            } else {
                ViewUtils.showSystemToast("网络请求失败,请稍后重试~")
            }
        }

        /**
         * Every error, whatever its type, gives the same toast as an unsuccessful response.
         */
        private fun handleError(e: Throwable) {
            ViewUtils.showSystemToast("网络请求失败,请稍后重试~")
        }

        private fun getApiService(): ApiService {
            return ApiServiceProvider.createFlipApi()
        }

        /**
         * The caller must keep the returned instance, because only that instance is registered to
         * be disposed on destroy.
         */
        fun attachToLifecycle(lifecycle: Lifecycle): HttpRoutePushFactory {
            return HttpRoutePushFactory().also { lifecycle.addObserver(it) }
        }

        /**
         * Replaces the shared lookup helper for all instances, not just the returned one.
         */
        fun attachToActivity(activity: AppCompatActivity): HttpRoutePushFactory {
            setInterestLessonUtil(InterestLessonUtil.attachToActivity(activity))
            return attachToLifecycle(activity.lifecycle)
        }
    }

    // Opens the target for the resource type: 1/2 lesson pages, 3 web page
    private fun handleResource(programInfoTable: ProgramInfoTable) {
        // Any other value, for example 0 or 4, only shows a toast that includes the value.
        when(programInfoTable.resourceType){
            1-> {
                RouteNavigator.openLessonInterest(false,programInfoTable.unitNo )
            }
            2-> {
                RouteNavigator.openLessonInterest(true,programInfoTable.unitNo )
            }
            3-> {
                RouteNavigator.openWebWithTitle(programInfoTable.resourceUrl,programInfoTable.unitTitle)
            }
            else->{
                ViewUtils.showSystemToast("数据类型未匹配: "+programInfoTable.resourceType)
            }
        }

    }

    fun requestUnit(unitNo : String) {
        // Cancels a query that is still running, so its late response cannot open a second screen
        // after this request.
        if (disposable != null && !disposable!!.isDisposed){
            if (disposable != null) {
                disposable!!.dispose()
            }
        }

        // A local hit opens the target at once with no network call.
        val programInfoTable : ProgramInfoTable? =
            interestLessonUtil?.findProgramByUnitNo(unitNo)
        if(programInfoTable != null){
            handleResource(programInfoTable)
        }else{
            // Only the unitNo key is sent. The result is observed on SchedulerProvider.io(), so
            // handleResponse and handleError run on that scheduler.
            val mReq = JSONObject()
            mReq["unitNo"] = unitNo
            // 将 JSON 对象转换为请求体
            disposable = apiService.queryProgramInfo(RequestHelper.toJsonRequestBody(mReq))
                .observeOn(SchedulerProvider.io())
                .subscribe({ response ->
                    handleResponse(this, response)
                }, { e ->
                    handleError(e)
                })
        }

    }


    /**
     * Runs when the observed lifecycle is destroyed, so a response that arrives afterwards is not
     * delivered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (disposable != null && !disposable!!.isDisposed){
            if (disposable != null) {
                disposable!!.dispose()
            }
        }
    }


 }
