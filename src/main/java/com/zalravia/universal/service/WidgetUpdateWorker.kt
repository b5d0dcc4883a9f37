/*
 * Runs as a WorkManager job that redraws the app's home-screen widgets, handing each placed widget
 * id of the provider to updateWidget.
 */
package com.zalravia.universal.service

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zalravia.universal.RenrabexAppWidget
import unnamed.updateWidget

/** Refreshes every placed home-screen widget. */
class WidgetUpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val manager = AppWidgetManager.getInstance(applicationContext)
        // Ids are looked up for this one provider class; with no widgets placed the loop does
        // nothing and the work still succeeds.
        for (id in manager.getAppWidgetIds(ComponentName(applicationContext, RenrabexAppWidget::class.java))) {
            updateWidget(applicationContext, manager, id)
        }
        // Success is returned whenever the loop completes; nothing here asks WorkManager for a
        // retry.
        return Result.success()
    }
}
