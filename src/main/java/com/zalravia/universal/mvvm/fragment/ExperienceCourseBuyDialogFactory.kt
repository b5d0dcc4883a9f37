/*
 * Each invocation builds and returns a new ExperienceCourseBuyBottomDialog; no instance is reused
 * between calls.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.universal.pop.recommend_course.ExperienceCourseBuyBottomDialog

internal object ExperienceCourseBuyDialogFactory :
    Function0<ExperienceCourseBuyBottomDialog> by {
        ExperienceCourseBuyBottomDialog()
    }
