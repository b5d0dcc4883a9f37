package unnamed

public fun RetryPolicy(config: RetryConfig? = null): RetryPolicy {
    // Whatever config is passed, the returned policy never retries.
    return NeverRetryPolicy(config)
}
