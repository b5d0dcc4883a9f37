package unnamed

/** The outcome of a user data request (history, subscription, collection). */
interface SubscribeCallback {
    fun onSuccess()
    fun onFailure()
}
