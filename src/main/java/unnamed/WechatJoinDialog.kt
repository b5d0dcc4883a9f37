/*
 * Dialog whose close button dismisses it and whose confirm button runs onConfirm. onConfirm does
 * nothing until a caller assigns it, and confirming does not dismiss the dialog.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zalravia.universal.R

class WechatJoinDialog(context: Context) : BaseDialog2(context) {

    var onConfirm = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.dialog_join_wechat_close)
                .setOnClickListener { dismiss() }
        findViewById<View>(R.id.dialog_join_wechat_confirm)
                .setOnClickListener { onConfirm() }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_join_wechat_layout
    }
}
