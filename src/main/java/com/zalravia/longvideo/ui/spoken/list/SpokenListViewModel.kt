/*
 * Fetches spoken-practice units for a plain listing and for a search. Each request is built from a
 * JSON string, and its result arrives on the main thread through its own LiveData. Failures go to
 * the inherited handleError instead of either LiveData, so observers see no update when a request
 * fails.
 */
package com.zalravia.longvideo.ui.spoken.list

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CommonListInfo
import com.zalravia.library_model.bean.SpokenUnitInfo
import unnamed.voApi
import unnamed.SchedulerProvider

/**
 * 口语练习列表 ViewModel
 */
class SpokenListViewModel : CommonViewModel() {

    /**
     * Listing and search have separate holders, so a search result never overwrites the listing an
     * observer may be showing.
     */
    val listResults = MutableLiveData<CommonListInfo<SpokenUnitInfo>>()
    val searchResults = MutableLiveData<CommonListInfo<SpokenUnitInfo>>()

    @SuppressLint("CheckResult")
    fun loadList(params: String): MutableLiveData<CommonListInfo<SpokenUnitInfo>> {
        addDisposable(voApi().getSpokenList(buildJsonBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ baseBean ->
                listResults.setValue(baseBean.datas)
            }) { throwable ->
                handleError(throwable)
            }
        )
        // This is returned at once, before the request finishes; the value arrives later through
        // setValue, so callers must observe it rather than read it.
        return listResults
    }

    @SuppressLint("CheckResult")
    fun loadSearch(params: String): MutableLiveData<CommonListInfo<SpokenUnitInfo>> {
        addDisposable(voApi().searchSpoken(buildJsonBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ baseBean ->
                searchResults.setValue(baseBean.datas)
            }) { throwable ->
                handleError(throwable)
            }
        )
        // As with the listing, this holds the previous search result, or null, until the new
        // response is set.
        return searchResults
    }
}
