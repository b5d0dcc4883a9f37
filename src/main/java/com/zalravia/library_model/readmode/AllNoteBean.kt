/*
 * Wraps a nullable list of note records, empty by default.
 */
package com.zalravia.library_model.readmode

class AllNoteBean(
    var list: List<AddNoteRequestBean>? = listOf()
)
