/*
 * One feedback reason with a mutable selected flag.
 */
package com.zalravia.library_model.bean

data class FeedbackReasonInfo(
    var name: String,
    var isSelected: Boolean,
)
