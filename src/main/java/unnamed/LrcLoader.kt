package unnamed

import com.zalravia.common.bean.LrcBean
import com.zalravia.library_model.bean.SrtInfo
import java.util.Locale

/** Turns subtitle cues into the LrcBean the players show, one message per cue. */
object LrcLoader {
    fun load(cues: List<SrtInfo>): LrcBean = LrcBean().apply {
        list_message = cues.map { cue ->
            LrcBean.MessageBean().apply {
                time_start = formatTime(cue.beginTime)
                time_end = formatTime(cue.endTime)
                english = cue.englishStr
                chinese = cue.chineseStr
            }
        }
        start_time = list_message.firstOrNull()?.time_start
        end_time = list_message.lastOrNull()?.time_end
    }

    /** Milliseconds as "HH:mm:ss:SSS", e.g. 62500.0 gives "00:01:02:500". */
    fun formatTime(ms: Double): String {
        val t = ms.toLong()
        return String.format(Locale.ROOT, "%02d:%02d:%02d:%03d", t / 3600000, t / 60000 % 60, t / 1000 % 60, t % 1000)
    }

    interface Callback {
        fun onSuccess(lrc: LrcBean)
        fun onError()
    }

    /** Where a unit's lesson audio (media) or its subtitle file is kept. */
    @JvmStatic
    fun buildFilePath(unitNo: String?, media: Boolean): String =
        FileStorage.getAppChildDir(com.zalravia.common.CommonApplication.getAppContext(), "interestLesson") + "/" + unitNo + if (media) ".mp3" else ".lrc"

    /** Reads a unit's subtitles (an LrcBean in JSON) or a program's (SRT) from its cached file when useCache is set and it exists, else downloads lrcUrl there first. */
    fun load(useCache: Boolean, unitNo: String?, lrcUrl: String?, callback: Callback) {
        val path = buildFilePath(unitNo, false)
        val parse = {
            try {
                val text = NetworkUtils.readText(java.io.File(path)) // with its line breaks, which an SRT file needs
                // a program's subtitles are an SRT file (its reading page), a unit's an LrcBean in JSON
                val lrc = if (text.trimStart().startsWith("{")) JsonUtils.fromJson(text, LrcBean::class.java)
                    else load(ArrayList<SrtInfo>().also { SrtTextParser.parse(text, it) })
                lrc.lrcFilePath = path
                callback.onSuccess(lrc)
            } catch (e: Exception) {
                callback.onError()
            }
        }
        if (useCache && java.io.File(path).exists()) return parse()
        if (lrcUrl.isNullOrEmpty()) return callback.onError()
        DownloadUtil().download(lrcUrl, path, object : DownloadUtil.DownloadListener {
            override fun onProgress(progress: Int) {}
            override fun onFileReady(file: java.io.File?) = parse()
            override fun onError(e: Exception?) = callback.onError()
        })
    }
}
