/*
 * Screen metrics read once from the application's display metrics at object initialization.
 */
package unnamed

import com.zalravia.common.CommonApplication

object ScreenUtils {

    val density: Float =
        CommonApplication.instance.resources.displayMetrics.density
    val scaledDensity: Float =
        CommonApplication.instance.resources.displayMetrics.scaledDensity
    val screenWidth: Int =
        CommonApplication.instance.resources.displayMetrics.widthPixels
    fun Float.dp2px(): Int {
        // Rounds half up; for example, 10f at density 2.75 gives 27.5 + 0.5 = 28.
        return (this * density + 0.5f).toInt()
    }
}
