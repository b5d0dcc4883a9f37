package unnamed

/**
 * Adds toast display to the error callbacks of ErrorListener.
 */
interface MessageView : ErrorListener {
    /**
     * show message
     */
    fun showToast9(message: String)
}
