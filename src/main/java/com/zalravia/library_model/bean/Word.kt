/*
 * Pairs hwd with tran; Serializable, and equal when both fields match.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Word(var hwd: String, var tran: String) : Serializable {
}
