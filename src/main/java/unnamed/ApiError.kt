package unnamed

/**
 * A request failure as ApiErrors.convert gives it: the cause, one of the ErrorCode values (or the
 * server's status), the HTTP status where there is one, and the text shown to the user.
 */
class ApiError(throwable: Throwable, val code: Int) : Exception(throwable) {
    var httpCode: Int = 0
    var errorMsg: String? = null
}
