/*
 * Asks the first ProgramFragment among the activity's fragments to export a PDF, and does nothing
 * if none is present.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.universal.mvvm.fragment.ProgramFragment

class ProgramFragmentRefresher(private val activity:ListeningActivity):()->Unit {
    override fun invoke() {
        for (f in activity.fragments) {
            if (f is ProgramFragment) {
                f.exportPdf()
                break
            }
        }
    }
}
