/*
 * Data record of two required strings and two nullable flags defaulting to false, not
 * Serializable.
 */
package com.zalravia.library_model.bean

data class SentenceContent(
    var sentenceEn:String,
    var sentenceCn:String,
    var isCollect:Boolean? = false,
    var byAI:Boolean? = false)
