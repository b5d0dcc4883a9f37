/*
 * Removes leftover download data when the app is created and tracks whether the app is in the
 * foreground. On ON_CREATE it finds the download rows whose downloadVideoState is "2", empties
 * each one's saved directory and deletes the rows for that unit. ON_START and ON_STOP flip a
 * shared flag that isForeground reads.
 */
package com.zalravia.common.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalravia.library_model.db.UnitCourseDownloadResource
import java.io.File
import org.litepal.LitePal
import unnamed.FileStorage

/**
 * <pre>
 *     desc   : 生命周期监听
 * </pre>
 */
class AppLifecycleObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun enterAppListener() {//进入app
        val downloadingList =
            LitePal.where("downloadVideoState = ?", "2")
                .find(UnitCourseDownloadResource::class.java)
        if (downloadingList != null && downloadingList.isNotEmpty()) {
            for (i in downloadingList) {
                // Only rows whose parent directory still exists are cleaned up; a row whose
                // directory is already gone stays in the database.
                if (File(i.saveDownloadResourceParentPath).exists()) {
                    FileStorage.clearDirectory(i.saveDownloadResourceParentPath)
                    //数据库中删除数据
                    LitePal.deleteAll(
                        UnitCourseDownloadResource::class.java,
                        "unitNo = ?",
                        i.unitNo
                    )
                }
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseAppListener() { //安卓进入后台
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resumeAppListener() { //安卓进入前台
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun exitAppListener() { //退出app
        foreground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startAppListener() { //onStart
        foreground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {}

    companion object {
        /**
         * Starts true, so isForeground reports true until the first ON_STOP arrives.
         */
        private var foreground = true
        fun isForeground(): Boolean {
            return foreground
        }
    }
}
