/*
 * Each invocation builds and returns a new ExperienceCourseBottomDialog, never a cached instance.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.universal.pop.recommend_course.ExperienceCourseBottomDialog

internal object ExperienceCourseDialogFactory :
    Function0<ExperienceCourseBottomDialog> by {
        ExperienceCourseBottomDialog()
    }
