/*
 * A channel base whose default pollValue reports empty and whose tryOffer returns no handler.
 */
package unnamed

abstract class BaseChannel<E> : ChannelListNode(), SendChannel<E> {
    override fun pollValue(): Symbol = Empty.TAG

    open fun tryOffer(element: E): Function1<Throwable, Unit>? {
        return null
    }

    abstract fun registerHandler(closed: ClosedChannel<*>)
}
