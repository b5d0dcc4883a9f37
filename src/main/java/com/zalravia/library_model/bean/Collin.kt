/*
 * Serializable entry of optional text fields and examples, with a display flag defaulting to
 * false.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Collin(
    var def: String?,
    var example: List<Example>?,
    var posp: String?,
    var tran: String?,
    var isShowForeground: Boolean? = false
): Serializable
