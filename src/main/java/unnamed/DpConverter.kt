package unnamed

import android.content.res.Resources

/** dp to pixels with the system display density. */
object DpConverter {
    @JvmStatic
    fun dp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Int): Int = dp(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp(dp)
}
