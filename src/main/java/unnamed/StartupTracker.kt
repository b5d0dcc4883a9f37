package unnamed

/** Reports the start-up step (named by its class) to analytics. */
object StartupTracker {
    @JvmStatic
    fun trackStartup(step: Class<*>) = TalkingDataTracker.trackAppEvent("startup_" + step.simpleName)
}
