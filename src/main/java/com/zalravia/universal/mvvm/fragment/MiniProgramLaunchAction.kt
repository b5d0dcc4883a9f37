/*
 * Invoking it launches the mini program built from the bean's userName and path via WechatUtil,
 * then dismisses the fragment's feedBackDialog.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.common.bean.MiniProgramBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.bean.AddWechatBean

/**
 * 打开小程序后关闭反馈弹窗
 */
internal class MiniProgramLaunchAction(
    private val bean: AddWechatBean,
    private val fragment: RenrabexMainHomeFragment,
) : Function0<Unit> by {
    WechatUtil.launchMiniProgram(MiniProgramBean(bean.userName, bean.path))
    fragment.feedBackDialog.dismiss()
}
