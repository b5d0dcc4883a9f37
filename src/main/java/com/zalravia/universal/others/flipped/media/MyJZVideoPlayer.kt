/*
 * Extends the JZ standard player so a host can follow playback states through one
 * CallBackListener, and so the non-WiFi tip follows the signed-in user's stored setting. Each
 * state hook runs the superclass first, then forwards to the listener if one is set. Confirming
 * the tip starts the video and saves the choice on the user record that later constructors read.
 */
package com.zalravia.universal.others.flipped.media

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zalravia.universal.R
import unnamed.CallBackListener
import unnamed.UserSession

class MyJZVideoPlayer : JzvdStd {
    constructor(context: Context) : super(context) {
        // Jzvd.WIFI_TIP_DIALOG_SHOWED is static, so this value is shared by every player instance
        // and is reset from the user record whenever any player is constructed.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = !UserSession.CurrentUser.isNeedWifiTip()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        Jzvd.WIFI_TIP_DIALOG_SHOWED = !UserSession.CurrentUser.isNeedWifiTip()
    }

    override fun onCompletion() {
        super.onCompletion()
    }

    override fun onPrepared() {
        super.onPrepared()
        if (callBackListener != null) {
            // When preparation finishes, the listener is told through onSeekBufferEnd.
            callBackListener!!.onSeekBufferEnd()
        }
    }

    override fun onSeekComplete() {
        super.onSeekComplete()
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        if (callBackListener != null) {
            callBackListener!!.onStateAutoComplete()
        }
    }

    override fun onStateError() {
        super.onStateError()
        if (callBackListener != null) {
            callBackListener!!.onStateError()
        }
    }

    override fun onStateNormal() {
        super.onStateNormal()
        if (callBackListener != null) {
            callBackListener!!.onStateNormal()
        }
    }

    override fun onStatePause() {
        super.onStatePause()
        if (callBackListener != null) {
            callBackListener!!.onStatePause()
        }
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        if (callBackListener != null) {
            callBackListener!!.onStatePlaying()
        }
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        if (callBackListener != null) {
            callBackListener!!.onStatePreparing()
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        super.onVideoSizeChanged(width, height)
    }

    var callBackListener: CallBackListener? = null

    /**
     * Replaces any earlier listener, since only one is held; assigning null to callBackListener
     * directly stops the forwarding.
     */
    fun setOnCallBackListen(jiaoziback: CallBackListener) {
        callBackListener = jiaoziback
    }

    override fun showWifiDialog() {
        QMUIDialog.MessageDialogBuilder(context).apply {
            setMessage(resources
                    .getString(R.string.tips_not_wifi))
            addAction(resources
                    .getString(R.string.tips_not_wifi_cancel)) { dialog: QMUIDialog, _: Int ->
                dialog.dismiss()
                // Cancelling touches neither the static flag nor the user record.
                clearFloatScreen()
            }
            addAction(resources
                    .getString(R.string.tips_not_wifi_confirm)) { dialog: QMUIDialog, _: Int ->
                dialog.dismiss()
                startVideo()
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true

                //所有的打开WiFi时仍需提示的设置全部切换到不提示
                // 更新数据库
                val user = UserSession.CurrentUser
                // If currentUserTab returns null, nothing is saved, and the change lasts only until
                // the next player is constructed.
                var userInfo = user.currentUserTab()
                userInfo?.let{
                    // Writes "0" into needWifiType on the loaded row; the second let then saves
                    // that same object.
                    it.needWifiType = "0"
                }
                userInfo?.let{
                    user.updateUserInfoTab(it)
                }
            }
            // create applies the QMUI dialog style and show displays it at once; the button
            // lambdas above run only when a button is tapped.
            create(R.style.QMUI_Dialog).show()
        }
    }
}
