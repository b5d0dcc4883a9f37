package unnamed

import java.util.UUID

/** The id of this run of the app, sent along with study records. */
object AppSession {
    private val sessionId = UUID.randomUUID().toString()

    @JvmStatic
    fun getSessionId(): String = sessionId
}
