/*
 * Loads classification data for a main screen along two HTTP paths. Three Retrofit calls publish
 * on checkStateLiveData, albumClassifyLiveData and programListLiveData. loadCategoryPage instead
 * issues an xUtils GET by URL and parses the JSON itself. Each result lands on its own LiveData,
 * so the calls can run in any order. A successful category page is also saved to the program
 * cache, while a failed one shows an empty page.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.renrabex_entity.AlbumClassify
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.ProgramListDatas
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import unnamed.HttpHelper
import unnamed.JsonParser
import unnamed.MutedLog
import unnamed.ApiUrl
import unnamed.ProgramCacheHolder
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class RenrabexMainClassifyVM : CommonViewModel() {

    /**
     * Holds the response's flag. It is 0 when datas or flag is null and -1 when the request fails,
     * so a failed check can be told apart from a missing flag.
     */
    val checkStateLiveData = MutableLiveData<Int>()
    /**
     * Set to null when the response has no datas.
     */
    var albumClassifyLiveData =
        MutableLiveData<List<AlbumClassify>?>()
    var programListLiveData =
        MutableLiveData<ProgramListDatas?>()
    val categoryContentLiveData =
        MutableLiveData<List<CategoryProgramContentEntity.DatasBean>>()

    fun loadCheckState() {
        getFlipRetrofitApi()
            .checkCourseEntrance()
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { t ->
                    checkStateLiveData.value = t.datas?.flag ?: 0
                },
                { throwable ->
                    checkStateLiveData.value = -1
                    handleError(throwable)
                }
            )
    }

    @SuppressLint("CheckResult")
    fun loadClassify() {
        getFlipRetrofitApi()
            .queryClassifyList(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { t ->
                    albumClassifyLiveData.value = t.datas?.albumClassifyList },
                { throwable -> showErrorToast(throwable)}
            )
    }

    @SuppressLint("CheckResult")
    fun loadProgramList(classifyNo: String) {
        getFlipRetrofitApi()
            .queryClassifyDetail(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("classifyNo", classifyNo)
            }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { t -> programListLiveData.value = t.datas }
            ) { throwable -> this.handleError(throwable) }
    }

    fun loadCategoryPage(classifyNo: String, offset: Int) {
        val entranceUrl = ApiUrl.getInstance().getProgramsByClassifyUrl() + classifyNo
        // classifyNo is appended directly to the base URL, and offset is added with "&", so the
        // base must already hold a query. For classifyNo "7" and offset 20, the URL ends in
        // "7&offset=20".
        val url: String = entranceUrl + "&offset=" + offset
        val params = RequestParams(url)
        params.addHeader("Accept", "application/json")
        HttpHelper.getInstance().get2(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                MutedLog.debug("\n 请求结果: $result")
                val categoryContentEntity = JsonParser().fromJson(result, CategoryProgramContentEntity::class.java)
                // Only status 1001 counts as success. Any other status calls showEmptyPage and
                // leaves categoryContentLiveData unchanged.
                if (1001 == categoryContentEntity.status) {
                    categoryContentLiveData.value = categoryContentEntity.datas
                    // The list is read back from the LiveData just set, so the cache stores the
                    // same datas that observers received.
                    ProgramCacheHolder.getInstance().getCache().saveAll(categoryContentLiveData.value)
                } else {
                    showEmptyPage(EmptyPageBean())
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                showEmptyPage(EmptyPageBean())
            }

            // Neither cancellation nor completion touches the LiveData or the page.
            override fun onCancelled(cex: Callback.CancelledException) {

            }

            override fun onFinished() {

            }

        })
    }
}
