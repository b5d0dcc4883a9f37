package unnamed

import java.util.Random

/**
 * A kotlin.random.Random that draws its bits from the java.util.Random getRandom() supplies.
 */
abstract class AbstractRandomProvider : kotlin.random.Random() {
    abstract fun getRandom(): Random

    override fun nextBits(bitCount: Int): Int = getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = getRandom().nextInt()
}
