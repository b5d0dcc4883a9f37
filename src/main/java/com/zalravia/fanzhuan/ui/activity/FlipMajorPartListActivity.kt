package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import com.zalravia.library_model.bean.PartInfoBean
import com.zalravia.library_model.bean.PartKeyBean
import com.zalravia.library_model.db.UnitCourseDownloadResource
import java.io.File
import unnamed.DownloadUtil
import unnamed.FileStorage
import unnamed.NetworkUtils3
import unnamed.ToastUtils

class FlipMajorPartListActivity {

    /* 私有 */
    /**
     * 下载回调
     *
     * @param context          上下文
     * @param saveTargetResult 下载保存的目标结果文件
     * @param saveTmpResult    下载的临时文件路径
     * @param totalMedia       下载多少文件
     */
    private class DownloadCallback internal constructor(
        /**
         * 资源文件上次保存路径
         */
        private val saveTargetResult: String,
        /**
         * 资源文件下载完成后临时的保存路径
         */
        private val saveTmpResult: String,
        /**
         * 当前activity
         */
        private val formMajorPartListActivity: FlipMajorPartListActivity,
        /**
         * 总共需要下载的文件
         */
        private val totalMedia: Int,
        /**
         * 当前context
         */
        private val context: Context
    ) :
        DownloadUtil.DownloadListener {

        /**
         * Renames the file before counting it, so every file is in place by the time
         * onAllDownloaded runs.
         */
        override fun onFileReady(file: File) {
            FileStorage.renameFile(saveTargetResult, saveTmpResult)
            //下载完成后重命名
            formMajorPartListActivity.downloadedCount++
            if (formMajorPartListActivity.downloadedCount == totalMedia) {
                formMajorPartListActivity.onAllDownloaded()
                val entity = UnitCourseDownloadResource()
                entity.downloadVideoState = 1
                formMajorPartListActivity.onDownloadFinished()
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onProgress(progress: Int) {}

        override fun onError(e: Exception) {
            formMajorPartListActivity.dismissLoading()
            // Disposing stops the remaining downloads. It is skipped when the disposable is null
            // or already disposed.
            if (formMajorPartListActivity.pDownloadDisposable != null && formMajorPartListActivity.pDownloadDisposable?.isDisposed == false) {
                formMajorPartListActivity.pDownloadDisposable?.dispose()
            }

            // The toasts are posted to the UI thread.
            formMajorPartListActivity.runOnUiThread {
                if (NetworkUtils3.isNetworkAvailable(context)) {
                    ToastUtils.showToast(formMajorPartListActivity, "当前无网络，无法下载")
                } else {
                    ToastUtils.showToast(formMajorPartListActivity, "下载失败")
                }
            }
        }
    }

    class PartLoadAction(private val activity: FlipMajorPartListActivity, private val bean: PartInfoBean?) : () -> Unit {
        override fun invoke() {
            // Always opens the first key. It throws if bean or its key list is null, or if the
            // list is empty.
            activity.pCurrentPartIndex = 0
            val key = bean?.partKeyList?.get(activity.pCurrentPartIndex)
            activity.openPart(bean!!, key!!)
        }
    }

    class ShowMessageAction(private val activity: FlipMajorPartListActivity) : (String) -> Unit {
        override fun invoke(it: String) {
            ToastUtils.showToast(activity, it)
        }
    }

    class PartKeyAction(private val activity: FlipMajorPartListActivity, private val bean: PartInfoBean?, private val partKeyBean: PartKeyBean) : () -> Unit {
        override fun invoke() {
            // Throws NullPointerException when bean is null.
            activity.openPart(bean!!, partKeyBean)
        }
    }

    class ShowMessageAltAction(private val activity: FlipMajorPartListActivity) : (String) -> Unit {
        override fun invoke(it: String) {
            ToastUtils.showToast(activity, it)
        }
    }
}
