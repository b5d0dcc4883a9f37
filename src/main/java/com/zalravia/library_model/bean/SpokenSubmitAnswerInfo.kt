/*
 * Holds a message string with total and index counts as mutable fields.
 */
package com.zalravia.library_model.bean

class SpokenSubmitAnswerInfo(var msg: String,
                             var total: Int,
                             var index: Int) {
}
