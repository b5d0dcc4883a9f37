/*
 * A callable failure action that hides the host activity's loading indicator and then shows a
 * toast saying the export failed and asking the user to retry.
 */
package com.zalravia.universal.mvvm.fragment

import unnamed.ToastUtils

class ExportFailureAction(
    private val fragment: ProgramFragment
) : () -> Unit {

    override fun invoke() {
        fragment.hostActivity.dismissLoading()
        ToastUtils.show("导出失败，请重试")
    }
}
