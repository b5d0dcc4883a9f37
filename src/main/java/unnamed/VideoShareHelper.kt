/*
 * Collects share helpers for videos. They build share links that embed a video or lvideo ID plus
 * the stored user_no preference, copy text to the clipboard through the application context, open
 * a QQ group link, and send images or links to WeChat. Each of the three WeChat methods first
 * checks that the app is installed. If it is not, the method shows a toast and returns; otherwise
 * it passes its arguments to WechatUtil.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zalravia.common.CommonApplication
import com.zalravia.common.util.WechatUtil

object VideoShareHelper {
    /**
     * Uses the application instance instead of an activity, so callers need no UI context.
     */
    fun copyText(text: String) {
        val mClipboardManager =
            CommonApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        //创建一个新的文本clip对象
        val mClipData = ClipData.newPlainText("text", text)
        //把clip对象放在剪贴板上
        mClipboardManager.setPrimaryClip(mClipData)
        //吐个丝
        ToastUtils.showToast("已复制到剪贴板")
    }


    fun buildLvideoUrl(lid: String): String {
        // The host depends on StringUtils.DEBUG. The user_no preference is read on every call, so
        // the link carries whichever user is stored at that moment.
        return if (StringUtils.DEBUG) {
            "https://host-c.share.example/web/#/one/share/lvideo?lid=$lid&userNo=${PreferenceHelper.getString("user_no")}"
        } else {
            "https://host-a.share.example/web/#/one/share/lvideo?lid=$lid&userNo=${PreferenceHelper.getString("user_no")}"
        }
    }

    fun buildVideoUrl(vid: String): String {
        return if (StringUtils.DEBUG) {
            "https://host-c.share.example/web/#/one/share/video?vid=$vid&userNo=${PreferenceHelper.getString("user_no")}"
        } else {
            "https://host-a.share.example/web/#/one/share/video?vid=$vid&userNo=${PreferenceHelper.getString("user_no")}"
        }
    }


    fun openQqGroup(key: String, group: String) {
        val intent = Intent()
        // The key is appended to the already-encoded query, so it ends up inside the url parameter
        // of the custom-scheme URI.
        val url = "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=$url")
        // The group string is copied before the launch, so it stays on the clipboard even if the
        // launch fails.
        copyText(group)
        try {
            // If ActivityStack has no current activity, nothing is launched and no toast appears.
            // A launch that throws shows the not-installed toast instead.
            val activity = ActivityStack.currentActivity
            activity?.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast("未安装手Q或安装的版本不支持")
        }
    }

    fun shareImageToWechat(cover: String, scene: Int) {
        if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
            ToastUtils.showToast("未安装微信")
            return
        }
        // The scene value is passed through unchanged and picks the WeChat destination inside
        // WechatUtil.
        WechatUtil.shareImage(cover, scene)
    }

    fun shareLinkToWechat(
            shareUrl: String,
            cover: String,
            title: String,
            description: String,
            scene: Int
    ) {
        if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
            ToastUtils.showToast("未安装微信")
            return
        }
        WechatUtil.shareVideo(shareUrl, cover, title, description, scene)
    }

    fun shareLinkToTimeline(
        shareUrl: String,
        cover: String,
        title: String,
        description: String,
        scene: Int
    ) {
        if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
            ToastUtils.showToast("未安装微信")
            return
        }
        WechatUtil.shareWeb(shareUrl, cover, title, description, scene)
    }
}
