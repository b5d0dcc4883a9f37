package unnamed

/**
 * Single value used to represent Kotlin `Unit` in runtime terms.
 */
object Unit {
    /**
     * Prints the same text as Kotlin's own Unit value.
     */
    override fun toString(): String = "kotlin.Unit"
}
