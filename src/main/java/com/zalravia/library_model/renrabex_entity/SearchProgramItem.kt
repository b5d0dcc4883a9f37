/*
 * Mutable holder for one program search result, with no behaviour of its own; as a plain class,
 * two instances compare equal only if they are the same object.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * Every property has a default, so a no-argument constructor exists; nullable fields start as an
 * empty string or zero, and duration is the only non-nullable one.
 */
class SearchProgramItem(
    var adUrl: String? = "",
    var coverPic: String? = "",
    var description: String? = "",
    var duration: Long = 0,
    var explainAli: String? = "",
    var lockedFlag: Int? = 0,
    var explainAli2: String? = "",
    var filename: String? = "",
    var iconUrl: String? = "",
    var id: String? = "",
    var jingtingEnable: Int? = 0,
    var lrc: String? = "",
    var lrcAli: String? = "",
    var lrcMd5: String? = "",
    var lrcType: Int? = 0,
    var mp3: String? = "",
    var mp3Ali: String? = "",
    var mp3Md5: String? = "",
    var needPay: Int? = 0,
    var orderNo: Int? = 0,
    var prefix: String? = "",
    var programContentType: Int? = 0,
    var programTitle: String? = "",
    var programType: Int? = 0,
    var routeUrl: String? = "",
    var subcategory: String? = "",
    var title: String? = "",
    var type: Int? = 0,
    var updateTime: String? = ""
)
