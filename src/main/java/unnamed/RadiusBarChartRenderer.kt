package unnamed

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/** Bar renderer of a [BarChart] whose bars get rounded corners of [radius] px. */
class RadiusBarChartRenderer(val chart: BarChart, animator: ChartAnimator, viewPortHandler: ViewPortHandler) :
    DataRenderer(animator, viewPortHandler) {
    var radius = 0
        private set

    fun setRadius(radius: Int) {
        this.radius = radius
    }
}
