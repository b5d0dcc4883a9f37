/*
 * Sends a study report every minute while reporting is enabled and the app is in the foreground.
 * Each start sets the can_report_study flag, which onStartCommand reads again every time. When the
 * flag is true and no timer exists, a single timer is created; when it is false, the timer is
 * cancelled. Each tick calls reportIfReady, which checks the flag and foreground state before
 * reportLoungerStudy posts an empty JSON object and ignores the result.
 */
package com.zalravia.common.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zalravia.common.listener.AppLifecycleObserver
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import unnamed.CoroutineDispatchers
import unnamed.JsonConverter
import unnamed.NetworkRequestManager
import unnamed.SchedulerProvider
import unnamed.launch

/**
 * 上报休闲窝学习服务
 */
class LoungerStudyReportService : Service() {

    // 定时器
    private var timer: Timer? = null

    // 定时器间隔（毫秒）
    private val intervalMillis: Long = 60 * 1000

    // 是否可以上报学习
    private var canReportStudy: Boolean = false

    // 当前上课ID
    private var lid: Int? = 0

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * 启动服务
         */
        fun start(context: Context, canReportStudy: Boolean?) {
            try {
                if (AppLifecycleObserver.isForeground()) {
                    val intent = Intent(context, LoungerStudyReportService::class.java)
                    // A null flag is stored as a null extra, which onStartCommand reads back as
                    // false.
                    intent.putExtra("can_report_study", canReportStudy)
                    context.startService(intent)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The timer keeps running while the app is in the background, but ticks skip the report until
     * it returns to the foreground.
     */
    private fun reportIfReady() {
        // 可以上报才上报
        if (canReportStudy) {
            // 已启动
            if (AppLifecycleObserver.isForeground()) {
                this.reportLoungerStudy()
            }
        }
    }

    /**
     * 上报学习
     */
    private fun reportLoungerStudy() {
        // The coroutine runs in GlobalScope, so a report launched just before onDestroy still
        // completes.
        GlobalScope.launch(CoroutineDispatchers.ioDispatcher) {
            val disposable = NetworkRequestManager.loungerApi.reportLoungerStudy(
                NetworkRequestManager.buildJsonBody(
                    JsonConverter.toJsonString(
                        HashMap<String, Any>())),
            ).observeOn(SchedulerProvider.mainThread()).subscribe({

            }, {

            })
            NetworkRequestManager.addTasks(disposable)
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.canReportStudy = intent?.getBooleanExtra("can_report_study", false) ?: false
        // A missing "lid" extra gives 0, and a null intent gives null. start never adds this
        // extra.
        this.lid = intent?.getIntExtra("lid", 0)
        if (canReportStudy) {
            // Repeated enabled starts keep the existing schedule instead of restarting it. The
            // first report comes 60 seconds after the timer is created, then one every 60 seconds.
            if (timer == null) {
                // 创建定时器
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        // 执行上报
                        reportIfReady()
                    }
                }, intervalMillis, intervalMillis)
            }

        } else {
            // Disabling only stops the timer; later ticks and their reports end here.
            timer?.cancel()
            timer = null
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
