/*
 * Shows a dialog telling the user that today's free VIP trials are used up, with the phrase about
 * unlimited use shown in red. One button closes it, and the other opens VIP purchase before
 * closing.
 */
package com.zalravia.longvideo.dialog

import android.content.Context
import androidx.core.content.ContextCompat
import com.zalravia.common.base.BaseDialog
import com.zalravia.longvideo.databinding.DialogBuyVipBinding
import unnamed.RouteNavigator
import unnamed.buildSpannableString
import unnamed.onDebounceClick

class BuyVipDialog(context: Context, style: Int) :
    BaseDialog<DialogBuyVipBinding>(context, style) {

    override fun createBinding(): DialogBuyVipBinding {
        return DialogBuyVipBinding.inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }

    override fun initView() {
        // The message is built from two text pieces, so only the second piece can take its own
        // colour.
        viewBinding.tvContent.buildSpannableString {
            addText("今日VIP功能免费体验次数已用完，明天再来吧~\r\n开通VIP，专属功能")
            addText("无限次使用") {
                setColor(ContextCompat.getColor(context, com.zalravia.library_res.R.color.red_EC483A))
            }
        }

        viewBinding.tvCancel.onDebounceClick(2000, false) { dismiss() }
        viewBinding.tvBuyVip.onDebounceClick(2000, false) {
            RouteNavigator.openVipPurchase("")
            dismiss()
        }
    }
}
