package com.zalravia.ffmpeg

/**
 * Stand-in for the native FFmpeg runner: each command is run by the machine's ffmpeg (Debian's
 * `ffmpeg` package) on FFmpegThreadPoolUtil's worker, reported as begun, each line ffmpeg prints
 * as a message, then ended with ffmpeg's exit code and its output (RESULT_NOT_AVAILABLE when
 * ffmpeg can't be started).
 */
object FFmpegCmd {
    const val RESULT_NOT_AVAILABLE = 1

    @JvmStatic
    fun execute(cmd: Array<String>?, listener: FFmpegOnHandleListener?) {
        FFmpegThreadPoolUtil.executeSingleThreadPool(Runnable {
            listener?.onBegin()
            val args = cmd.orEmpty().toList().let { if (it.firstOrNull() == "ffmpeg") it.drop(1) else it }
            val output = StringBuilder()
            val code = try {
                val process = ProcessBuilder(listOf("ffmpeg", "-nostdin") + args).redirectErrorStream(true).start()
                process.inputStream.bufferedReader().forEachLine {
                    output.append(it).append('\n')
                    listener?.onMsg(it)
                }
                process.waitFor()
            } catch (e: java.io.IOException) {
                output.append("ffmpeg could not be started: ${e.message}")
                RESULT_NOT_AVAILABLE
            }
            listener?.onEnd(code, output.toString())
        })
    }
}
