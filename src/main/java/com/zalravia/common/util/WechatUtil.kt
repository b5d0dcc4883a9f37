/*
 * Wraps the WeChat open SDK for login, sharing, mini-program launch and payment, all sent through
 * one lazily created IWXAPI held in this object. Share calls build a WXMediaMessage around a web
 * page, image or video object, attach a JPEG thumbnail and send it as SendMessageToWX.Req to a
 * chat or to the timeline. Thumbnails from URLs are loaded with Glide on a background thread,
 * either through ApiObservable on the IO scheduler or a GlobalScope coroutine on Dispatchers.IO.
 * The request itself is then built and sent on the main thread. compressBitmap lowers the JPEG
 * quality step by step until the thumbnail fits a size budget in KB.
 */
package com.zalravia.common.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.MiniProgramBean
import com.zalravia.common.bean.ShareParams
import com.zalravia.library_res.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiObservable
import unnamed.Emitter
import unnamed.GlideUtils
import unnamed.IoScheduler
import unnamed.SchedulerProvider
import unnamed.AppInfo
import unnamed.ToastUtils

object WechatUtil {

    /**
     * Stays null until registerWechat runs; every sender goes through getOrInitWxApi so it is
     * created on first use.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Returns the current instance without creating it, so callers may get null before any
     * registration.
     */
    fun getWxApi(): IWXAPI? {
        return wxApi
    }

    /**
     * Creates and registers the API on first call; the !! holds because registerWechat has just
     * assigned the result of createWXAPI.
     */
    fun getOrInitWxApi(): IWXAPI{
        if (wxApi == null) {
            registerWechat()
        }
        return wxApi!!
    }

    /****************以下登录相关代码******************/
    /**
     * 注册到微信
     */
    fun registerWechat() {
        // Uses the application context so the API instance and the receiver below are not tied to
        // any Activity.
        val context = CommonApplication.applicationContext
        val appId = AppInfo.getAppId(context)
        // Each call replaces wxApi with a new instance, so state kept on the old instance is
        // dropped.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true)
        wxApi?.registerApp(appId)
        // When WeChat broadcasts ACTION_REFRESH_WXAPP, the app id is registered again on whatever
        // wxApi holds at that moment.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                wxApi?.registerApp(appId)
            }
        }, IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP))
    }

    /**
     * 微信APP授权登录
     */
    fun sendAuthRequest() {
        val req = SendAuth.Req()
        // snsapi_userinfo asks the user to authorize access to profile info; the SDK returns state
        // unchanged in the auth response.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        getOrInitWxApi().sendReq(req)
    }

    /********************以下分享相关代码**********************/
    private fun buildTransaction(type: String): String {
        // Prefixes the current millisecond time with the type, e.g. type "web" and time 12345 give
        // "web12345", so requests of the same kind sent at different times get different
        // transaction ids.
        return type+System.currentTimeMillis();
    }

    /**
     * 分享网页到微信朋友
     */
    @SuppressLint("CheckResult")
    fun shareWebToSession(shareParams: ShareParams) {
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = shareParams.url
        val msg = WXMediaMessage(webpageObject)
        msg.title = shareParams.title
        msg.description = shareParams.content
        val imageUrl = shareParams.url_img
        // True only when url_img is null or empty. In that case the bundled share icon is attached
        // and the request is sent at once. Any non-empty value, with or without http, takes the
        // asynchronous load below.
        if (imageUrl.isNullOrEmpty() && imageUrl?.startsWith("http") != true) {
            val thumb = BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, R.mipmap.ic_flip_share_icon)
            msg.setThumbImage(thumb)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("web")
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            getOrInitWxApi().sendReq(req)
        } else {
            // Loads and compresses the thumbnail on the IO scheduler and sends on the UI
            // scheduler. If no thumbnail is emitted, the subscriber never runs and nothing is
            // shared.
            ApiObservable.create { emit: Emitter<Bitmap?> -> emitThumbnailSmall(shareParams, emit) }
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe { thumb: Bitmap? ->
                    sendMessageToSession(msg, thumb)
                }
        }
    }

    /**
     * 分享网页到朋友圈
     */
    @SuppressLint("CheckResult")
    fun shareWebToTimeline(shareParams: ShareParams) {
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = shareParams.url
        val msg = WXMediaMessage(webpageObject)
        msg.title = shareParams.title
        msg.description = shareParams.content
        val imageUrl = shareParams.url_img
        // Same choice as in shareWebToSession: only a null or empty url_img uses the bundled icon;
        // any other value is loaded asynchronously.
        if (imageUrl.isNullOrEmpty() && imageUrl?.startsWith("http") != true) {
            val thumb = BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, R.mipmap.ic_flip_share_icon)
            msg.setThumbImage(thumb)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("web")
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            getOrInitWxApi().sendReq(req)
        } else {
            // Mirrors shareWebToSession, but it targets the timeline scene and goes through
            // emitThumbnailLarge.
            ApiObservable.create { emit: Emitter<Bitmap?> -> emitThumbnailLarge(shareParams, emit) }
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe { thumb: Bitmap? ->
                    sendMessageToTimeline(msg, thumb)
                }
        }
    }

    /**
     * 分享图片到微信朋友
     */
    /** Shares a web page with the bitmap as its thumbnail to a chat (scene session) or the timeline. */
    fun shareWebPage(context: Context, thumb: Bitmap, title: String?, description: String?, url: String, scene: Int) {
        val msg = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url })
        msg.title = title
        msg.description = description
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        // scene is passed straight into the request, so callers supply the SDK constant
        // WXSceneSession or WXSceneTimeline themselves.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = scene
        getOrInitWxApi().sendReq(req)
    }

    /**
     * Sends the bitmap itself as the image body to a chat; no thumbnail is set, and the title and
     * description are empty strings.
     */
    fun sendImageToSession(imageData: Bitmap) {
        val imageObject = WXImageObject(imageData)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        msg.description = ""
        msg.title = ""
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        getOrInitWxApi().sendReq(req)
    }

    /**
     * 分享图片到朋友圈
     */
    fun sendImageToTimeline(imageData: Bitmap) {
        val imageObject = WXImageObject(imageData)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        msg.description = ""
        msg.title = ""
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        getOrInitWxApi().sendReq(req)
    }

    /**
     * Runs on the IO scheduler, because the Glide load blocks. The source bitmap is recycled only
     * after compression has produced a new bitmap. onComplete is always called, even when nothing
     * was emitted.
     */
    private fun emitThumbnailSmall(shareParams: ShareParams, emit: Emitter<Bitmap?>) {
        val bitmap = GlideUtils.loadBitmapBlocking(CommonApplication.applicationContext, shareParams.url_img)
        val thumbnail = compressBitmap(bitmap, 32)
        if (thumbnail != null) {
            emit.onNext(thumbnail)
            bitmap.recycle()
        }
        emit.onComplete()
    }

    /**
     * Uses the same 32 KB limit and the same steps as emitThumbnailSmall.
     */
    private fun emitThumbnailLarge(shareParams: ShareParams, emit: Emitter<Bitmap?>) {
        val bitmap = GlideUtils.loadBitmapBlocking(CommonApplication.applicationContext, shareParams.url_img)
        val thumbnail = compressBitmap(bitmap, 32)
        if (thumbnail != null) {
            emit.onNext(thumbnail)
            bitmap.recycle()
        }
        emit.onComplete()
    }

    private fun sendMessageToSession(msg: WXMediaMessage, thumb: Bitmap?) {
        // The thumbnail is recycled only after it has been attached and the request sent; a null
        // thumb is passed to setThumbImage and is never recycled.
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("web")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        getOrInitWxApi().sendReq(req)
        thumb?.recycle()
    }

    private fun sendMessageToTimeline(msg: WXMediaMessage, thumb: Bitmap?) {
        // Same as sendMessageToSession, but it targets the timeline scene.
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("web")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        getOrInitWxApi().sendReq(req)
        thumb?.recycle()
    }

    /**
     * 逐步降低 JPEG 质量，直到不超过 maxKb 或质量降到下限
     */
    private fun compressBitmap(bitmap: Bitmap, maxKb: Int): Bitmap? {
        // The limit is compared in bytes, so maxKb 32 allows up to 32768 bytes.
        val maxSize = maxKb * 1024
        var options = 100
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        // The quality goes 100, 90, 80 and so on. For example, if 100 gives 80 KB, 90 gives 50 KB
        // and 80 gives 30 KB, the loop stops at 80 when maxKb is 32. At quality 10 it stops
        // whatever the size, so the result can still exceed maxKb.
        while (baos.toByteArray().size > maxSize) {
            if (options == 10) {
                break
            }
            // reset() clears the stream so each pass measures only the newest encoding, not the
            // encodings added together.
            baos.reset()
            options -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        // Decodes the last JPEG back into a new Bitmap; it may be null when decoding fails, which
        // the callers check.
        return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
    }

    private fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        val options = 100
        // Encodes at full quality with no size check; the returned bytes are used directly as the
        // thumbnail in shareImage.
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream)
        return stream.toByteArray()
    }

    /**
     * Only shows a toast when WeChat is missing; it does not stop the caller, so launchMiniProgram
     * still sends its request afterwards.
     */
    fun checkWechatInstalled() {
        val isWxAppInstalled = getOrInitWxApi().isWXAppInstalled
        if (!isWxAppInstalled) {
            ToastUtils.showToast("您还未安装微信")
        }
    }

    /**
     * Must run off the main thread, since Glide's get() blocks. It returns the bundled image for
     * an empty cover, a null load, a failed compression or any exception, so callers always get a
     * non-null Bitmap.
     */
    private fun loadCoverBitmap(cover: String, maxSize: Int, imageResource: Int = R.mipmap.icon_voscreen_logo): Bitmap {
        return if (cover.isEmpty()) {
            BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
        } else {
            try {
                // SIZE_ORIGINAL loads the image at full size; compressBitmap then only lowers the
                // JPEG quality and does not scale it down.
                val bitmap = Glide.with(CommonApplication.applicationContext)
                    .asBitmap()
                    .load(cover)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
                if (bitmap != null) {
                    compressBitmap(bitmap, maxSize)
                        ?: BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
                } else {
                    BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
                }
            } catch (e: Exception) {
                BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
            }
        }
    }

    /**
     * Same as loadCoverBitmap, but Glide is asked for a 200×200 target, which gives a smaller
     * bitmap for thumbnails.
     */
    private fun loadCoverBitmap200(cover: String, maxSize: Int, imageResource: Int = R.mipmap.icon_voscreen_logo): Bitmap {
        return if (cover.isEmpty()) {
            BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
        } else {
            try {
                val bitmap = Glide.with(CommonApplication.applicationContext)
                    .asBitmap()
                    .load(cover)
                    .submit(200, 200)
                    .get()
                if (bitmap != null) {
                    compressBitmap(bitmap, maxSize)
                        ?: BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
                } else {
                    BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
                }
            } catch (e: Exception) {
                BitmapFactory.decodeResource(CommonApplication.applicationContext.resources, imageResource)
            }
        }
    }

    /**
     * ************以下视频分享，图片分享以及网页分享相关代码*****************
     */

    /**
     * 分享视频
     *
     * @param shareUrl
     * @param cover
     * @param title
     * @param description
     * @param shareType 1分享到对话(好友)，2分享到朋友圈，默认是朋友圈
     */
    fun shareVideo( shareUrl: String, cover: String, title: String, description: String, shareType: Int) {
        // Loads the cover on the IO dispatcher, then builds and sends the request on Main. The
        // coroutine is in GlobalScope, so it is not cancelled when the calling screen goes away.
        GlobalScope.launch(Dispatchers.IO) {
            val bitmap = loadCoverBitmap200(cover, 32)
            withContext(Dispatchers.Main) {
                val video = WXVideoObject()
                video.videoUrl = shareUrl

                val msg = WXMediaMessage(video)
                msg.title = title
                msg.description = description
                msg.setThumbImage(bitmap)

                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("video")
                req.message = msg
                // Only shareType 1 selects a chat; 2 or any other value selects the timeline.
                if (shareType == 1){
                    req.scene = SendMessageToWX.Req.WXSceneSession
                }else{
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                }
                getOrInitWxApi().sendReq(req)
            }
        }
    }

    /**
     * 分享图片
     *
     * @param cover
     * @param shareType 1分享到对话(好友)，2分享到朋友圈，默认是朋友圈
     */
    fun shareImage(cover: String, shareType: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // The full image is kept under 666 KB for the message body, and a separate 200×200
            // load kept under 32 KB is used for the thumbnail.
            val bitmap = loadCoverBitmap(cover, 666)
            val thumbBmp = loadCoverBitmap200(cover, 32)
            withContext(Dispatchers.Main) {
                val imageObject = WXImageObject(bitmap)
                val msg = WXMediaMessage()
                msg.mediaObject = imageObject
                // The thumbnail bytes are set directly from bitmapToBytes, which encodes again at
                // quality 100, instead of going through setThumbImage.
                msg.thumbData = bitmapToBytes(thumbBmp)
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("image")
                req.message = msg
                if (shareType == 1){
                    req.scene = SendMessageToWX.Req.WXSceneSession
                }else{
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                }
                getOrInitWxApi().sendReq(req)
            }
        }
    }

    /**
     * 分享网页
     *
     * @param shareUrl
     * @param cover
     * @param title
     * @param description
     * @param shareType 1分享到对话(好友)，2分享到朋友圈，默认是朋友圈
     */
    fun shareWeb(shareUrl: String, cover: String, title: String, description: String, shareType: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // Uses the 200×200 loader with a 32 KB budget, the same as shareVideo.
            val bitmap = loadCoverBitmap200(cover, 32)
            withContext(Dispatchers.Main) {
                val webPage = WXWebpageObject()
                webPage.webpageUrl = shareUrl
                val msg = WXMediaMessage(webPage)
                msg.title = title
                msg.description = description
                msg.setThumbImage(bitmap)

                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("web")
                req.message = msg
                if (shareType == 1){
                    req.scene = SendMessageToWX.Req.WXSceneSession
                }else{
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                }
                getOrInitWxApi().sendReq(req)
            }
        }
    }

    /**
     * 跳转到小程序
     */
    fun launchMiniProgram(bean: MiniProgramBean) {
        checkWechatInstalled()
        val request = WXLaunchMiniProgram.Req()
        // The mini program is picked by bean.userName, and bean.path is the page to open inside
        // it.
        request.userName = bean.userName // 填小程序原始id
        request.path = bean.path //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always opens the release build of the mini program.
        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        getOrInitWxApi().sendReq(request)
    }

    /**
     * 发送微信支付请求
     */
    fun sendPayRequest(bean: PayReq) {
        // Sends the caller's PayReq as is, so all payment fields must already be filled in by the
        // caller.
        getOrInitWxApi().sendReq(bean)
    }

}
