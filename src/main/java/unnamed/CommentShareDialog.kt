/*
 * Builds a full-screen share dialog for one comment. initViews runs from the init block: it
 * inflates the layout, stretches the window to the display size anchored at the bottom, and
 * attaches click listeners to each share row. One share URL, chosen by the debug flag and carrying
 * the comment ID, is used by every target. The link row copies it to the clipboard, the two
 * WechatUtil calls receive it inside a ShareParams, and the ShareUtil QQ calls receive it with a
 * shortened title. Both the dismiss row and the share-content area close the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.util.WechatUtil
import com.zalravia.universal.R

class CommentShareDialog(context: Context, commentID: String, content: String) : Dialog(context) {
    fun initViews(context: Context, commentID: String, content: String) {
        setContentView(R.layout.dialog_post_share)
        val window = window
        // Clearing the decor padding and using MATCH_PARENT width and height lets the dialog cover
        // the whole screen instead of sitting in the default inset frame.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        attributes.horizontalMargin = 0f
        attributes.verticalMargin = 0f
        getWindow()!!.attributes = attributes
        // The minimum sizes also come from the display metrics, so the decor view cannot shrink
        // below the screen size.
        window.decorView.minimumWidth = context.resources.displayMetrics.widthPixels
        window.decorView.minimumHeight = context.resources.displayMetrics.heightPixels
        window.decorView.background = context.getDrawable(R.drawable.dialog_post_share_bg)
        // Outside touches are ignored, so only the two dismiss listeners at the end close the
        // dialog.
        setCanceledOnTouchOutside(false)
        val lltlink = findViewById<LinearLayout>(R.id.ll_link)
        val lltTimeline = findViewById<LinearLayout>(R.id.ll_timeline)
        val lltWechat = findViewById<LinearLayout>(R.id.ll_wechat)
        val lltQq = findViewById<LinearLayout>(R.id.ll_qq)
        val lltQqkj = findViewById<LinearLayout>(R.id.ll_qzone)
        val rtlDismiss = findViewById<RelativeLayout>(R.id.rl_dismiss)
        val shareContent = findViewById<RelativeLayout>(R.id.rl_share_content)
        var shareUrl = ""
        if (StringUtils.isDebugBuildFlag) {
            shareUrl =
                "http://host-a.share.example/web/#/share/topic?commentId=$commentID"
        } else {
            shareUrl =
                "http://host-b.share.example/web/#/share/topic?commentId=$commentID"
        }
        // This immutable copy of the final URL is captured by the clipboard listener.
        val shareUrlCopy = shareUrl
        lltlink.setOnClickListener {
            val cm =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val mClipData = ClipData.newPlainText("Label", shareUrlCopy)
            // If the clipboard service is null, the copy is skipped but the toast still appears.
            cm?.primaryClip = mClipData
            Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show()
        }

        val shareParams = ShareParams()
        shareParams.url = shareUrl
        // Title is the first 20 characters of the content, or a fallback when empty
        val shareTitle = if (TextUtils.isEmpty(content)) {
            "图片"
        } else if (content.length > 20) {
            // For example, content of 35 characters gives its first 20 characters (indices 0 to
            // 19), while content of exactly 20 characters is used unchanged.
            content.substring(0, 20)
        } else {
            content
        }
        shareParams.title = shareTitle
        // The body text is empty, so the WeChat shares carry only the URL and the title.
        shareParams.content = ""
        lltTimeline.setOnClickListener {
            WechatUtil
                    .shareWebToTimeline(shareParams)
        }
        lltWechat.setOnClickListener {
            WechatUtil
                    .shareWebToSession(shareParams)
        }

        lltQq.setOnClickListener {
            // The QQ share uses the same trimmed title and URL as WeChat, and passes empty strings
            // and null for the remaining arguments.
            ShareUtil.shareToQq(
                context,
                shareTitle,
                "",
                shareUrl,
                "",
                "other",
                null
            )
        }
        lltQqkj.setOnClickListener {
            ShareUtil.shareToQzone(
                context,
                shareTitle,
                "",
                shareUrl,
                ArrayList(),
                null
            )
        }
        rtlDismiss.setOnClickListener { dismiss() }
        shareContent.setOnClickListener { dismiss() }
    }

    /**
     * Because this block runs during construction, the dialog is fully wired as soon as it is
     * created, using the constructor parameters directly.
     */
    init {
        initViews(context, commentID, content)
    }
}
