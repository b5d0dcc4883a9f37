package unnamed

import com.zalravia.library_model.db.DubbingTab

/** Reads SRT subtitles into dubbing clips. */
object SrtUtil {
    private val timeLine = Regex("""(\d+):(\d+):(\d+)[,.](\d+)\s*-->\s*(\d+):(\d+):(\d+)[,.](\d+)""")
    private val cjk = Regex("[\\u4e00-\\u9fff]")

    /**
     * Replaces tabs with one clip per subtitle block: times in milliseconds, the duration in
     * seconds, a line with Chinese characters as the Chinese text and the other lines as the English.
     */
    fun parse(srt: String, tabs: ArrayList<DubbingTab>) {
        tabs.clear()
        for (block in srt.replace("\r", "").split(Regex("\n\\s*\n"))) {
            val lines = block.trim().lines()
            val index = lines.indexOfFirst { timeLine.containsMatchIn(it) }
            if (index < 0) continue
            val t = timeLine.find(lines[index])!!.groupValues.drop(1).map { it.toLong() }
            val text = lines.drop(index + 1).filter { it.isNotBlank() }
            val tab = DubbingTab()
            tab.beginTime = ((t[0] * 3600 + t[1] * 60 + t[2]) * 1000 + t[3]).toDouble()
            tab.endTime = ((t[4] * 3600 + t[5] * 60 + t[6]) * 1000 + t[7]).toDouble()
            tab.durationTime = (tab.endTime - tab.beginTime) / 1000
            tab.srtBody = text.joinToString("\n")
            tab.chineseStr = text.filter { cjk.containsMatchIn(it) }.joinToString(" ")
            tab.englishStr = text.filterNot { cjk.containsMatchIn(it) }.joinToString(" ")
            tabs.add(tab)
        }
    }
}
