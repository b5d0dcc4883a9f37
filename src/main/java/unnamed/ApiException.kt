/*
 * Throwable whose constructors all delegate to the message-and-cause form; wrapping a throwable
 * reuses its toString as the message.
 */
package unnamed

class ApiException : Throwable {
    constructor(message: String?) : this(message, null) {}
    constructor(throwable: Throwable?) : this(throwable?.toString(), throwable) {}
    constructor() : this(null, null) {}
    constructor(
            message: String?,
            cause: Throwable?
    ) : super(message, cause) {
    }
}
