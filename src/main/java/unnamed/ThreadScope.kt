/*
 * An EventLoop that reports the Thread given to its constructor.
 */
package unnamed

class ThreadScope(private val thread: Thread) : EventLoop() {

    override fun getThread(): Thread {
        return thread
    }
}
