package com.zalravia.library_model.bean

/**
 * 单词收藏 信息
 */
data class WebCollectWordInfo(
    var word: String = "",// 单词
    var wordNo: String = "",// 收藏单词主键
    var isCollected: Boolean// 是否被收藏了
)
