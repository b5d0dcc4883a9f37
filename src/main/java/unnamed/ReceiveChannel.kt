/*
 * Receiving side of a channel, with an emptiness check, cancellation with a cause, iteration, and
 * a suspending receive that returns a ChannelResult.
 */
package unnamed

import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ChannelResult
import java.util.concurrent.CancellationException

/**
 * 数据接收通道
 */
interface ReceiveChannel<E> {
    fun isEmpty(): Boolean

    fun cancel(cause: CancellationException)


    fun iterator(): ChannelIterator<E>

    /**
     * 挂起获取接收结果
     */
    suspend fun receive(): ChannelResult<E>
}
