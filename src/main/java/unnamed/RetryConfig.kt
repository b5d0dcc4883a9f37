package unnamed

/**
 * Settings a retry policy is made with.
 */
interface RetryConfig
