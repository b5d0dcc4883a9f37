/*
 * Each public call builds an Intent for FlipMediaService that carries the command type under
 * "type" plus one extra, then starts the service with it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.zalravia.fanzhuan.services.FlipMediaService

/** Sends commands to FlipMediaService: the command type and its path, position or speed. */
object PlaybackController {
    /**
     * fill runs on the Intent after the type is set, so each caller adds only its own extra.
     */
    private fun start(context: Context, type: Int, fill: Intent.() -> Unit) {
        context.startService(Intent(context, FlipMediaService::class.java).putExtra("type", type).apply(fill))
    }

    @JvmStatic
    fun play(context: Context, type: Int, path: String) = start(context, type) { putExtra(studyDate, path) }

    @JvmStatic
    @JvmOverloads
    fun sendCommand(context: Context, type: Int, path: String = "") = play(context, type, path)

    @JvmStatic
    fun seek(context: Context, type: Int, position: Int) = start(context, type) { putExtra(unnamed.position, position) }

    @JvmStatic
    fun setVolume(context: Context, speed: Float) = start(context, FlipMediaService.TYPE_VOLUME) { putExtra(fileNameStr, speed) }
}
