package com.zalravia.library_model.bean

/**
 * @description: 口语Part信息（含题目）
 *
 */
data class SpokenPart(
    var videoPart: SpokenPartInfo,//口语包信息
    var questionSort: Int//进度sort
)
