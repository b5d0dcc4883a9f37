package unnamed

/**
 * Base of the retry policies: shouldRetry tells whether a failure is tried again.
 */
abstract class BaseRetryPolicy(val config: RetryConfig?) : RetryPolicy {
    abstract fun shouldRetry(e: Throwable): Boolean
}
