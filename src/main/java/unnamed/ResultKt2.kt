package unnamed

/**
 * Wraps the exception so that throwOnFailure can later rethrow it.
 */
public fun createFailure(exception: Throwable): Any = Result2.Failure(exception)

public fun throwOnFailure(result: Any?) {
    if (result is Result2.Failure) throw result.exception
}
