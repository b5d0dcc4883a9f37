/*
 * Holds one item's text, timing and media references, plus two observable flags, in a
 * Java-serializable bean.
 */
package com.zalravia.universal.others.flipped.bean

import androidx.lifecycle.MutableLiveData
import com.zalravia.common.bean.SentenceResult
import java.io.Serializable

class SRTBean : Serializable {
    var srtBody: String? = null
    var audioUrl: String? = null
    var chineseStr: String? = ""
    var englishStr: String? = ""
    var beginTime: Double = 0.00
    var endTime: Double = 0.00
    var durationTime: Double? = 0.00
    var dubFile: String? = null
    var stResult: SentenceResult? = null
    var progressNum: Int? = 0
    var sessionId: String? = null

    /**
     * Transient keeps the LiveData out of Java serialization; a deserialized copy gets null here,
     * because field initializers do not run again.
     */
    @Transient
    var playBtnStatu = MutableLiveData(false)

    @Transient
    var isEnableItem = MutableLiveData(false)
}
