/*
 * Each method starts MediaService with an intent that carries the command under "type" and one
 * argument under the key held in studyDate, showPop or fileNameStr. Every call sends a fresh
 * intent, and nothing is kept between calls.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.zalravia.universal.others.flipped.services.MediaService

/** Sends commands (MediaService.TYPE_*) to the flipped voice player service, in the extras it reads. */
object MediaPlayerController {
    /**
     * url defaults to empty, so a play with no URL still sends that extra.
     */
    fun play(context: Context, type: Int, url: String = "") {
        context.startService(Intent(context, MediaService::class.java).putExtra("type", type).putExtra(studyDate, url))
    }

    fun seekTo(context: Context, type: Int, position: Int) {
        context.startService(Intent(context, MediaService::class.java).putExtra("type", type).putExtra(showPop, position))
    }

    fun setSpeed(context: Context, type: Int, speed: Float) {
        context.startService(Intent(context, MediaService::class.java).putExtra("type", type).putExtra(fileNameStr, speed))
    }
}
