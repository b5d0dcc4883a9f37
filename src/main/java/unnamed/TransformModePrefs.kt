package unnamed

import android.content.Context

/** The lesson text mode (English, Chinese or both) the user last chose. */
object TransformModePrefs {
    private const val KEY = "lesson_transform_mode"

    /** The saved mode, TRANSFORM_DEFAULT when none was saved. */
    @JvmStatic
    fun getTransformMode(context: Context): TransformMode =
        TransformMode.values().getOrElse(PreferenceHelper.getInt(KEY)) { TransformMode.TRANSFORM_DEFAULT }

    @JvmStatic
    fun setTransformMode(context: Context, mode: TransformMode) = PreferenceHelper.putInt(KEY, mode.ordinal)
}
