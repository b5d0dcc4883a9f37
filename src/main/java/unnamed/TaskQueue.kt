/*
 * Runs ResultFetcher tasks through a coroutine channel on the IO dispatcher, and keeps each task
 * in TaskRegistry from when it is sent until its execution ends. enqueue sends directly while the
 * channel is open. Otherwise it swaps in a buffered channel, starts a new consumer loop and
 * resends the tasks still registered, then sends the new one. The consumer runs tasks one after
 * another, or each in its own child coroutine when enabled is true. Exceptions from execution,
 * from sending, and uncaught ones in the scope all go to the ErrorReporter.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

public class TaskQueue(
    public val enabled: Boolean = false,
) {
    public val cache = ErrorReporter(ErrorReporter.SilentErrorHandler())
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later loop() calls
     * can still launch; uncaught throwables go to cache.report.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { context, throwable ->
        cache.report(throwable)
    })
    /**
     * Starts unlimited, but restart() installs a BUFFERED channel, so after a restart trySend can
     * fail when the buffer is full.
     */
    public var channel: Channel<ResultFetcher> = Channel(Channel.UNLIMITED)
        private set

    /**
     * Both directions must be open; otherwise enqueue rebuilds the channel before sending.
     */
    private val canProcessNow : Boolean get() {
        return ! channel.isClosedForSend && ! channel.isClosedForReceive
    }

    init {
        // The consumer starts at construction so that sent tasks are drained at once.
        loop()
    }

    /**
     * 将任务加入队列；通道不可用时先重启队列并重新发送缓存的任务
     */
    public suspend fun enqueue (fetcher : ResultFetcher) : Boolean {
        if (canProcessNow) {
            return trySend(fetcher)
        }

        restart()
        senCacheTaskIfNeed()
        return trySend(fetcher)
    }

    /**
     * 从通道中依次取出任务执行，enabled 为 true 时每个任务在新协程中并发执行
     */
    public fun loop() {
        scope.launch(CoroutineName("queue_loop")) {
            channel.consumeEach { fetcher ->
                if (enabled) {
                    launch {
                        tryReceive(fetcher)
                    }
                }
                else {
                    tryReceive(fetcher)
                }
            }
        }
    }

    public fun restart() {
        channel = Channel(Channel.BUFFERED)
        loop()
    }

    private suspend fun senCacheTaskIfNeed() {
        if (TaskRegistry.size() <= 0) {
            return
        }

        // The snapshot is taken before clear() because trySend registers each task again; a task
        // whose register returns false is dropped.
        val tasks = TaskRegistry.getAll().map {
            it
        }

        TaskRegistry.clear()
        tasks.forEach { task ->
            trySend(task)
        }
    }

    private suspend fun tryReceive (fetcher : ResultFetcher) {
        try {
            try {
                fetchResult(fetcher)
            }
            catch (error : Exception) {
                cache.report(error)
            }
        }
        finally {
            // The entry is removed whether execute succeeds or throws, so only pending or running
            // tasks stay registered.
            removeTask(fetcher.getKey())
        }
    }

    private suspend fun trySend (fetcher : ResultFetcher) : Boolean {
        try {
            return if (canProcessNow) {
                if (TaskRegistry.register(fetcher)) {
                    if (channel.trySend(fetcher).isSuccess) {
                        true
                    }
                    else {
                        // A rejected send undoes the registration made just above.
                        removeTask(fetcher.getKey())
                        false
                    }
                }
                else {
                    false
                }
            }
            else {
                removeTask(fetcher.getKey())
                false
            }
        }
        catch (error : Exception) {
            cache.report(error)
            removeTask(fetcher.getKey())
            return false
        }
    }

    private suspend fun fetchResult (fetcher : ResultFetcher) {
        fetcher.execute()
    }

    public suspend fun removeTask (taskId : String) {
        TaskRegistry.remove(taskId)
    }
}
