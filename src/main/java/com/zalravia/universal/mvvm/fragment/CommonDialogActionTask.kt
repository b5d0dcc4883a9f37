/*
 * Wraps a call as a no-argument function: invoking it passes the dialog bean's additionId to the
 * fragment's experienceCourseViewModel.submitAdditionId.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.library_model.bean.CommonDialogDataBean

/**
 * 按弹窗的附加id发起请求
 */
internal class CommonDialogActionTask(
    private val fragment: RenrabexMainHomeFragment,
    private val commonInfo: CommonDialogDataBean
) : Function0<Unit> by {
    fragment.experienceCourseViewModel.submitAdditionId(commonInfo.additionId)
}
