/*
 * start compresses every item on one background thread into the cache's compress folder and writes
 * each result path into its item. It then posts a single outcome to the main looper. Instances
 * come only from compress, and nothing runs until start is called.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException

/** Compresses picked images with the given options off the main thread; the listener hears the outcome on it. */
class PhotoCompressor private constructor(
    private val context: Context,
    private val options: CompressOptions,
    private val items: ArrayList<PhotoItem>,
    private val listener: Listener
) {
    interface Listener {
        fun onSuccess(items: ArrayList<PhotoItem>)
        fun onError(items: ArrayList<PhotoItem>, msg: String)
    }

    fun start() {
        val dir = File(context.cacheDir, "compress").apply { mkdirs() }
        val main = Handler(Looper.getMainLooper())
        Thread {
            val error = try {
                items.forEach { it.compressPath = options.compress(File(it.originalPath), dir).path }
                null
            } catch (e: IOException) {
                e.message ?: "compress failed"
            }
            main.post { if (error == null) listener.onSuccess(items) else listener.onError(items, error) }
        }.start()
    }

    companion object {
        @JvmStatic
        fun compress(context: Context, options: CompressOptions, items: ArrayList<PhotoItem>, listener: Listener) =
            PhotoCompressor(context, options, items, listener)
    }
}
