/*
 * Carries report values as plain mutable fields: a study time, finish status and rate, key
 * sentences in single and list form, collected words and a type.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

class SpokenReportInfo(var studyTime: Int,
                       var finishStatus: Int,
                       var rate: String,
                       var keySentence: String?,
                       var keySentences: ArrayList<String>?,
                       var collectedWords: ArrayList<QueryWordInfo>?, // 已收藏的单词内容
                       var type: Int) {
}
