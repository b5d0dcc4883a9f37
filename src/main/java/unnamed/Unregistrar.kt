/*
 * Declares a single no-argument unregister() call for implementers to provide.
 */
package unnamed

interface Unregistrar {
    fun unregister()
}
