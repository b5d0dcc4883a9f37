package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches to the thread of [handler]. The immediate form runs a block at once when already on
 * that thread.
 */
internal class HandlerContext(
    private val handler: Handler,
    private val invokeImmediately: Boolean = false
) : MainCoroutineDispatcher() {
    override val immediate: MainCoroutineDispatcher
        get() = if (invokeImmediately) this else HandlerContext(handler, true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}

/**
 * A handler on this looper; an async one (its messages skip sync barriers) where the platform has it.
 */
internal fun Looper.asHandler(async: Boolean): Handler =
    if (async && Build.VERSION.SDK_INT >= 28) Handler.createAsync(this) else Handler(this)
