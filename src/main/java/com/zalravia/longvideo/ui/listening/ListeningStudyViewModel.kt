/*
 * Fetches the category list for a JSON parameter string and publishes it through categoryInfo. The
 * subscription is passed to addDisposable, and failures go to handleError.
 */
package com.zalravia.longvideo.ui.listening

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CategoryInfo
import unnamed.voApi
import unnamed.SchedulerProvider

class ListeningStudyViewModel : CommonViewModel() {

  val categoryInfo = MutableLiveData<CategoryInfo>()
    @SuppressLint("CheckResult")
    fun loadCategory(params: String): MutableLiveData<CategoryInfo> {
        addDisposable(voApi().getCategories(buildJsonBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                categoryInfo.value = it.datas
            }, {
                handleError(it)
            }))
        // Returns the same LiveData each time, so the activity's retry path reuses the observer it
        // already registered.
        return categoryInfo
    }
}
