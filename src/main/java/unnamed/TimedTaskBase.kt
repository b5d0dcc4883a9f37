package unnamed

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A queue of tasks; [singleConsumer] tells whether only one thread takes from it.
 */
open class TimedTaskBase<E : Any>(val singleConsumer: Boolean) : ConcurrentLinkedQueue<E>()
