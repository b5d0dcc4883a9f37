/*
 * Sends a study report every minute while enabled and in the foreground, attaching lid and partId
 * when they are set. start writes those two extras only when they are non-null and nonzero, and
 * onStartCommand reads them back with 0 as the default. The timer is created once while enabled
 * and cancelled when disabled. Ticks call reportIfReady, which checks the flag and foreground
 * state before reportStudy posts the body and ignores the response.
 */
package com.zalravia.common.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zalravia.common.listener.AppLifecycleObserver
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import unnamed.JsonConverter
import unnamed.NetworkRequestManager
import unnamed.SchedulerProvider

/**
 * VO 学习上报
 */
class VOStudyReportService : Service() {

    // 定时器
    private var timer: Timer? = null

    // 定时器间隔（毫秒）
    private val intervalMillis: Long = 60 * 1000

    // 是否可以上报学习
    private var canReportStudy: Boolean = false

    // 当前上课ID
    private var lid: Int? = 0

    // 当前课程id
    private var partId: Int? = 0

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * 启动服务
         */
        fun start(
            context: Context,
            canReportStudy: Boolean? = false,
            lid: Int? = 0,
            partId: Int? = 0
        ) {
            try {
                if (AppLifecycleObserver.isForeground()) {
                    val intent = Intent(context, VOStudyReportService::class.java)
                    intent.putExtra("can_report_study", canReportStudy)
                    // Leaving out a null or zero id makes onStartCommand read 0, which reportStudy
                    // then omits from the body.
                    if (lid != null && lid != 0) {
                        intent.putExtra("lid", lid)
                    }
                    if (partId != null && partId != 0) {
                        intent.putExtra("partId", partId)
                    }
                    context.startService(intent)
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun reportIfReady() {
        // 可以上报才上报
        if (canReportStudy) {
            // 已启动
            if (AppLifecycleObserver.isForeground()) {
                // The report runs directly on the timer thread; only its response is moved to the
                // main thread.
                this.reportStudy()
            }
        }
    }

    /**
     * 上报学习
     */
    private fun reportStudy() {
        // 上报
        val body = HashMap<String, Any?>()
        // Only nonzero ids are sent. With lid 12 and partId 0, the body holds just the "lid" key.
        // With both 0 (or null), an empty body is posted.
        lid?.let { liveId ->
            if (liveId != 0) {
                body["lid"] = liveId
            }
        }

        partId?.let { partId ->
            if (partId != 0) {
                body["partId"] = partId
            }
        }

        val disposable =
            NetworkRequestManager.studyApi.reportVOStudy(NetworkRequestManager.buildJsonBody(
                JsonConverter.toJson(body))).observeOn(SchedulerProvider.mainThread()).subscribe({
            }, {
            })
        NetworkRequestManager.addTasks(disposable)
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.canReportStudy = intent?.getBooleanExtra("can_report_study", false) ?: false
        // Every start overwrites both ids. A start without a lid resets it to 0, so later reports
        // drop it. A null intent sets both to null, and the let blocks skip them.
        this.lid = intent?.getIntExtra("lid", 0)
        this.partId = intent?.getIntExtra("partId", 0)
        if (canReportStudy) {
            // The existing timer is kept, so new ids take effect at the next scheduled tick
            // without restarting the 60-second cycle.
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
            // Turning reporting off cancels the timer. A later enabled start creates a fresh one,
            // whose first report comes a full interval later.
            timer?.cancel()
            timer = null
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
