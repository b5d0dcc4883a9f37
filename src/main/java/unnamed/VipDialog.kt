/*
 * Shows a VIP offer dialog for a ProgramFragment. Its cancel button only dismisses the dialog, and
 * its buy button opens the configured VIP purchase page with the same sourceAd value that
 * RateAppDialog uses, then dismisses.
 */
package unnamed

import android.app.Dialog
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.ProgramFragment

class VipDialog(val fragment: ProgramFragment) : Dialog(fragment.requireContext()) {
    var packageNames=ArrayList<String>()
    init {
        initView()
    }


    fun initView(){
        setContentView(R.layout.dialog_program_vip)
        val win = window
        // A transparent decor view leaves only the layout's own background visible around the
        // dialog content.
        win?.decorView?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                com.elrivio.alipush.R.color.transparent
            )
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true) //点击外部可以取消

        val rl_vip_cancel = findViewById<RelativeLayout>(R.id.rl_vip_cancel)
        val rl_buy_vip = findViewById<RelativeLayout>(R.id.rl_buy_vip)
        rl_vip_cancel.setOnClickListener {
            dismiss()
        }
        rl_buy_vip.setOnClickListener {
            RouteNavigator.openWeb(ApiConfig.getInstance().vipPurchaseUrl + "?sourceAd=renrabex_app_vip_translation")
            dismiss()
        }


    }



}
