/*
 * Completion callback for a task that also exposes a retry count.
 */
package unnamed

interface TaskCallback {
    fun onFinish()
    val retryCount: Int
}
