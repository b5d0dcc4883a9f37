/*
 * Asks the activity's first ProgramLectureFragment to export a PDF, or shows a toast when none
 * exists.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.universal.mvvm.fragment.ProgramLectureFragment
import unnamed.ToastUtils

class LectureFragmentRefresher(private val activity:ListeningActivity):()->Unit {
    override fun invoke() {
        for (f in activity.fragments) {
            if (f is ProgramLectureFragment) {
                f.exportPdf()
                // Returning here skips the toast, which is only for no match.
                return
            }
        }
        ToastUtils.showToast(
            activity,
            "暂无讲义"
        )
    }
}
