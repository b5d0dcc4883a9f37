/*
 * Steps from start toward finalElement and stops after returning finalElement, so stepping from
 * start must land on finalElement exactly.
 */
package unnamed

import java.util.NoSuchElementException

internal class IntProgressionIterator(
        start: Int,
        private val finalElement: Int,
        private val step: Int
) : IntIterator() {
    private var notFinished = if (step > 0) start <= finalElement else start >= finalElement
    /**
     * An empty progression sets next to finalElement, so the first nextInt call throws.
     */
    private var next = if (notFinished) start else finalElement

    override fun hasNext(): Boolean = notFinished

    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!notFinished) throw NoSuchElementException()
            notFinished = false
        } else {
            next += step
        }
        return value
    }
}
