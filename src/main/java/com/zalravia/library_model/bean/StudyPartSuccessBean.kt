/*
 * Serializable per-part study result; its nested StudyReportBean is also Serializable, so the
 * whole object can be serialized.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class StudyPartSuccessBean(
    var partScore: Double? = 0.0,
    var partElapsedTime: Double? = 0.0,
    var unitNo: String? = "",
    var partKey: String? = "",
    var partNo: String? = "",
    var courseType: String? = "",
    var studyReportJson: StudyReportBean? = null,
) : Serializable
