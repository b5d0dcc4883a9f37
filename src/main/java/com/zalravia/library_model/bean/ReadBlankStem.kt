package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * Serializable as is, since every field is a plain String.
 */
class ReadBlankStem : Serializable {
    var article: String? = "" //文本文章
    var ask: String? = ""//问题描述
    var mode: String? = "" //类型（CHOICE or SPELL）
    var question: String? = "" //问题
}
