package unnamed

import java.io.IOException

/**
 * A reply the server marked as failed: code is the status it sent, message its text.
 */
class ServerStatusException(val code: Int, message: String?) : IOException(message)
