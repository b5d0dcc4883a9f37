package unnamed

/**
 * Disposable interface.
 */
public fun interface DisposableHandle {
    /**
     * As a fun interface, it accepts a lambda wherever DisposableHandle is expected.
     */
    public fun dispose()
}
