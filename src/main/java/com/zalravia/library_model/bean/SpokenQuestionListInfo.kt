/*
 * Pairs a nullable list of question records with one int sort value.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

class SpokenQuestionListInfo(
    var list: ArrayList<SpokenQuestionInfo>?,
    var questionSort: Int// 当前和音频对的问题
)
