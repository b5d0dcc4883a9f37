/*
 * A read-only holder of a value that is computed on demand, with a check for whether it has been
 * initialized.
 */
package unnamed

interface Lazy<out T> {
    val value: T
    fun isInitialized(): Boolean
}
