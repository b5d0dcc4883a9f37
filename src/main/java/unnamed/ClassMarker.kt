package unnamed

/** Marks a class for the reader; it has no effect at run time. */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class ClassMarker
