/*
 * Retry policy whose shouldRetry returns false for every Throwable; RetryPolicy() returns it.
 */
package unnamed

internal class NeverRetryPolicy(config: RetryConfig?) : BaseRetryPolicy(config) {
    override fun shouldRetry(e: Throwable): Boolean = false
}
