/*
 * Hands PDF export to the first ProgramFragment in the activity's fragments; otherwise nothing
 * happens.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.universal.mvvm.fragment.ProgramFragment

/** 把导出操作交给 Fragment 列表中的第一个 [ProgramFragment]。 */
class ExportProgramPdfAction(
    private val activity: ListeningMediaActivity
) : () -> Unit {
    override fun invoke() {
        for (ele in activity.fragments) {
            if (ele is ProgramFragment) {
                ele.exportPdf()
                // Stops after the first match, so only one fragment exports.
                break
            }
        }
    }
}
