package unnamed

import android.util.Log

/**
 * Every call is dropped, and tag arguments are ignored.
 */
object Logger2 {

    fun println(priority: Int, obj: Any?) {
        // Output is disabled.
    }

    fun debug(str: Any) {
        println(Log.DEBUG, str)
    }

    public fun debug(tag: String, str: Any?) {
        println(Log.DEBUG, str)
    }

    fun error(str: Any) {
        println(Log.ERROR, str)
    }

    public fun error(tag: String, str: Any?) {
        println(Log.ERROR, str)
    }

    fun log(tag: String, str: Any) {
        println(Log.INFO, str)
    }

    public fun info(str: Any) {
        println(Log.INFO, str)
    }


}
