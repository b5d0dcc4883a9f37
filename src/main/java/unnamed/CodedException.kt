package unnamed

import java.io.IOException

/**
 * A response whose HTTP status is not 200; code() gives that status.
 */
class CodedException(private val code: Int, message: String?) : IOException(message) {
    fun code(): Int = code
}
