/*
 * Supplies currentNanos from System.nanoTime, a monotonic reading useful only as differences.
 */
package unnamed

object NanoClock : ClockBase() {
	override fun currentNanos(): Long = System.nanoTime()
}
