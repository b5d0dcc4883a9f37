package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ImageView
import android.widget.TextView

/** Night mode and the recolouring of a screen's icons and texts for it. */
object NightModeUtil {
    @JvmStatic
    fun isNightMode(activity: Activity): Boolean = activity.isNightMode()

    @JvmStatic
    fun tintImageViews(context: Context, color: Int, vararg views: ImageView?) {
        for (view in views) view?.imageTintList = ColorStateList.valueOf(color)
    }

    /** Tints the compound drawables and the background of each view. */
    @JvmStatic
    fun tintDrawables(context: Context, color: Int, vararg views: TextView?) {
        for (view in views) {
            view ?: continue
            view.compoundDrawablesRelative.forEach { it?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
            view.background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    @JvmStatic
    fun setTextColors(context: Context, color: Int, vararg views: TextView?) {
        for (view in views) view?.setTextColor(color)
    }
}
