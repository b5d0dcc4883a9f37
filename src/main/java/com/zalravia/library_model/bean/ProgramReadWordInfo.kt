/*
 * Pairs a word with the View it was selected from; both are non-null.
 */
package com.zalravia.library_model.bean

import android.view.View

data class ProgramReadWordInfo(
    var word: String,
    var selectWordView: View
)
