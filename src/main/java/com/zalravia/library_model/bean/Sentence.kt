/*
 * Serializable data record of three nullable strings and a nullable flag defaulting to false.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Sentence(
    var word:String?,
    var sCn:String?,
    var sContent:String?,
    var isShowForeground:Boolean? = false
):Serializable
