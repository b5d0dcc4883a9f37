package unnamed

import com.zalravia.library_model.base.CommonResponse

/** The server's answer to emptying the play history. */
class HistoryResponse : CommonResponse<Any>() {
    /** A refusal is only logged: the local history is cleared either way. */
    fun process() {
        if (!isSuccess) MutedLog.error("emptyHistory: $status $message")
    }
}
