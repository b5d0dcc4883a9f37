/*
 * Holds a classification item whose fields are nullable and whose selected flag defaults to false.
 */
package com.zalravia.library_model.bean

data class ClassifyBean(
    var code: String?,
    var imageUrl: String?,
    var name: String?,
    var selected: Boolean? = false,
    var categoryId: String?
)
