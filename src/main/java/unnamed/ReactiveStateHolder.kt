package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope

// The block is only prepared here; it runs once onStart is called.
class ReactiveStateHolder(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
) : StateHolderBase(context, false) {
    /**
     * Created during construction, so state exists before onStart launches it.
     */
    val state = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        state.intercepted().resume(Unit)
    }
}
