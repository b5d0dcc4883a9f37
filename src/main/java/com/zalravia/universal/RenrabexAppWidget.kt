/*
 * Keeps home-screen widget instances refreshed by running WidgetUpdateWorker through WorkManager.
 * When the first instance is placed, onEnabled queues a unique hourly job that runs only with a
 * network and an idle device. When the last instance is removed, onDisabled cancels that job by
 * the same name. Refresh and update broadcasts also queue one immediate worker run before normal
 * provider dispatch, and onUpdate redraws each widget id it is given through updateWidget.
 */
package com.zalravia.universal

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zalravia.universal.service.WidgetUpdateWorker
import unnamed.updateWidget
import java.util.concurrent.TimeUnit

/**
 * 应用小部件
 */
class RenrabexAppWidget : AppWidgetProvider() {

    /**
     * onEnabled and onDisabled share this unique-work name, so the cancel call targets the job
     * that was queued.
     */
    private val workName = "WidgetUpdateWorker"

    private val actionUpdate = "android.appwidget.action.APPWIDGET_UPDATE"

    /**
     * onReceive checks this custom action alongside the standard update action, and either one
     * triggers a one-off worker run.
     */
    private val actionRefresh = "android.appwidget.action.REFRESH"

    /**
     * 当widget在当前只有一个时被删除时调用
     */
    override fun onDisabled(context: Context) {
        WorkManager.getInstance().cancelUniqueWork(workName)
    }

    /**
     * 当第一个widget 被创建时调用
     */
    override fun onEnabled(context: Context) {
        val myWorkRequest =
            PeriodicWorkRequest.Builder(WidgetUpdateWorker::class.java, 1, TimeUnit.HOURS)
                .setConstraints(
                    Constraints.Builder()
                        //设置网络连接的时候才会执行
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        //是否在设备空闲时执行
                        .setRequiresDeviceIdle(true)
                        .build()
                )
                .build()
        // KEEP leaves an existing job with this name untouched, so a repeated onEnabled call does
        // not restart the hourly schedule.
        WorkManager.getInstance()
            .enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.KEEP, myWorkRequest)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // TextUtils.equals accepts a null intent or action, which then matches neither string and
        // queues nothing.
        if (TextUtils.equals(intent?.action, actionRefresh) ||
            TextUtils.equals(intent?.action, actionUpdate)
        ) {
            WorkManager.getInstance()
                .enqueue(OneTimeWorkRequest.from(WidgetUpdateWorker::class.java))

        }
        // Calling super afterwards still lets the provider route the standard update action on to
        // onUpdate.
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }
}
