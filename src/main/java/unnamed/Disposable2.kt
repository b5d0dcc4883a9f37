package unnamed

/**
 * Disposable interface.
 */
public fun interface Disposable2 {
    /**
     * As a fun interface, it accepts a lambda wherever Disposable2 is expected.
     */
    public fun dispose()
}
