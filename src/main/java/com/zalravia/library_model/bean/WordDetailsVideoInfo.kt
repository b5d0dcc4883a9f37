package com.zalravia.library_model.bean

/**
 * @describe: 视频详情
 */
data class WordDetailsVideoInfo(
    var vid: String?,
    var cover: String?,
    var videoUrl: String?,
    var entext: String?,
    var cntext: String?,
    var word: String?,   /* 单词*/
    var trans: List<WordParaphraseInfo>?,  /* 释义*/
    var ukphone: String?,  /* 音标*/
    var usphone: String?   /* 音标*/
)
