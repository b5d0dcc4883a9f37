/*
 * Two no-argument callbacks, onStart and onFinish, that every implementer must provide.
 */
package unnamed

interface LoadListener {
    fun onStart()
    fun onFinish()
}
