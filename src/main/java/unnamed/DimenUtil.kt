package unnamed

import android.content.Context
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
    fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
}
