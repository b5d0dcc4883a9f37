/*
 * Serves an app asset to the ijk player as a random-access data source. It tracks the stream
 * offset so that sequential reads continue directly, while reads at any other offset rewind and
 * skip first.
 */
package com.zalravia.library_ijkplayer.others

import android.content.Context
import android.content.res.AssetManager
import java.io.InputStream
import tv.danmaku.ijk.media.player.misc.IMediaDataSource

class AssetMediaSource(val context: Context, val path: String) : IMediaDataSource {

    /**
     * Opened lazily on first access, including from close.
     */
    private val inputStream: InputStream by lazy {
        context.assets.open(path, AssetManager.ACCESS_RANDOM)
    }

    private var position: Long = 0

    override fun close() {
        inputStream.close()
    }

    override fun getSize(): Long {
        return inputStream.available().toLong()
    }

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (size <= 0) return size
        // Non-sequential read: rewind the stream and skip to the requested position
        if (this.position != position) {
            inputStream.reset()
            inputStream.skip(position)
            this.position = position
        }
        val code = inputStream.read(buffer, offset, size)
        // For example, reading 4096 bytes at 0 leaves position at 4096, so a follow-up read at
        // 4096 skips the rewind.
        this.position += code
        return code
    }
}
