/*
 * Shares a finished dub work: a share URL is built from the work number, and the cover picture
 * serves as the icon for WeChat chat, WeChat timeline, QQ or QZone. The work data travels in the
 * fragment arguments through the secondary constructor, so a recreated instance built with the
 * no-argument constructor can still read it. The dubData getter reads those arguments on each
 * access. The Sina row is hidden, and its click posts a ShareEvent instead of calling shareTo.
 * Only the QZone share reports its outcome, through shareListener's toasts.
 */
package com.zalravia.universal.pop

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.bean.DubModuleMaterialData
import com.zalravia.universal.R
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.ApiServiceProvider
import unnamed.EventBus
import unnamed.ShareCallback
import unnamed.ShareEvent
import unnamed.ShareException
import unnamed.ShareUtil
import unnamed.ToastMaker

class ShareDubWorkDialog() : BaseBottomDialog(), View.OnClickListener {

    /**
     * Serializing into arguments is what lets the dialog survive recreation, and only the
     * no-argument constructor is used then.
     */
    constructor(dubData: DubModuleMaterialData) : this() {
        arguments = Bundle().apply { putSerializable("dubData", dubData) }
    }

    /**
     * Reads and casts the argument on every access, and requireArguments throws if the dialog was
     * built without data.
     */
    private val dubData: DubModuleMaterialData
        get() = requireArguments().getSerializable("dubData") as DubModuleMaterialData

    var cancelLayout: RelativeLayout? = null
    var wechatLayout: RelativeLayout? = null
    var wechatGroupLayout: RelativeLayout? = null
    var sinaLayout: RelativeLayout? = null
    var qqLayout: RelativeLayout? = null
    var qzoneLayout: RelativeLayout? = null
    var backLayout: RelativeLayout? = null

    private val viewCache = mutableMapOf<Int, View>()

    override fun bindView(v: View) {
        findViews(v)
        bindClickListeners()
        releaseResources()
        // The Sina row is hidden after binding, but it keeps its click listener.
        sinaLayout!!.visibility = View.GONE
    }

    private fun bindClickListeners() {
        cancelLayout!!.setOnClickListener(this)
        wechatLayout!!.setOnClickListener(this)
        wechatGroupLayout!!.setOnClickListener(this)
        sinaLayout!!.setOnClickListener(this)
        qqLayout!!.setOnClickListener(this)
        qzoneLayout!!.setOnClickListener(this)
        backLayout!!.setOnClickListener(this)
    }

    private fun findViews(view: View) {
        cancelLayout = view.findViewById<View>(R.id.rl_cancel) as RelativeLayout
        wechatLayout = view.findViewById<View>(R.id.rl_share_wechat) as RelativeLayout
        wechatGroupLayout = view.findViewById<View>(R.id.rl_share_wechat_group) as RelativeLayout
        sinaLayout = view.findViewById<View>(R.id.rl_share_sina) as RelativeLayout
        qqLayout = view.findViewById<View>(R.id.rl_share_qq) as RelativeLayout
        qzoneLayout = view.findViewById<View>(R.id.rl_share_qzone) as RelativeLayout
        backLayout = view.findViewById<View>(com.zalravia.common.R.id.rl_back) as RelativeLayout
    }

    /**
     * Share to 0.wechat 1.WechatMoments 2.QQ 3.QZone
     */
    private fun shareTo(i: Int) {
        // The URL and icon are computed once before the branch, so all four targets share the same
        // link, cover and fixed title text.
        val mShareUrl: String = ApiServiceProvider.peiyinShareUrl(dubData.workNo)
        val mShareIcon = dubData.materialCoverPic

        when (i) {
            0 -> WechatUtil.shareWebToSession(ShareParams("我刚刚完成了一段配音作品，快来看看吧！！！", "", mShareUrl, url_img = mShareIcon))
            1 -> WechatUtil.shareWebToTimeline(ShareParams("我刚刚完成了一段配音作品，快来看看吧！！！", "", mShareUrl, url_img = mShareIcon))
            // QQ gets a null callback, so no success or failure toast follows.
            2 -> ShareUtil.shareToQq(requireContext(), "我刚刚完成了一段配音作品，快来看看吧！！！", "", mShareUrl, mShareIcon, "", null)
            3 -> {
                // QZone takes a list of image URLs, here holding only the cover.
                val iconList = ArrayList<String>()
                iconList.add(mShareIcon)
                ShareUtil.shareToQzone(requireContext(), "我刚刚完成了一段配音作品，快来看看吧！！！", "", mShareUrl, iconList, shareListener)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only back and cancel dismiss, so the sheet stays open after a share.
            com.zalravia.common.R.id.rl_back, R.id.rl_cancel -> dismiss()
            R.id.rl_share_wechat -> shareTo(0)
            R.id.rl_share_wechat_group -> shareTo(1)
            // The 2 here is the event's own value and is unrelated to shareTo's index 2.
            R.id.rl_share_sina -> EventBus.getDefault().post(ShareEvent(2))
            R.id.rl_share_qq -> shareTo(2)
            R.id.rl_share_qzone -> shareTo(3)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogNew)
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    override fun getLayoutRes(): Int {
        return R.layout.pop_share
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun releaseResources() {
    }

    /**
     * Passed only to the QZone share, and a cancel shows nothing.
     */
    private val shareListener = object : ShareCallback {
        override fun onSuccess(o: Any?) {
            ToastMaker.makeText(context, "分享完成", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel() {
        }

        override fun onError(uiError: ShareException) {
            ToastMaker.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
        }
    }
}
