/*
 * Serializable data record of four nullable strings, with equality generated from all four.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class SourceInfo(
    var level:String?,
    var paper:String?,
    var type:String?,
    var year:String?
): Serializable
