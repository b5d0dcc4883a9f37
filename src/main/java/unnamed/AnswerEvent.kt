package unnamed

/** A code on the bus; the screens read it under several names. */
class AnswerEvent(val type: Int) {
    val status: Int get() = type
    val state: Int get() = type
    val code: Int get() = type
    val mode: Int get() = type
}
