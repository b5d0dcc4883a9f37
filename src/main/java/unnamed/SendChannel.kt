package unnamed

interface SendChannel<in E> {
    /**
     * Declared as Any? here; BaseChannel narrows the return type to Symbol.
     */
    fun pollValue(): Any?

    fun put(element: E)

    fun offerWithCallback(element: E, callback: ChannelListNode.Select): Symbol?
}
