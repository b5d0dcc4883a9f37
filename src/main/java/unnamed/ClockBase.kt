package unnamed

/**
 * A clock reading nanoseconds. Tests may install one as the time source; then it also counts
 * the tasks handed to executors.
 */
abstract class ClockBase {
    abstract fun currentNanos(): Long

    open fun trackTask() {
    }
}

/** The clock installed as time source; null when the system clock is used. */
@Volatile
internal var installedClock: ClockBase? = null

internal fun getTimeSource(): ClockBase? = installedClock

internal fun trackTask() {
    getTimeSource()?.trackTask()
}
