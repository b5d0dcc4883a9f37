/*
 * Every method below forwards to println with a priority of DEBUG, ERROR or INFO, but println has
 * an empty body, so that priority has no effect.
 */
package unnamed

import android.util.Log

/**
 * Every call is dropped, and tag arguments are ignored.
 */
object MutedLog {

    fun println(priority: Int, message: Any?) {
        // Output is disabled.
    }

    fun debug(message: Any) {
        println(Log.DEBUG, message)
    }

    public fun debug(tag: String, message: Any?) {
        println(Log.DEBUG, message)
    }

    fun error(message: Any) {
        println(Log.ERROR, message)
    }

    public fun error(tag: String, message: Any?) {
        println(Log.ERROR, message)
    }

    fun log(tag: String, message: Any) {
        // log uses the INFO priority.
        println(Log.INFO, message)
    }

    public fun info(message: Any) {
        println(Log.INFO, message)
    }


}
