/*
 * Routes a program unit to the matching screen. loadByUnitNo first asks the shared lessonUtil
 * helper for the unit; if that gives a table, it dispatches at once. Otherwise it queries the
 * server, observes the reply on the main thread, and handleResponse either passes a non-null table
 * to dispatchProgram or shows a toast. The companion holds one api service and one helper shared
 * by every instance. Each instance is a lifecycle observer, so a pending query is disposed on
 * destroy.
 */
package com.zalravia.fanzhuan.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.db.ProgramInfoTable
import unnamed.ApiService
import unnamed.Disposable
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ApiServiceProvider
import unnamed.ViewUtils

/**
 * 功能：实现活动页路由的统一管理
 */
class HttpRoutePushFactory :LifecycleObserver{

    companion object{
        /**
         * This is replaced on each bindActivity call, which affects every existing instance. It
         * stays null if only createFor is used, and then every load goes to the network.
         */
        private var lessonUtil: InterestLessonUtil? = null
        private val apiService = createApiService()

        fun createApiService(): ApiService {
            return ApiServiceProvider.createFlipApi()
        }

        /**
         * 绑定生命周期
         */
        fun createFor(lifecycle: Lifecycle): HttpRoutePushFactory {
            val service=HttpRoutePushFactory()
            lifecycle.addObserver(service)
            return service
        }

        fun bindActivity(activity: AppCompatActivity): HttpRoutePushFactory {
            lessonUtil = InterestLessonUtil.bindToActivity(activity)
            return createFor(activity.lifecycle)
        }

        fun handleResponse(
            service: HttpRoutePushFactory,
            response: CommonResponse<ProgramInfoTable>
        ) {
            if (response.isSuccess) {
                val table = response.datas
                if (table != null) {
                    service.dispatchProgram(table)
                } else {
                    ViewUtils.showSystemToast("查询数据对象为空~")
                }
            } else {
                ViewUtils.showSystemToast("网络请求失败,请稍后重试~")
            }
        }

        fun handleError(throwable: Throwable) {
            ViewUtils.showSystemToast("网络请求失败,请稍后重试~")
        }
    }

    private var disposable : Disposable? =null

    fun loadByUnitNo(unitNo: String){
        // Cancels an earlier query that is still in flight, so only the latest unit's reply
        // reaches dispatchProgram.
        if (disposable!=null && !disposable!!.isDisposed){
            disposable!!.dispose()
        }
        val table=lessonUtil?.findProgramByUnit(unitNo)
        if (table!=null){
            dispatchProgram(table)
        }else{
            disposable=apiService.queryProgramInfo(RequestHelper.toJsonRequestBody(JSONObject().also {
                it["unitNo"]=unitNo
            }))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ r -> handleResponse(this, r) }, { e ->handleError(e) })
        }
    }

    /***
     * 跳转路由,执行对应操作
     */
    fun dispatchProgram(table: ProgramInfoTable){
        // Types 1 and 2 open the same lesson page and differ only in the boolean flag. Type 3
        // opens a web page with the unit's url and title. Any other value, such as 4, only shows a
        // toast naming it.
        when(table.resourceType){
            1->{
                //跳转课程详情
                RouteNavigator.openLessonInterest(false,table.unitNo)
            }
            2->{
                //跳转课程详情
                RouteNavigator.openLessonInterest(true,table.unitNo)
            }
            3->{
                //跳转 H5 页面
                RouteNavigator.openWebWithTitle(table.resourceUrl,table.unitTitle)
            }
            else->{
                ViewUtils.showSystemToast("数据类型未匹配: ${table.resourceType}")
            }
        }
    }

    /**
     * Disposing here keeps the reply callback from running after the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

}
