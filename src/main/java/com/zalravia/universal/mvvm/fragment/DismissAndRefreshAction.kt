/*
 * A callable action that hides the host activity's loading indicator and then has the fragment
 * open its PDF.
 */
package com.zalravia.universal.mvvm.fragment

class DismissAndRefreshAction(
    private val fragment: ProgramFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.hostActivity.dismissLoading()
        fragment.openPdf()
    }
}
