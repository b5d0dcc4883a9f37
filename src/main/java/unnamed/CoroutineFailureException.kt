package unnamed

/**
 * Unchecked exception whose four constructors match RuntimeException's. Message and cause are each
 * optional. With only a cause, the detail message becomes the cause's toString().
 */
public class CoroutineFailureException : RuntimeException {
    /**
     * Constructs an instance with the specified detail message.
     *
     * @param message the detail message (which is saved for later retrieval by the [getMessage()][Throwable.message]
     * method).
     */
    public constructor(message: String) : super(message)

    /**
     * Constructs an instance with the specified detail message and the specified [cause] exception.
     *
     * @param message the detail message (which is saved for later retrieval by the [getMessage()][Throwable.message]
     * method).
     * @param cause the cause (which is saved for later retrieval by the [getCause][Throwable.cause] method).
     */
    public constructor(message: String, cause: Throwable) : super(message, cause)

    /**
     * Constructs a new exception with the specified cause and a detail message of `(cause==null ? null : cause.toString())`
     * (which typically contains the class and detail message of cause).
     *
     * @param cause the cause (which is saved for later retrieval by the [getCause][Throwable.cause] method).
     */
    public constructor(cause: Throwable) : super(cause)

    /**
     * Constructs a new exception with `null` as its detail message.
     */
    constructor() : super()
}
