package unnamed

import com.zalravia.library_model.bean.SrtInfo
import java.net.URL

/** Reads an SRT subtitle file from its URL into its cues. */
object SrtParser {
    /** Blocking: call it off the main thread. An empty or null URL gives no cues. */
    fun parse(url: String?): List<SrtInfo> {
        val cues = ArrayList<SrtInfo>()
        if (!url.isNullOrEmpty()) SrtTextParser.parse(URL(url).readText(), cues)
        return cues
    }
}
