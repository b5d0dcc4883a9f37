/*
 * Parses SRT subtitle text into SrtInfo entries appended to the caller's list. First it flattens
 * the text into one string in which each non-empty line ends with "@" and each blank line becomes
 * "====". Then it splits on "====" into blocks and on "@" into lines. An error inside one block is
 * logged and only that block is dropped. An error outside the blocks stops parsing, and entries
 * already added stay in the list.
 */
package unnamed

import android.text.TextUtils

import com.zalravia.library_model.bean.SrtInfo

import java.util.regex.Pattern

object SrtTextParser {

    /**
     * 获取SRT中文字文件所有对话内容
     */
    fun parse(content: String, srtList: ArrayList<SrtInfo>) {
        try {
            val array = content.split("\n").toTypedArray()

            val sb = StringBuffer()
            for (line in array) {
                var text = line
                text.replace("\n", "")
                // Only lines shorter than 4 characters are stripped of whitespace and control
                // characters. A lone "\r" left by CRLF text therefore becomes empty and counts as
                // a block separator.
                if (text.length < 4) {
                    //小于4代表没有有效内容 去除开头和结尾掉不可见字符
                    text = Pattern.compile("\\s*|\t|\r|\n").matcher(text).replaceAll("")
                    text = Regex("\\p{C}").replace(text, "")
                }
                if (TextUtils.isEmpty(text)) {
                    //将换行符替换成特殊字符
                    sb.append("====")
                } else {
                    sb.append(text).append("@")
                }
            }

            // Several blank lines in a row produce empty pieces here; each splits into a single
            // element and fails the size check below.
            val strArray = sb.toString().split("====").toTypedArray()
            for (line in strArray) {
                val parts = line.split("@").toTypedArray()
                // For example, "1@00:00:01,500 --> 00:00:04,000@Hello@" splits into four parts:
                // index, time line, "Hello" and a trailing empty string.
                if (parts.size >= 3) {
                    try {
                    //本组对话行数不少于3行  剔除序号和时间轴  后面的都是歌词
                    val info = SrtInfo()
                    //时间插入
                    val timeLine = parts[1].split("-->").toTypedArray()
                    if (timeLine.size > 0) {
                        val beginTime = timeLine[0].trim { it <= ' ' }
                        // Fixed positions assume an HH:MM:SS start. For example, "00:01:02,500"
                        // gives hour 0, minute 1, second 2 and roundSecond "500".
                        val hour = beginTime.substring(0, 2).toInt()
                        val minute = beginTime.substring(3, 5).toInt()
                        val second = beginTime.substring(6, 8).toInt()

                        // With no comma, indexOf is -1 and the whole string is taken, so toInt
                        // throws and this block is skipped.
                        val roundSecond = beginTime.substring(beginTime.indexOf(",") + 1, beginTime.length)
                        //时间变为毫秒单位
                        var beginSecond = (hour * 3600 + minute * 60 + second + NumberUtils.divide(roundSecond.toInt(), 1000.0)) * 1000
                        // toInt truncates to a whole number of milliseconds before storing the
                        // value as a Double.
                        info.beginTime = beginSecond.toInt().toDouble()
                    }
                    if (timeLine.size > 1) {
                        val endTime = timeLine[1].trim { it <= ' ' }
                        val hour = endTime.substring(0, 2).toInt()
                        val minute = endTime.substring(3, 5).toInt()
                        val second = endTime.substring(6, 8).toInt()

                        val roundSecond = endTime.substring(endTime.indexOf(",") + 1, endTime.length)
                        //时间变为毫秒单位
                        var endSecond = (hour * 3600 + minute * 60 + second + NumberUtils.divide(roundSecond.toInt(), 1000.0)) * 1000
                        info.endTime = endSecond.toInt().toDouble()
                    }

                    // Despite the name, this difference is in milliseconds; for example, 4000 -
                    // 1500 = 2500.
                    val durationSecond = info.endTime - info.beginTime
                    //对话时长
                    info.durationTime = NumberUtils.divideScaled(durationSecond, 1000.0, 2)

                    // Lines after the time line are sorted by content. The last line containing
                    // Chinese becomes chineseStr and the last other non-empty line becomes
                    // englishStr. The trailing empty piece is skipped.
                    for (i in 2 until parts.size) {
                        if (StringUtils.isContainChinese(parts[i])) {
                            info.chineseStr = parts[i]
                        } else if (parts[i].isNotEmpty()) {
                            info.englishStr = parts[i]
                        }
                    }
                    srtList.add(info)
                    } catch (error: Exception) {
                        error.printStackTrace()
                        MutedLog.error(error.message.toString())
                    }
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
            MutedLog.error(error.message!!)
        }
    }
}
