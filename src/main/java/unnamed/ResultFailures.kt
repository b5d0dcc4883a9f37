/*
 * Wraps an exception in a ResultBox.Failure, and rethrows it when a result holds one.
 */
package unnamed

public fun createFailure(exception: Throwable): Any = ResultBox.Failure(exception)

public fun throwOnFailure(result: Any?) {
    if (result is ResultBox.Failure) throw result.exception
}
