/*
 * Forwards each reported throwable to a replaceable ErrorHandler, and the nested handler discards
 * errors.
 */
package unnamed

class ErrorReporter(errorStrategy: ErrorHandler) {

    var strategy: ErrorHandler = errorStrategy

    fun report(e: Throwable) {
        strategy.onError(e)
    }

    class SilentErrorHandler : ErrorHandler {
        override fun onError(e: Throwable) {
            //no-op
        }

    }

}
