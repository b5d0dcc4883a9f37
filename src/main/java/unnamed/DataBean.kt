package unnamed

/**
 * Marks a data class that is parsed from JSON.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class DataBean
