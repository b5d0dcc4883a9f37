package unnamed

/** The stored learning mode of the video pages. */
object LearningModeStore {
    private const val KEY = "learning_mode"

    fun getMode(): Int = PreferenceHelper.getInt(KEY)

    fun setMode(mode: Int) = PreferenceHelper.putInt(KEY, mode)
}
