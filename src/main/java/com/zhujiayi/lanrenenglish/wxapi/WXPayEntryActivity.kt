package com.zhujiayi.lanrenenglish.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.eventbus.EventPayStatus
import unnamed.EventBusHelper

/**
 * WeChat Pay's callback into the app: WeChat starts this screen with the payment's answer. The answer goes to the open
 * web pages as an EventPayStatus; they ask the server whether the order is paid.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!WechatUtil.getOrInitWxApi().handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WechatUtil.getOrInitWxApi().handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val status = if (resp.errCode == BaseResp.ErrCode.ERR_OK) EventPayStatus.ERR_OK else EventPayStatus.ERR_FAIL
            EventBusHelper.getInstance().post(EventPayStatus(EventPayStatus.WAY_WECHATPAY, status))
        }
        finish()
    }
}
