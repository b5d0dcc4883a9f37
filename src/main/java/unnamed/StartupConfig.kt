package unnamed

/** The start-up configuration level set by the launcher. */
object StartupConfig {
    @JvmStatic
    var startLevel: Int = 0

    @JvmStatic
    fun setLevel(level: Int) {
        startLevel = level
    }
}
