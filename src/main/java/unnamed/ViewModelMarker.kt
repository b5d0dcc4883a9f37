package unnamed

/** Marks a class as a screen's view model; it adds no behaviour. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ViewModelMarker
