/*
 * Builds ffmpeg argument arrays, each starting with the word ffmpeg, for three kinds of job:
 * speeding up an mp3, muxing a separate audio track into a video by stream copy, and mixing
 * time-shifted dubbing clips over a source audio track. Every builder adds tokens to a list in the
 * order ffmpeg reads them, then copies that list into an Array<String?> for the caller to run. The
 * builders share no state and can be called in any order. Two of the builders produce identical
 * mux commands, and the two mixing builders differ only in how they set volume.
 */
package unnamed

import com.zalravia.library_model.db.DubbingTab
import com.zalravia.universal.others.flipped.bean.SRTBean

import java.util.ArrayList

/**
 * 构建FFMPEG命令参数
 */
object   FfmpegCommands {
    /**
     * mp3加速，音调不会改变
     */
    fun buildSpeedUpMp3Command( filePath: String, outPath: String ): Array<String?> {
        // Tokens go in ffmpeg's reading order: options placed before -i would bind to the input,
        // so bitrate, format and filter follow it and the output path comes last.
        val command: MutableList<String?> = ArrayList()
        command.add("ffmpeg") //必需
        command.add("-i") //必需
        command.add(filePath) //输入文件路径
        command.add("-ab") //比特率
        command.add("32k")
        command.add("-f") //format 指定的格式
        command.add("mp3")
        command.add("-filter:a") //调节音频速率
        // atempo changes playback speed without shifting pitch; 1.3 turns a 60 s clip into about
        // 46 s.
        command.add("atempo=1.3")
        command.add(outPath) //输出文件路径
        // The array is sized to the list and filled slot by slot, so no null is left in it.
        val cmd = arrayOfNulls<String>(command.size)
        var commandLine = ""
        for (i in 0 until command.size) {
            cmd[i] = command[i]
            commandLine = commandLine + cmd[i]
        }
        return cmd
    }

    /**
     * 把视频和音频混合
     */
    fun buildMergeAudioVideoCommand( sourcePathVideo: String, sourcePathAudio: String, outputPath: String ): Array<String?> {
        val command : MutableList<String> = ArrayList()
        command.add("ffmpeg") //必需
        command.add("-i") //必需
        command.add(sourcePathAudio) //输入文件
        command.add("-i") //参数
        command.add(sourcePathVideo) //输入文件
        // 0:a takes audio from the first input, which is the audio file, and 1:v takes video from
        // the second; swapping the two -i pairs would need these indices swapped too.
        command.add("-map") //指示复用
        command.add("0:a") //第一个输入的音频流
        command.add("-map") //指示复用
        command.add("1:v") //第二个输入的视频流
        command.add("-acodec") //复制音频流
        command.add("copy")
        command.add("-vcodec") //复制视频流
        command.add("copy")
        // Stream copy avoids re-encoding, and aac_adtstoasc rewrites ADTS-framed AAC into the form
        // an MP4-style container stores, which plain copying does not do.
        command.add("-absf") //音频码流过滤器
        command.add("aac_adtstoasc")
        command.add("-y") //覆盖输出文件
        command.add(outputPath)
        val cmd = arrayOfNulls<String>(command.size)
        var commandLine = ""
        for (i in command.indices) {
            cmd[i] = command[i]
            commandLine += "${cmd[i]} "
        }
        MutedLog.debug("LOGCAT", "ffmpeg command:$commandLine-${cmd.size}")
        return cmd
    }

    /**
     * Input 0 is the source audio and inputs 1..n are the dub files of entries with a non-null
     * dubFile, in list order. Each dub is delayed by its beginTime converted with toInt(), then
     * all n+1 streams are mixed. With dubs at 1500 and 4000 the graph is
     * [0]adelay=0|0,volume=3[a];[1]adelay=1500|1500,volume=30[a1];[2]adelay=4000|4000,volume=30[a2];[a][a1][a2]amix=inputs=3:duration=first:dropout_transition=3
     */
    fun buildMixSrtDubbingCommand(srtList: ArrayList<SRTBean>, sourcePathAudio: String, outputPath: String): Array<String?> {
        //历史字幕
        val historySrt: ArrayList<SRTBean> = arrayListOf()
        // Filtering first keeps the input numbers, the label numbers and the amix input count in
        // step.
        for (srtBean in srtList) {
            if (null != srtBean.dubFile) {
                historySrt.add(srtBean)
            }
        }
        val command: MutableList<String> = ArrayList()
        command.add("ffmpeg") //必需
        // Because -vn comes before the first -i, it applies to that input and drops any video
        // stream from the source.
        command.add("-vn")
        command.add("-i") //必需
        command.add(sourcePathAudio) //输入文件
        for (srtBean in historySrt) {
            val dubFile = srtBean.dubFile
            if (null != dubFile) {
                command.add("-i")
                command.add(dubFile)
            }
        }
        //原音频与各配音按开始时间延迟后混音
        command.add("-filter_complex")
        val stringBuilderPrefix = StringBuilder()
        // Both volume factors grow with the number of streams: with n dubs the source is scaled by
        // n+1 and each dub by 10(n+1).
        stringBuilderPrefix.append("[0]adelay=0|0,volume=${historySrt.size + 1}[a];")
        var index = 0
        for (srtBean in historySrt) {
            if (null != srtBean.dubFile) {
                // adelay takes one delay per channel, separated by |, so the same offset is given
                // for two channels. index+1 serves as both the input number and the label suffix.
                stringBuilderPrefix.append("[${index + 1}]adelay=${srtBean.beginTime.toInt()}|${srtBean.beginTime.toInt()},volume=${(historySrt.size + 1) * 10}[a${index + 1}];")
            }
            index++
        }
        stringBuilderPrefix.append("[a]")
        index = 0
        for (srtBean in historySrt) {
            if (null != srtBean.dubFile) {
                stringBuilderPrefix.append("[a${index+1}]")
            }
            index++
        }
        // duration=first ends the mix when the source audio ends, so any part of a dub that runs
        // past it is cut. With no dubs the graph still runs amix, with inputs=1, over the single
        // labelled source.
        command.add(
                stringBuilderPrefix.append("amix=inputs=${historySrt.size + 1}:duration=first:dropout_transition=${historySrt.size + 1}").toString()
        )
        // -strict -2 allows encoders that ffmpeg marks as experimental.
        command.add("-strict")
        command.add("-2")
        command.add("-y") //覆盖输出文件
        command.add(outputPath)
        val cmd = arrayOfNulls<String>(command.size)
        var commandLine = ""
        for (i in command.indices) {
            cmd[i] = command[i]
            commandLine += "${cmd[i]} "
        }
        MutedLog.debug("LOGCAT", "ffmpeg command:$commandLine-${cmd.size}")
        return cmd
    }

    /**
     * Builds the same graph as buildMixSrtDubbingCommand over DubbingTab rows, but with fixed
     * levels: the source at volume 10 and every dub at 60, however many dubs there are.
     */
    fun buildMixDubbingCommand(dubbingList: ArrayList<DubbingTab>, sourcePathAudio: String, outputPath: String): Array<String?> {
        //历史字幕
        val historySrt: ArrayList<DubbingTab> = arrayListOf()
        for (srtBean in dubbingList) {
            if (null != srtBean.dubFile) {
                historySrt.add(srtBean)
            }
        }
        val command: MutableList<String> = ArrayList()
        command.add("ffmpeg") //必需
        command.add("-vn")
        command.add("-i") //必需
        command.add(sourcePathAudio) //输入文件
        for (srtBean in historySrt) {
            val dubFile = srtBean.dubFile
            if (null != dubFile) {
                command.add("-i")
                command.add(dubFile)
            }
        }
        //原音频与各配音按开始时间延迟后混音
        command.add("-filter_complex")
        val stringBuilderPrefix = StringBuilder()
        stringBuilderPrefix.append("[0]adelay=0|0,volume=10[a];")
        var index = 0
        for (srtBean in historySrt) {
            if (null != srtBean.dubFile) {
                stringBuilderPrefix.append("[${index + 1}]adelay=${srtBean.beginTime.toInt()}|${srtBean.beginTime.toInt()},volume=60[a${index + 1}];")
            }
            index++
        }
        stringBuilderPrefix.append("[a]")
        index = 0
        for (srtBean in historySrt) {
            if (null != srtBean.dubFile) {
                stringBuilderPrefix.append("[a${index+1}]")
            }
            index++
        }
        command.add(
                stringBuilderPrefix.append("amix=inputs=${historySrt.size + 1}:duration=first:dropout_transition=${historySrt.size + 1}").toString()
        )
        command.add("-strict")
        command.add("-2")
        command.add("-y") //覆盖输出文件
        command.add(outputPath)
        val cmd = arrayOfNulls<String>(command.size)
        var commandLine = ""
        for (i in command.indices) {
            cmd[i] = command[i]
            commandLine += "${cmd[i]} "
        }
        MutedLog.debug("LOGCAT", "ffmpeg command:$commandLine-${cmd.size}")
        return cmd
    }

    /**
     * 把视频和音频混合
     */
    fun buildMuxAacCommand(  sourcePathVideo: String, sourcePathAudio: String, outputPath: String ): Array<String?> {
        // Produces the same tokens as buildMergeAudioVideoCommand.
        val command: MutableList<String> = ArrayList()
        command.add("ffmpeg") //必需
        command.add("-i") //必需
        command.add(sourcePathAudio) //输入文件
        command.add("-i") //参数
        command.add(sourcePathVideo) //输入文件
        command.add("-map") //指示复用
        command.add("0:a") //第一个输入的音频流
        command.add("-map") //指示复用
        command.add("1:v") //第二个输入的视频流
        command.add("-acodec") //复制音频流
        command.add("copy")
        command.add("-vcodec") //复制视频流
        command.add("copy")
        command.add("-absf") //音频码流过滤器
        command.add("aac_adtstoasc")
        command.add("-y") //覆盖输出文件
        command.add(outputPath)
        val cmd = arrayOfNulls<String>(command.size)
        var commandLine = ""
        for (i in command.indices) {
            cmd[i] = command[i]
            commandLine += "${cmd[i]} "
        }
        MutedLog.debug("LOGCAT", "ffmpeg command:$commandLine-${cmd.size}")
        return cmd
    }

}
