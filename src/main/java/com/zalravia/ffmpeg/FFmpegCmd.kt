package com.zalravia.ffmpeg

/**
 * Plain stand-in for the native FFmpeg runner: native FFmpeg is not available on this host, so
 * each command is run on FFmpegThreadPoolUtil's worker and reported as begun, then ended with a
 * non-zero code and a message saying so.
 */
object FFmpegCmd {
    const val RESULT_NOT_AVAILABLE = 1

    @JvmStatic
    fun execute(cmd: Array<String>?, listener: FFmpegOnHandleListener?) {
        FFmpegThreadPoolUtil.executeSingleThreadPool(Runnable {
            listener?.onBegin()
            listener?.onEnd(RESULT_NOT_AVAILABLE,
                "ffmpeg is not available on this host: ${cmd?.joinToString(" ")}")
        })
    }
}
