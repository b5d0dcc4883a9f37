/*
 * Fetches a video study page's banner and paged video groups as JSON requests and publishes the
 * results through two LiveData fields for observers. loadStudyPage sends both requests for one
 * lableId and routes each reply by type, while loadVideoGroupPage fetches only the groups for
 * later pages. Failures go to the inherited handleError.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.VideoGroupModel
import com.zalravia.library_model.renrabex_entity.HomeBannerDatas

import unnamed.ApiObservable
import unnamed.MutedLog
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class VideoStudyViewModel : CommonViewModel() {
    /**
     * Set only by loadStudyPage.
     */
    val homeBannerData = MutableLiveData<HomeBannerDatas>()
    /**
     * Set by both loaders, so observers get every group page.
     */
    val videoGroupData = MutableLiveData<VideoGroupModel>()

    /**
     * 请求学习页面数据
     */
    @SuppressLint("CheckResult")
    fun loadStudyPage(lableId: Int, pageNum: Int, pageSize: Int) {
        val apiService = getApiService()
        // With lableId 3 the body is {"lableId":3}.
        var bannerParams = JSONObject()
        bannerParams["lableId"] = lableId
        val bannerOBB = apiService.queryVideoBanner(RequestHelper.toJsonRequestBody(bannerParams))

        // With lableId 3, pageNum 2 and pageSize 10 the body is
        // {"lableId":3,"pageNum":2,"pageSize":10}.
        var groupParams = JSONObject()
        groupParams["lableId"] = lableId
        groupParams["pageNum"] = pageNum
        groupParams["pageSize"] = pageSize
        val planOBB = apiService.listVideoGroups(RequestHelper.toJsonRequestBody(groupParams))
        // Both replies reach this one subscriber, so each is told apart by the runtime type of its
        // datas.
        ApiObservable.concat(bannerOBB, planOBB).observeOn(SchedulerProvider.io()).subscribe({ xNetResponse ->
            val objdata = xNetResponse.datas
            // Replies whose datas match neither type are ignored.
            if (objdata is HomeBannerDatas) {
                homeBannerData.value = objdata
                MutedLog.debug("=============1")
            } else if (objdata is VideoGroupModel) {
                MutedLog.debug("=============2")
                videoGroupData.value = objdata
            }
        }, { e ->
            handleError(e)
        })
    }
    /**
     * 请求视频分组分页数据
     */
    @SuppressLint("CheckResult")
    fun loadVideoGroupPage(lableId: Int, pageNum: Int, pageSize: Int) {
        val apiService = getApiService()
        var groupParams = JSONObject()
        groupParams["lableId"] = lableId
        groupParams["pageNum"] = pageNum
        groupParams["pageSize"] = pageSize

        // Only the group request is sent here, so the banner stays as it was.
        getApiService().listVideoGroups(RequestHelper.toJsonRequestBody(groupParams)).observeOn(
            SchedulerProvider.io()
        ).subscribe(
            { xNetResponse ->
                videoGroupData.value = xNetResponse.datas
            },
            { e ->
                handleError(e)
            }
        )
    }
}
