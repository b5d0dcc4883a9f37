/*
 * Wraps a study progress payload in the shared response envelope type.
 */
package com.zalravia.library_model.bean

import com.zalravia.library_model.base.CommonResponse

class SysStudyProgressResponse : CommonResponse<StudyProgressBean>() {
}
