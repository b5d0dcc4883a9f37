/*
 * A feedback prompt with its name, placeholder text and selectable reason options.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class FeedbackInfo(
    var name: String,
    var placehold: String,
    var options: ArrayList<FeedbackReasonInfo>,
)
