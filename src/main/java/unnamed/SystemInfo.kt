/*
 * Reads the processor count once, when the object is first initialized. It wraps
 * System.getProperty so that a SecurityException gives null.
 */
package unnamed

internal object SystemInfo {
    val cpuCount: Int = Runtime.getRuntime().availableProcessors()

    fun getSystemProperty(key: String): String? {
        try {
            return System.getProperty(key)
        } catch (ignored: SecurityException) {
        }

        return null
    }
}
