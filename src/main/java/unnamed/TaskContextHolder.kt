package unnamed

/**
 * Holds the task callback that marks tasks that may block.
 */
object TaskContextHolder {
    @JvmField
    val context: TaskCallback = DefaultTaskCallback(1)
}
