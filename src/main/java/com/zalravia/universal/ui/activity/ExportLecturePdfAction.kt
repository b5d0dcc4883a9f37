/*
 * Hands the export to the first ProgramLectureFragment in the activity's fragment list, or shows a
 * toast if the list has none.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.universal.mvvm.fragment.ProgramLectureFragment
import unnamed.ToastUtils

/** 把导出操作交给第一个 [ProgramLectureFragment]，找不到时提示“暂无讲义”。 */
class ExportLecturePdfAction(
    private val activity: ListeningMediaActivity
) : () -> Unit {
    override fun invoke() {
        for (ele in activity.fragments) {
            if (ele is ProgramLectureFragment) {
                ele.exportPdf()
                // Returning here, rather than breaking, is what keeps the toast below from showing
                // after a fragment exports.
                return
            }
        }
        // This toast appears only when no ProgramLectureFragment was found.
        ToastUtils.showToast(activity, "暂无讲义")
    }
}
