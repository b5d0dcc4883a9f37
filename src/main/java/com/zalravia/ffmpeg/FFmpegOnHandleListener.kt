/*
 * Callback contract for reporting an FFmpeg job's start, progress, end and messages.
 */
package com.zalravia.ffmpeg

interface FFmpegOnHandleListener {


    fun onBegin()

    fun onProgress(progress:Int,duration:Int)

    fun onEnd(code:Int,msg:String)

    fun onMsg(msg:String)

}
