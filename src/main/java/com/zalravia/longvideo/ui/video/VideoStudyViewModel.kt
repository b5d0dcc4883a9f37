/*
 * Holds the daily-video and category LiveData that VideoStudyActivity observes, and fills each one
 * from a JSON-bodied API call. Each subscription is registered through addDisposable. On success
 * the response's datas field is stored, and failures go to the base error handlers.
 */
package com.zalravia.longvideo.ui.video

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CategoryInfo
import com.zalravia.library_model.bean.DailyLongVideoInfo

import java.util.HashMap

import unnamed.JsonUtils
import unnamed.voApi
import unnamed.SchedulerProvider

/**
 * 视频学习VM
 */
class VideoStudyViewModel : CommonViewModel() {

    val dailyVideos = MutableLiveData<DailyLongVideoInfo>()

    val categories = MutableLiveData<CategoryInfo>()

    @SuppressLint("CheckResult")
    fun loadDailyVideos(): MutableLiveData<DailyLongVideoInfo> {
        var param = HashMap<String,String>()
        addDisposable(
            voApi().getDailyLongVideos(buildJsonBody(JsonUtils.toJson(param)))
                .observeOn(SchedulerProvider.io())
                .subscribe(
                    { response -> dailyVideos.value = response.datas },
                    { e->handleErrorWithTag(e, "获取今日更新失败")}
                )
        )
        return dailyVideos
    }

    @SuppressLint("CheckResult")
    fun loadCategories(params: String): MutableLiveData<CategoryInfo> {
        addDisposable(
            voApi().getCategories(buildJsonBody(params))
                .observeOn(SchedulerProvider.io())
                .subscribe({ response -> categories.value = response.datas },{ e ->
                    handleError(e)})
        )
        return categories
    }
}
