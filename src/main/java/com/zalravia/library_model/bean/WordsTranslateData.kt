/*
 * Holds one word's dictionary entry as a single Serializable value: translations, phonetics and
 * speech, sentences, phrases, related and synonymous words, videos and pictures, plus fields for
 * access and remaining uses.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * Every property is nullable and has a default, so the class can be built with no arguments: lists
 * start empty, strings empty, star at 4, and updateTime and counters at 0.
 */
data class WordsTranslateData(
    var bookTags: List<String>? = emptyList(),
    var collins: List<Collin>? = emptyList(),
    var phrase: List<Phrase>? = emptyList(),
    var reMethod: String? = "",
    var realExamSentence: List<RealExamSentence>? = emptyList(),
    var relWord: List<RelWord>? = emptyList(),
    var sentence: List<Sentence>? = emptyList(),
    var star: Int? = 4,
    var syno: List<Syno>? = emptyList(),
    var trans: List<Tran>? = emptyList(),
    var ukphone: String? = "",
    var ukspeech: String? = "",
    var usphone: String? = "",
    var usspeech: String? = "",
    var videos: List<Video>? = emptyList(),
    var word : String? = "",
    var wordNo: String? = "",
    var updateTime: Long? = 0,
    var first: Int? = 0, //1 單詞的付費權限 0 沒有訪問權限 需要付費
    var pics: List<String>? = emptyList(), //图片
    var freeCount: Int? = 0, //套餐中当前访问权限所剩的次数
    var rootDetail: String? = "", //词根相关的备注
    var synowordsDetail: String? = "", //同义词相关的备注
    var synowords: List<String>? = emptyList(), //同义词组
    var vipUrl : String? = "" //会员购买地址
) : Serializable
