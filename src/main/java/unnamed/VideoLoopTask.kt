/*
 * Decides what follows a finished video: it reads the configured loop count, waits the configured
 * interval if another pass is due, then returns a result code and also completes progress with it
 * for awaitResult callers.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

class VideoLoopTask(
    var tag: String,
    var loopCount: Int,
    private val intervalIndex: Int
) : ResultFetcher {
    override fun getKey(): String = tag
    var progress: CompletableDeferred<Int> = CompletableDeferred()

    override suspend fun execute(): Int {
        // 视频循环次数（用户配置）
        val configCount = VideoSettings.videoLoopCount
        // Codes: 0 off, 1 endless (setting 99), 2 loop again, 3 done. For example, setting 5 with
        // loopCount 5 gives 3.
        val result = when {
            configCount <= 0 -> 0

            // 无限循环
            configCount == 99 -> {
                delay(VideoSettings.getLoopDelayMillis(intervalIndex))
                1
            }
            // 在次数内继续循环
            loopCount < configCount -> {
                delay(VideoSettings.getLoopDelayMillis(intervalIndex))
                2
            }
            // 循环到设置次数结束
            else -> 3
        }
        // A CompletableDeferred completes only once, so awaitResult keeps the first result.
        progress.complete(result)
        return result
    }

    override suspend fun awaitResult(): Int {
        return progress.await()
    }
}
