package com.zalravia.longvideo.ui.listening

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CategoryInfo
import unnamed.SchedulerProvider

class ListeningStudyViewModel : CommonViewModel() {

  val categoryInfo = MutableLiveData<CategoryInfo>()
    @SuppressLint("CheckResult")
    fun loadCategory(params: String): MutableLiveData<CategoryInfo> {
        addDisposable(apiService().getCategory(buildParams(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                categoryInfo.value = it.datas
            }, {
                handlePageError(it)
            }))
        // Returns categoryInfo before the request completes; the data arrives asynchronously, so
        // callers must observe it.
        return categoryInfo
    }
}
