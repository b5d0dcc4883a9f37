package unnamed

/**
 * A task callback with nothing to do when a task finishes.
 */
class DefaultTaskCallback(override val retryCount: Int) : TaskCallback {
    override fun onFinish() {
    }

    companion object {
        /** The callback of tasks that don't block. */
        @JvmField
        val instance = DefaultTaskCallback(0)
    }
}
