/*
 * Handles the program detail response. A request error or a status other than 1001 shows a toast.
 * Status 1001 saves datas to the program cache and then starts an asset download for bean.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import java.util.concurrent.CountDownLatch
import unnamed.DubbingStorage
import unnamed.JsonParser
import unnamed.LoggingCallback
import unnamed.ProgramCacheHolder
import unnamed.ToastUtils

/**
 * 节目详情请求回调：成功（状态码 1001）时缓存节目数据并交给 [DubbingStorage] 下载，否则提示错误信息。
 */
class ProgramDetailCallback(
    private val bean: CategoryProgramItemEntity.DatasBean,
    private val activity: ListeningMediaActivity,
) : LoggingCallback<String>() {

    override fun onError(e: Throwable, flag: Boolean) {
        super.onError(e, flag)
        ToastUtils.showToast(activity, "节目详情加载失败，请稍后重试")
    }

    override fun onSuccess(response: String) {
        super.onSuccess(response)
        // If parsing yields null, the !! throws before any status check.
        val data = JsonParser().fromJson(response, CategoryProgramContentEntity::class.java)!!
        if (data.status == 1001) {
            val result = data.datas
            ProgramCacheHolder.getInstance().getCache().saveAll(result)
            // The latch starts at count 1 and is only passed on, since nothing here waits on it.
            val countDownLatch = CountDownLatch(1)

            DubbingStorage.getInstance().downloadLessonAssets(bean, 0, countDownLatch)
        } else {
            ToastUtils.showToast(activity, data.message ?: "节目详情加载失败，请稍后重试")
        }
    }
}
