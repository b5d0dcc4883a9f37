/*
 * Fetches course, teacher, unit and unit-list data from a remote API and publishes each result
 * into its own LiveData field. Every load method follows the same path: it turns a JSON parameter
 * object into a request body, moves delivery to the main thread, writes the response's datas into
 * the matching field, registers the subscription through addDisposable and returns that field. The
 * fields are the only state the methods touch, and each method writes to just one of them. Calling
 * a method again overwrites the earlier value once the new response arrives.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CourseTeacherBean
import com.zalravia.library_model.bean.UnitInfoBean
import com.zalravia.library_model.bean.UnitListDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class UnitListActViewModel : CommonViewModel() {

    /**
     * Each field keeps the latest result of one load method and is also what that method returns,
     * so repeated calls reuse one observable per kind of data.
     */
    val unitPages = MutableLiveData<UnitListDatas>()
    val unitsByNo = MutableLiveData<UnitListDatas>()
    val courseInfo = MutableLiveData<CourseInfoBean>()
    val unitInfo = MutableLiveData<UnitInfoBean>()
    val teacherInfo = MutableLiveData<CourseTeacherBean>()


    /**
     * 课程信息
     */
    @SuppressLint("CheckResult")
    fun loadCourseInfo(params: JSONObject): MutableLiveData<CourseInfoBean> {
        // Results are written with value, which LiveData accepts only on the main thread, so
        // observeOn must come before subscribe.
        val disposable = getFlipRetrofitApi().queryCourseInfo(
            RequestHelper.toJsonRequestBody(
                params
            )
        )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                courseInfo.value = httpResponse.datas
            }, { e->
                showErrorToast(e)

            })
        // The method returns before the response arrives, so callers get data by observing the
        // returned LiveData rather than reading it at once.
        addDisposable(disposable)
        return courseInfo
    }


    /**
     * 课程班主任（复制老师微信）
     */
    @SuppressLint("CheckResult")
    fun loadTeacherInfo(params: JSONObject): MutableLiveData<CourseTeacherBean> {
        val disposable = getFlipRetrofitApi().queryCourseTeacher(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                teacherInfo.value = httpResponse.datas
            }, {
            })
        addDisposable(disposable)
        return teacherInfo
    }

    /**
     * 单元信息
     */
    @SuppressLint("CheckResult")
    fun loadUnitInfo(params: JSONObject): MutableLiveData<UnitInfoBean> {
        // The request goes to the last-studied-unit query, but its result lands in unitInfo like
        // any unit info.
        val disposable = getFlipRetrofitApi().queryLastStudyUnit(
            RequestHelper.toJsonRequestBody(
                params
            )
        )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                unitInfo.value = httpResponse.datas
            }, { e->
                showErrorToast(e)

            })
        addDisposable(disposable)

        return unitInfo
    }
    /**
     * 批量 按UnitNo查询UnitInfo
     */
    @SuppressLint("CheckResult")
    fun loadUnitsByNo(unitNoList: JSONArray): MutableLiveData<UnitListDatas> {
        // The caller's array is wrapped under the key unitNoList, so a list such as [3, 5] is sent
        // as {"unitNoList": [3, 5]}.
        val params = JSONObject()
        params["unitNoList"] = unitNoList

        val disposable = getFlipRetrofitApi().queryUnitListByNoList(
            RequestHelper.toJsonRequestBody(
                params
            )
        )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                unitsByNo.value = httpResponse.datas
            }, {
            })
        addDisposable(disposable)

        return unitsByNo
    }


    @SuppressLint("CheckResult")
    fun loadUnitPages(
        params: JSONObject
    ): MutableLiveData<UnitListDatas> {

        // Unlike the toast-based loaders above, a failure here goes to handleError.
        val disposable = getFlipRetrofitApi().queryUnitList(
            RequestHelper.toJsonRequestBody(params)
        )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ httpResponse ->
                unitPages.value = httpResponse.datas
            }, { e->
                handleError(e)

            })
        addDisposable(disposable)

        return unitPages
    }


}
