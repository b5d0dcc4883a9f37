package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {
    fun divide(a: Number, b: Double): Double = a.toDouble() / b

    /** a / b rounded half-up to scale decimal places. */
    fun divideScaled(a: Number, b: Double, scale: Int): Double =
        BigDecimal(a.toString()).divide(BigDecimal(b.toString()), scale, RoundingMode.HALF_UP).toDouble()
}
