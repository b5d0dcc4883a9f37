/*
 * Converts dp to pixels by scaling with the display density and rounding; every other method
 * forwards to dp2px(context, dp).
 */
package unnamed

import android.content.Context
import android.content.res.Resources

/** dp to pixels with the context's display density. */
object DensityUtil {
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * ((context?.resources ?: Resources.getSystem()).displayMetrics.density) + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Float): Int = dp2px(null, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun dipToPx(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun dp(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp)
}
