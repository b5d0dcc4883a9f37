/*
 * A TaskCallback exposing value as retryCount, whose onFinish does nothing.
 */
package unnamed

class PriorityValue(
        val value: Int
) : TaskCallback {
    override fun onFinish() {
        // do nothing
    }

    override val retryCount: Int get() = value
}
