package unnamed

abstract class BaseChannel<E> : ContextElement2(), SendChannel<E> {
    override fun pollValue(): Symbol = Empty.TAG

    /**
     * Returns null unless overridden; subclasses may return a Throwable handler instead.
     */
    open fun tryOffer(element: E): Function1<Throwable, Unit>? {
        return null
    }

    abstract fun registerHandler(closed: ClosedChannel<*>)
}
