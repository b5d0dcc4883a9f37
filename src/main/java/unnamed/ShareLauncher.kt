/*
 * share builds a WeChat web-page message, wraps it in a SendMessageToWX request and sends it
 * through the given API object. The other three methods pass their arguments straight to share.
 */
package unnamed

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI

/** Shares a web page, with a bitmap as its thumbnail, to a WeChat chat or (isTimeline) the timeline. */
object ShareLauncher {
    @JvmStatic
    fun share(title: String?, description: String?, url: String?, thumb: Bitmap?, isTimeline: Boolean, api: IWXAPI?) {
        val msg = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url })
        msg.title = title
        msg.description = description
        // A null thumb leaves the message without a thumbnail.
        if (thumb != null) msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        // The id is built from the current time, so each request carries its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        req.scene = if (isTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        // With a null api nothing is sent and no error is reported.
        api?.sendReq(req)
    }

    @JvmStatic
    fun isTimeline(title: String?, description: String?, url: String?, thumb: Bitmap?, isTimeline: Boolean, api: IWXAPI?) =
        share(title, description, url, thumb, isTimeline, api)

    @JvmStatic
    fun shareWxImage(title: String?, description: String?, url: String?, thumb: Bitmap?, isTimeline: Boolean, api: IWXAPI?) =
        share(title, description, url, thumb, isTimeline, api)

    /**
     * url comes first here, unlike the others, and is reordered into share's title, description,
     * url order.
     */
    @JvmStatic
    fun shareImageMessage(url: String?, title: String?, description: String?, thumb: Bitmap?, isTimeline: Boolean, api: IWXAPI?) =
        share(title, description, url, thumb, isTimeline, api)
}
