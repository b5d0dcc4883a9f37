/*
 * Abstract Runnable that holds a millisecond value and a TaskCallback; the no-argument constructor
 * uses 0 and DefaultTaskCallback.instance.
 */
package unnamed

abstract class TimedTask(
    @JvmField var timeMillis: Long,
    @JvmField var callback: TaskCallback
) :
    Runnable {
    constructor() : this(0L, DefaultTaskCallback.instance)
}
