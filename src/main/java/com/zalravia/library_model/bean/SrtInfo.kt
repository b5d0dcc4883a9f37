/*
 * Holds one subtitle entry: its text, start and end times, a stored duration, and Chinese and
 * English text.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class SrtInfo : Serializable {
    var srtBody //字幕内容
            : String? = null
    var beginTime //开始时间
            = 0.0
    var endTime //结束时间
            = 0.0
    var durationTime //持续时间
            : Double? = 0.0
    var chineseStr : String? = ""
    var englishStr : String? = ""
}
