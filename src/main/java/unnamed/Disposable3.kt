package unnamed

interface Disposable3 {
    /**
     * The single operation for releasing a registration.
     */
    fun unregister()
}
