package unnamed

import org.json.JSONObject

/** Reads the words out of one dictation result: the first candidate of each word, joined. */
object IatJsonParser {
    fun parseIatResult(json: String?): String {
        val text = StringBuilder()
        val words = JSONObject(json ?: "{}").optJSONArray("ws") ?: return ""
        for (i in 0 until words.length()) {
            val candidates = words.getJSONObject(i).optJSONArray("cw") ?: continue
            if (candidates.length() > 0) text.append(candidates.getJSONObject(0).optString("w"))
        }
        return text.toString()
    }
}
