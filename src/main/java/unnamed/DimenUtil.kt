package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import android.content.res.Resources

/** dp to pixels at the display's density, and the screen's size in pixels. */
object DimenUtil {
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getDimenPx(context: Context?, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun dp(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun dp(context: Context?, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = dp2px(context, dp)

    /** Gives every tab bar of the activity this height in dp. */
    @JvmStatic
    fun setTabDimension(activity: Activity, dp: Int) = tabLayouts(activity.window.decorView).forEach { it.minimumHeight = dp2px(activity, dp) }

    /** Gives every tab bar of the activity this side padding in dp. */
    @JvmStatic
    fun setTabPadding(activity: Activity, dp: Int) = tabLayouts(activity.window.decorView).forEach {
        it.setPadding(dp2px(activity, dp), it.paddingTop, dp2px(activity, dp), it.paddingBottom)
    }

    private fun tabLayouts(view: View): List<TabLayout> = when (view) {
        is TabLayout -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { tabLayouts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
}

/** This many dp in pixels. */
val Int.dp: Int get() = DimenUtil.dp2px(this)

fun dp(dp: Int): Int = DimenUtil.dp2px(dp)

fun Int.dp2px(): Int = DimenUtil.dp2px(this)
