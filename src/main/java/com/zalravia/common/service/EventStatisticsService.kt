/*
 * Uploads locally stored events to the server on a timer and deletes them from the database once
 * the server reports success. start only launches the service while the app is in the foreground,
 * and it passes a reset flag. onStartCommand then either uploads at once and replaces the timer
 * (reset), or creates a timer only when none exists, so repeated starts don't add timers. Each
 * tick runs uploadEvents on the timer's own thread, and responses are observed on the main thread.
 */
package com.zalravia.common.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zalravia.common.listener.AppLifecycleObserver
import com.zalravia.common.persistence.database.CommonDatabase
import java.util.Timer
import java.util.TimerTask
import unnamed.JsonConverter
import unnamed.ListElements
import unnamed.NetworkRequestManager
import unnamed.SchedulerProvider

/**
 * 事件统计上报服务
 */
class EventStatisticsService : Service() {

    // 定时器
    private var timer: Timer? = null

    // 是否重置
    private var resetEvent: Boolean = false

    // 定时器间隔（毫秒）
    private val intervalMillis: Long = 2 * 60 * 1000

    // 最近一次上报的最后一个事件 id
    private var eventCount: Int = -1

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * 启动服务
         */
        fun start(context: Context, resetEvent: Boolean = false) {
            // Errors from the foreground check or from startService are swallowed, so callers
            // never see a failure. In the background nothing starts.
            try {
                if (AppLifecycleObserver.isForeground()) {
                    val intent = Intent(context, EventStatisticsService::class.java)
                    intent.putExtra("reset_event", resetEvent)
                    context.startService(intent)
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun uploadEvents() {
        try {
            // 获取所有
            val events = CommonDatabase.dao.getAll()
            // A null or empty list sends no request and leaves eventCount unchanged.
            if (events.isNullOrEmpty()) {
                return
            }

            // The id of the last fetched event is kept for this upload, so its success handler
            // deletes up to its own last event (deleteById removes every row up to that id).
            val lastId = ListElements.lastOf(events).id
            // eventCount is set before the request, so it holds the last id of the latest attempt
            // whether or not that attempt succeeds.
            eventCount = lastId

            // 上报
            val body = HashMap<String, Any?>()
            // The whole fetched list goes under "data". If the events have ids 3, 4 and 7, a
            // success calls deleteById(7). The error handler is empty, so a failed batch stays
            // stored and is sent again on a later tick.
            body["data"] = events

            val disposable = NetworkRequestManager.requestCache.postEventStatistics(
                NetworkRequestManager.buildJsonBody(JsonConverter.toJson(body)),
            ).observeOn(SchedulerProvider.mainThread()).subscribe({
                // 处理响应
                if (it.isSuccess) {
                    // 删除
                    CommonDatabase.dao.deleteById(lastId)
                }
            }, {
            })

            // The subscription is handed to NetworkRequestManager rather than kept here.
            NetworkRequestManager.addTasks(disposable)
        } catch (_: Exception) {
        }
    }

    override fun onDestroy() {
        // Cancelling stops further ticks once the service is destroyed.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.resetEvent = intent?.getBooleanExtra("reset_event", false) ?: false
        if (this.resetEvent) {
            // 先统计
            this.uploadEvents()

            // The old timer is cancelled before it is replaced. Without this, every reset start
            // would leave one more periodic upload running.
            if (timer != null) {
                timer?.cancel()
                timer = null
            }

            // 创建定时器
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // 执行上报
                    uploadEvents()
                }
            }, 30 * 1000, intervalMillis)
        } else if (timer == null) {
            // 创建定时器
            timer = Timer()
            // The first tick comes 30 seconds after creation, then one every 2 minutes (120000
            // ms).
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // 执行上报
                    uploadEvents()
                }
            }, 30 * 1000, intervalMillis)
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
