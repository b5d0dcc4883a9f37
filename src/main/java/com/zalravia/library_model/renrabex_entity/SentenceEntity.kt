/*
 * Wraps a nullable list of note requests as one payload.
 */
package com.zalravia.library_model.renrabex_entity

import com.zalravia.library_model.readmode.AddNoteRequestBean

data class SentenceEntity (
    var list: List<AddNoteRequestBean>?
)
