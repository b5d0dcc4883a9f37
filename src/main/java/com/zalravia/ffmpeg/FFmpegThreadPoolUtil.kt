/*
 * Queues tasks on one shared background thread, so they run one at a time in submission order.
 */
package com.zalravia.ffmpeg

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FFmpegThreadPoolUtil {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 获取单线程线程池
     *
     * @param runnable 任务
     * @return 单线程线程池
     */
    fun executeSingleThreadPool(runnable: Runnable): ExecutorService {
        executor.submit(runnable)
        // The returned executor is the shared one, so shutting it down rejects every later
        // submission.
        return executor
    }


}
