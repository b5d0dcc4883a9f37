package unnamed

/** Receives the state changes of the flipped video player (MyJZVideoPlayer). */
interface CallBackListener {
    fun onSeekBufferEnd()
    fun onStateAutoComplete()
    fun onStateError()
    fun onStateNormal()
    fun onStatePause()
    fun onStatePlaying()
    fun onStatePreparing()
}
