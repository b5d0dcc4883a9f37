package unnamed

/** Analytics mark for the point where a login's tokens are stored. */
object LoginTracker {
    private const val loginStart = "LR_Login_Start"

    fun loginStart() = TalkingDataTracker.trackAppEvent(loginStart)
}
