/*
 * Serializable pairing of a pos string with a Word list; isShowForeground defaults to false.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class RelWord (var pos: String?, var words: List<Word>?,var isShowForeground : Boolean? = false) :Serializable
