package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.zalravia.universal.R

/** Draws the home-screen widget with the given id. */
fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    appWidgetManager.updateAppWidget(appWidgetId, RemoteViews(context.packageName, R.layout.renrabex_app_widget))
}
