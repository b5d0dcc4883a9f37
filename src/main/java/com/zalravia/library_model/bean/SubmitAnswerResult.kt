/*
 * Answer-submission result; data-class equals and copy cover all nine fields, and only isLast has
 * a default.
 */
package com.zalravia.library_model.bean

data class SubmitAnswerResult(
    var msg: String,
    var score: Int,
    var todayCount: Int,
    var todayExtraCount: Int,
    var todayFreeCount: Int,
    var totalScore: Long,
    var coin: Int,
    var totalCoin: Int,
    var isLast: Boolean = false
)
