package unnamed

/**
 * Hands a suppressed exception to the JVM's own Throwable.addSuppressed.
 */
internal object ThrowableSuppressor {
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    fun addSuppressed(cause: Throwable, exception: Throwable) {
        (cause as java.lang.Throwable).addSuppressed(exception)
    }
}
