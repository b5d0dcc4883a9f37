package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * 省考句子描述bean
 * @param sContent 句子内容
 * @param sourceInfo 句子来源
 * @param isShowForeground 是否显示蒙层
 */
data class RealExamSentence(
    var sContent: String?,
    var sourceInfo: SourceInfo?,
    var isShowForeground: Boolean? = false //是否显示蒙层
) : Serializable
