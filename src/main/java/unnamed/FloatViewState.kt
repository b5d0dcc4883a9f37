package unnamed

/** Whether the floating subtitle window is meant to be shown. */
object FloatViewState {
    @JvmField
    var isVisible = false
}
