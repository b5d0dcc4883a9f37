/*
 * Serializable value holding a part of speech with paired descriptions and translations.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Tran(
    var descCn: String?,
    var descOther: String?,
    var pos: String?,
    var tranCn: String?,
    var tranOther: String?
) : Serializable
