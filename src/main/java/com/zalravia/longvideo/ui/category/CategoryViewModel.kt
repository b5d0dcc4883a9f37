/*
 * Fetches one page of albums and publishes it through albumListLiveData, which the fragment
 * observes. Failures go to handleError.
 */
package com.zalravia.longvideo.ui.category

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.AlbumListInfo
import unnamed.voApi
import unnamed.SchedulerProvider

class CategoryViewModel : CommonViewModel() {

    val albumListLiveData = MutableLiveData<AlbumListInfo>();

    @SuppressLint("CheckResult")
    fun requestAlbumList(params: String): MutableLiveData<AlbumListInfo> {
        // Results are moved to the UI scheduler because the success handler sets the LiveData
        // value directly.
        addDisposable(
            voApi().getAlbumList(buildJsonBody(params))
                .observeOn(SchedulerProvider.ui()).subscribe({
                    onAlbumListSuccess(it)
                }){
                    onAlbumListError(it)
                }
        )

        // Every call returns the same LiveData instance.
        return albumListLiveData
    }

    private fun onAlbumListSuccess(response: CommonResponse<AlbumListInfo>) {
        albumListLiveData.value = response.datas!!;
    }

    private fun onAlbumListError(e: Throwable) {
        this.handleError(e)
    }
}
