package unnamed

import android.content.Context

/**
 * Hands video URLs to the players of the long-video pages. Players stream each URL as given;
 * nothing is cached ahead, so preloading and releasing have nothing to do.
 */
class VideoPlayerManager private constructor() {
    fun getProxyUrl(url: String?): String = url ?: ""

    fun getVideoUrl(url: String?): String = getProxyUrl(url)

    fun preload(url: String?, position: Int) {}

    fun play(url: String?, position: Int) = preload(url, position)

    fun release(url: String?) {}

    fun clearProxy(url: String?) = release(url)

    companion object {
        private val manager = VideoPlayerManager()

        @JvmStatic
        fun getInstance(context: Context): VideoPlayerManager = manager

        @JvmStatic
        fun getProxy(context: Context): VideoPlayerManager = manager

        @JvmStatic
        fun attach(context: Context): VideoPlayerManager = manager
    }
}
