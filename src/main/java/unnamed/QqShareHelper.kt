/*
 * Builds a QQ share request Bundle from ShareParams and passes it, with the callback, to the
 * app-wide Tencent instance. Nothing is sent when that instance is null. Both functions set
 * req_type 1, summary and targetUrl the same way. They differ in the title, in how the image is
 * handled, and in the extra cflag and appName keys.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.zalravia.common.R
import com.zalravia.common.bean.ShareParams
import com.zalravia.fanzhuan.FlipAppContext

/**
 * QQ 分享辅助工具
 */
object QqShareHelper {
    /** 构建并发起 QQ 分享 */
    fun shareToQq(context: Context?, shareParams: ShareParams, callback: ShareCallback?) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString(
            "title",
            "${shareParams.title} ${shareParams.subTitle}"
        )
        bundle.putString("summary", shareParams.subTitle)
        bundle.putString("imageUrl", shareParams.url_img)
        bundle.putString("targetUrl", shareParams.url)
        // The cast throws for a Context that is not an Activity, while a null context passes
        // through as null.
        FlipAppContext.instance.tencentInstance?.qqShare(
            context as Activity?,
            bundle,
            callback
        )
    }

    /** 构建并发起 QQ 分享（包含应用名） */
    fun shareToQqWithAppName(context: Context?, shareParams: ShareParams, callback: ShareCallback?) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString(
            "title",
            if (TextUtils.isEmpty(shareParams.title)) shareParams.subTitle else shareParams.title
        )
        bundle.putString("summary", shareParams.subTitle)
        bundle.putString("targetUrl", shareParams.url)
        // An empty image URL is left out here, whereas shareToQq always writes the key.
        if (!TextUtils.isEmpty(shareParams.url_img)) {
            bundle.putString("imageUrl", shareParams.url_img)
        }
        bundle.putInt("cflag", 0)
        bundle.putString(
            "appName",
            context?.getString(R.string.app_name)
        )
        MutedLog.debug("TAG_DEV_", bundle)
        FlipAppContext.instance.tencentInstance?.qqShareWithAppName(
            context as Activity?,
            bundle,
            callback
        )
    }
}
