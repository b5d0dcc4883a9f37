package unnamed

/** Runs the start-up tasks handed to it. */
object ServiceRegistry {
    @JvmStatic
    fun launch(task: Runnable) = task.run()
}
