package com.zalravia.library_model.bean

/**
 * @describe: 单词释义
 */
data class WordParaphraseInfo(
    var tranCn: String?,
    var descOther: String?,
    var pos: String?,
    var descCn: String?,
    var tranOther: String?,
)
