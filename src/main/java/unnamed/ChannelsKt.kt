package unnamed

/**
 * Emits the elements received from [channel] until it is closed.
 */
suspend fun <T> FlowCollector<T>.emitFromChannel(channel: ReceiveChannel<T>) {
    val iterator = channel.iterator()
    while (iterator.hasNext()) emit(iterator.next())
}
