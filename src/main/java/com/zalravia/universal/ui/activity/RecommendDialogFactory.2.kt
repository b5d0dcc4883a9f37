package com.zalravia.universal.ui.activity

import com.zalravia.universal.pop.RecommendBottomDialog

/** 新建推荐底部弹窗。 */
object RecommendDialogFactory : () -> RecommendBottomDialog {
    /**
     * Each call builds a new dialog, and no instance is reused.
     */
    override fun invoke(): RecommendBottomDialog = RecommendBottomDialog()
}
