/*
 * Wraps a Runnable as a TimedTask that carries a time and a callback.
 */
package unnamed

class RunnableTask(
        val runnable: Runnable,
        time: Long,
        taskCallback: TaskCallback
) : TimedTask(time, taskCallback) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            callback.onFinish()
        }
    }

    override fun toString(): String {
        return "Task[${ObjectIds.className(runnable)}@${ObjectIds.identityHash(runnable)}, $timeMillis, $callback]"
    }
}
