/*
 * Builds a grid bottom sheet that shares either a bitmap or ShareParams to WeChat or QQ. Callers
 * set the data, a ShowOption and an optional result listener through the chained setters. They
 * then call buildAndShow, which validates these values, adds the grid items for that option and
 * returns the built dialog. Each item carries an integer code as its tag. A tap dismisses the
 * sheet, dispatches on that code to WechatUtil or QqShareHelper, and then notifies the result
 * listener.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_res.R

class ShareBottomSheet(@JvmField val activity: CommonActivity) :
    QMUIBottomSheet.BottomGridSheetBuilder(activity) {
    /**
     * buildAndShow requires params or bitmap; when both are set, the WeChat targets send the
     * bitmap and the QQ targets use params.
     */
    @JvmField var params: ShareParams? = null
    @JvmField var bitmap: Bitmap? = null
    @JvmField var showOption: ShowOption? = null
    @JvmField var resultListener: ResultListener? = null

    /**
     * 检测微信是否安装
     */
    fun checkWeChatInstalled() {
        // Only shows a toast when WeChat is missing and does not return anything, so
        // handleItemClick still goes on to attempt the share.
        if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
            activity.showToast("未安装微信客户端")
        }
    }

    private fun handleItemClick(dialog: QMUIBottomSheet, itemView: View) {
        dialog.dismiss()
        // The tag holds one of the SHARE_TO_* codes passed to addItem in addOptions.
        when (itemView.tag as Int) {
            SHARE_TO_WX_SESSION -> {
                checkWeChatInstalled()
                // For WeChat the bitmap takes priority over params; if neither is set, nothing is
                // sent.
                if (bitmap != null) {
                    WechatUtil.sendImageToSession(bitmap!!)

                } else if (params != null) {
                    WechatUtil.shareWebToSession(params!!)
                }
            }

            SHARE_TO_WX_TIMELINE -> {
                checkWeChatInstalled()
                if (bitmap != null) {
                    WechatUtil.sendImageToTimeline(bitmap!!)
                } else if (params != null) {
                    WechatUtil.shareWebToTimeline(params!!)
                }
            }

            SHARE_TO_QQ_FRIEND -> {
                if (params != null) {
                    // The QQ targets read only params, so a sheet that has only a bitmap sends
                    // nothing here; the callback bodies are empty, so the QQ outcome never reaches
                    // resultListener.
                    QqShareHelper.shareToQqWithAppName(activity, params!!,
                        object : ShareCallback {
                            override fun onSuccess(o: Any?) {

                            }

                            override fun onCancel() {

                            }

                            override fun onError(e: ShareException) {

                            }
                        }
                    )
                }
            }

            SHARE_TO_QQ_ZONE -> {
                if (params != null) {
                    QqShareHelper.shareToQq(activity, params!!, object : ShareCallback {
                        override fun onSuccess(o: Any?) {

                        }

                        override fun onCancel() {

                        }

                        override fun onError(e: ShareException) {

                        }
                    })
                }
            }
        }

        // Runs after every item tap, whatever the share call did or whether anything was sent.
        if (resultListener != null) {
            resultListener!!.onSuccess()
        }
    }

    fun buildAndShow(): QMUIBottomSheet? {
        // && binds tighter than ||, so this fails when showOption is null or when both bitmap and
        // params are null; for example, a bitmap with no option still fails.
        if (bitmap == null && params == null || showOption == null) {
            activity.showToast("分享参数与分享选项不能为空")
            return null
        }
        addOptions()
        setAddCancelBtn(true)
        return build()
    }

    fun addOptions() {
        // With no option set, neither the items nor the click listener are added; buildAndShow
        // rejects this case earlier.
        if (showOption == null) {
            return
        }
        // SHOW_OPTION_ALL lists the two WeChat items before the two QQ items.
        when (showOption!!) {
            ShowOption.SHOW_OPTION_QQ -> addItem(R.drawable.svg_flip_share_qq_on, "QQ好友", SHARE_TO_QQ_FRIEND, 0).addItem(
                R.drawable.svg_flip_share_qqzone_on,
                "QQ空间",
                SHARE_TO_QQ_ZONE,
                0
            )

            ShowOption.SHOW_OPTION_WX -> addItem(
                R.drawable.svg_flip_act_share_wechat_on,
                "微信好友",
                SHARE_TO_WX_SESSION,
                0
            ).addItem(
                R.drawable.svg_flip_act_share_cicle_on, "微信朋友圈", SHARE_TO_WX_TIMELINE,
                0
            )

            ShowOption.SHOW_OPTION_ALL -> addItem(
                R.drawable.svg_flip_act_share_wechat_on,
                "微信好友",
                SHARE_TO_WX_SESSION, 0
            ).addItem(
                R.drawable.svg_flip_act_share_cicle_on, "微信朋友圈", SHARE_TO_WX_TIMELINE,
                0
            ).
            addItem(
                R.drawable.svg_flip_share_qq_on,
                "QQ好友",
                SHARE_TO_QQ_FRIEND,
                0
            ).addItem(
                R.drawable.svg_flip_share_qqzone_on,
                "QQ空间",
                SHARE_TO_QQ_ZONE,
                0
            )
        }

        // Every tap goes to handleItemClick, which dismisses the dialog itself.
        setOnSheetItemClickListener { dialog, itemView ->
            handleItemClick(
                dialog,
                itemView
            )
        }
    }

    /**
     * Each setter returns this, so calls can be chained before buildAndShow.
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener): ShareBottomSheet {
        setOnBottomDialogDismissListener(listener)
        return this
    }

    fun setResultListener(resultListener: ResultListener): ShareBottomSheet {
        this.resultListener = resultListener
        return this
    }

    fun setBitmap(bitmap: Bitmap): ShareBottomSheet {
        this.bitmap = bitmap
        return this
    }

    fun setParams(params: ShareParams): ShareBottomSheet {
        this.params = params
        return this
    }

    fun setShowOption(showOption: ShowOption): ShareBottomSheet {
        this.showOption = showOption
        return this
    }

    /**
     * addOptions chooses the items by the enum constant itself and never reads the type argument.
     */
    enum class ShowOption(type: Int) {
        SHOW_OPTION_QQ(0),
        SHOW_OPTION_WX(1),
        SHOW_OPTION_ALL(2)
    }

    /**
     * Called by handleItemClick after each item tap.
     */
    interface ResultListener {
        fun onSuccess()
    }

    /**
     * The item tags are only compared for equality in handleItemClick, so they just need to be
     * distinct.
     */
    companion object {
        private const val SHARE_TO_WX_SESSION = 11
        private const val SHARE_TO_WX_TIMELINE = 12
        private const val SHARE_TO_QQ_FRIEND = 21
        private const val SHARE_TO_QQ_ZONE = 22
    }
}
