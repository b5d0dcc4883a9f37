/*
 * Holds one note's position, text and display flags as a mutable record that can be passed through
 * Java serialization.
 */
package com.zalravia.library_model.readmode

import java.io.Serializable

/**
 * Every field has a default, so a no-argument instance exists; tagWords alone is non-null.
 */
data class AddNoteRequestBean(
    var endPos: Int? = 0,
    var fileName: String? = "",
    var noteDetail: String? = "",
    var srtIndex: Int? = 0,
    var startPos: Int? = 0,
    var tagWords: String = "",
    var id: Int?=0,
    var content: String? = "",

    var enContent: String? = "",
    var userNo: String? = "",
    var fileIconUrl: String? = "",
    var fileTitle: String? = "",
    var fileRouteUrl: String? = "",
    var removeIds: String? = "",
    var isShowAllContent: Boolean? = false,
    var isShowTranslate: Boolean? = true,
    var length: Int? = 0,
    var type: Int? = 0,
):Serializable
