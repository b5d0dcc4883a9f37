package unnamed

/**
 * Receives the errors an ErrorReporter reports.
 */
interface ErrorHandler {
    fun onError(e: Throwable)
}
