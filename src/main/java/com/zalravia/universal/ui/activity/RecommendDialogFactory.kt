/*
 * Singleton factory that builds a new RecommendBottomDialog on every call and never reuses one.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.universal.pop.RecommendBottomDialog

object RecommendDialogFactory : () -> RecommendBottomDialog {
    override fun invoke(): RecommendBottomDialog {
        return RecommendBottomDialog()
    }
}
