package unnamed

/**
 * Tells how failures are retried; made by RetryPolicy(config).
 */
interface RetryPolicy

public fun RetryPolicy(config: RetryConfig? = null): RetryPolicy {
    // Whatever config is passed, the returned policy never retries.
    return NeverRetryPolicy(config)
}
