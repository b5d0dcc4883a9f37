package unnamed

/**
 * The elements of [sequence], each passed through [transformer] when it is read.
 */
internal class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()

        override fun next(): R = transformer(iterator.next())

        override fun hasNext(): Boolean = iterator.hasNext()
    }
}
