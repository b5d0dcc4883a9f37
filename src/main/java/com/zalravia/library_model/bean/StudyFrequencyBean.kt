/*
 * Study-frequency option: title, type, and a checked flag defaulting to false.
 */
package com.zalravia.library_model.bean

class StudyFrequencyBean(
    var studyFrequencyTitle : String? = "",
    var studyFrequencyType : String? = "",
    var isChecked : Boolean? = false
)
