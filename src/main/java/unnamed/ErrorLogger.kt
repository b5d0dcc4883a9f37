package unnamed

import android.util.Log

/**
 * App log on logcat: the functions here write under the default tag, tag(name) gives a logger
 * that writes under that name.
 */
object ErrorLogger {
    private val default = TagLogger("ErrorLogger")

    @JvmStatic
    fun tag(tag: String): TagLogger = TagLogger(tag)

    @JvmStatic
    fun log(msg: Any?) = default.log(msg)

    @JvmStatic
    fun debug(msg: Any?) = default.debug(msg)

    @JvmStatic
    fun error(msg: Any?) = default.error(msg)

    class TagLogger(private val tag: String) {
        fun log(msg: Any?) {
            Log.i(tag, msg.toString())
        }

        fun debug(msg: Any?) {
            Log.d(tag, msg.toString())
        }

        fun error(msg: Any?) {
            if (msg is Throwable) Log.e(tag, msg.toString(), msg) else Log.e(tag, msg.toString())
        }
    }
}
