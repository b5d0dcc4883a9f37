/*
 * Serializable per-word entry listed in TAIOralEvalutionResponse.words, with scores, timing and an
 * order flag; every field is nullable and stays null until assigned.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class TAIOralEvalutionWord : Serializable {
    //发音准确度
    var pronAccuracy: Double? = null

    //流利度
    var pronFluency: Double? = null

    //单词
    var word: String? = null

    //1代表点击顺序是标准顺序，0代表点击顺序不是标准顺序。
    var matchTag: Int? = null

    //单词开始时间，单位毫秒。
    var beginTime: Int? = null

    //单词结束时间，单位毫秒。
    var endTime // 单词结束时间，单位毫秒。
            : Int? = null
}
