/*
 * Holds one answer choice: its text, a correctness flag and an ordering value.
 */
package com.zalravia.library_model.bean

data class CollectionTopicOption(
    var content: String,
    var isRight: Boolean,
    var sort: Int
)
