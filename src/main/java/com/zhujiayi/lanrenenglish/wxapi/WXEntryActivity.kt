package com.zhujiayi.lanrenenglish.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.util.WechatUtil
import unnamed.EventBusHelper

/**
 * WeChat's callback into the app: WeChat starts this screen with its answer, which the SDK reads from the intent. An
 * auth answer goes to the open login and profile screens as a sticky WXAuthEventBean: the auth code when granted,
 * "取消授权" when the user cancelled, empty when refused. Shares and other answers only close the screen.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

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
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val code = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> (resp as SendAuth.Resp).code
                BaseResp.ErrCode.ERR_USER_CANCEL -> "取消授权"
                else -> ""
            }
            EventBusHelper.getInstance().postSticky(WXAuthEventBean(code))
        }
        finish()
    }
}
