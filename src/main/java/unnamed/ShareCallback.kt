package unnamed

/** The outcome of one share to another app. */
interface ShareCallback {
    fun onSuccess(o: Any?)
    fun onError(e: ShareException)
    fun onCancel()
}
