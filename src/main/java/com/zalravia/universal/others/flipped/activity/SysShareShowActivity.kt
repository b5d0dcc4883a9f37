/*
 * Shows a course-sharing page for one task and turns it into a shareable image. initView reads the
 * task id and wires the click targets, then initData fetches the page data. That response fills
 * the visible texts and starts a chain of image loads: a randomly chosen cover, then the user
 * avatar, then an off-screen share layout whose QR image load ends with a bitmap capture into
 * shareBitmap. The share buttons read pageData and shareBitmap, so an image is only sent once that
 * chain has finished, and a report request follows the send. Closing or going back opens the
 * question list for the same task and finishes this screen.
 */
package com.zalravia.universal.others.flipped.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.bean.SysSharePageData
import com.zalravia.universal.others.flipped.bean.SysSharePageResponse
import com.zalravia.universal.others.flipped.mvp.view.activity.SysQuestionListActivity
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.ClickUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import unnamed.ImageLoader
import com.bumptech.glide.request.target.Target
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.MutedLog
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import unnamed.ResponseCallback
import unnamed.ToastUtils

/**
 * The route path lets the routing library open this screen by path instead of by class.
 */
@Route(path = "/go/SysShareShowActivity")
class SysShareShowActivity : BaseActivity(), View.OnClickListener {

    /**
     * Task id read from the intent in initView; it is the only request parameter and is passed on
     * to the question list.
     */
    var taskId = ""

    /**
     * Rendered share image, null until the QR load in loadHeadImage succeeds or fails and the
     * capture runs; share actions skip sending while it is null.
     */
    var shareBitmap: Bitmap? = null
    /**
     * Set from a page response; while it is null the share buttons refetch instead of sharing.
     */
    var pageData: SysSharePageData? = null
    /**
     * Built on first use in showShareSheet and reused afterwards.
     */
    var shareSheet: QMUIBottomSheet? = null

    //装入图片的
    var coverDrawable: Drawable? = null
    /**
     * Avatar drawable for the share image: the loaded avatar, or a placeholder when that load
     * fails.
     */
    var headDrawable: Drawable? = null

    /**
     * Starts the page fetch; everything else on the screen flows from its response.
     */
    override fun initData() {
        loadSharePage()
    }


    override fun initView(bundle: Bundle?) {
        taskId = IntentExtras.getStringExtra(intent, IntentExtras.getTaskIdKey())
        findViewById<AppCompatImageView>(R.id.iv_share_more).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_white_circle).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_share_show
    }

    override fun getPageTitle(): String {
        return "系统学-分享页"
    }

    /**
     * Every request from this screen sends just {"taskId": taskId}, built fresh on each call.
     */
    fun buildRequestParams(): JSONObject {

        val params = JSONObject()
        params["taskId"] = taskId

        return params
    }


    /**
     * 报告分享情况
     */
    fun reportShare() {

        // Failures are ignored and the parsed response is not used further, so the outcome of a
        // report never changes the UI.
        ApiRequestHelper.requestJson(ApiConfig.UserInfoHolder.getInstance().coursesSubmitShareUrl, buildRequestParams(), false, this, object: ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }

            override fun onError(call: Call<ResponseBody>, t: Throwable) {
                super.onError(call, t)
            }

            override fun onResponse(call: Call<ResponseBody>, json: String) {
                val dataResponse = JsonParser().fromJson(json, CommonResponse::class.java)
            }
        })

    }

    /**
     * Fetches the page data; called at start and again from onClick whenever a share is tried
     * before pageData is set.
     */
    fun loadSharePage() {
        ApiRequestHelper.requestJson(ApiConfig.UserInfoHolder.getInstance().shareFetchUrl, buildRequestParams(), false, this, object: ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ToastUtils.showToast(this@SysShareShowActivity, "页面数据加载错误，请稍后重试")
            }

            override fun onError(call: Call<ResponseBody>, t: Throwable) {
                super.onError(call, t)
            }

            override fun onResponse(call: Call<ResponseBody>, json: String) {
                val dataResponse = JsonParser().fromJson(json, SysSharePageResponse::class.java)

                // Only a null parse result counts as an error; a response whose datas is null
                // still lands here and leaves pageData null.
                if (null != dataResponse) {
                    pageData = dataResponse.datas

                    findViewById<TextView>(R.id.tv_title).text = pageData?.mainTitle
                    // toString on a null value gives the text "null", so a missing username or
                    // datas shows that literal string; the same holds for dayNum and percentNum
                    // below.
                    findViewById<TextView>(R.id.tv_userno).text = pageData?.username.toString()
                    findViewById<TextView>(R.id.tv_desc).text = pageData?.progressText

                    Glide.with(this@SysShareShowActivity).load(pageData?.userHeadPortrait)
                        .apply(ImageLoader.avatarOptions)
                        .into(findViewById<QMUIRadiusImageView>(R.id.iv_headview))

                    //教师标题
                    findViewById<TextView>(R.id.tv_teacher_name_title).text = pageData?.teacherTitle?.trim()
                    findViewById<TextView>(R.id.tv_teacher_name).text = pageData?.teacherName?.trim()
                    //观课天数
                    findViewById<TextView>(R.id.tv_teacher_days).text = pageData?.dayNum.toString()
                    //能力提升
                    findViewById<TextView>(R.id.tv_teacher_ability).text = pageData?.percentNum.toString()

                    // random() on 1..60 includes both ends, so one of 60 cover names is picked per
                    // load; a draw of 7, for example, yields the name ending in _7.png.
                    val imageUrl = "https://image.share.example/flipped/png/ai_report_share_${(1..60).random()}.png"
                    MutedLog.debug("imageUrl:$imageUrl")
                    // Both outcomes of the cover listener call onHeadImageLoaded, so the share
                    // image is built even when the cover fails.
                    Glide.with(this@SysShareShowActivity)
                        .asDrawable()
                        .load(imageUrl)
                        .listener(CoverImageLoadCallback(this@SysShareShowActivity))
                        .into(findViewById<ImageView>(R.id.iv_cover))
                }
                else {
                    ToastUtils.showToast(this@SysShareShowActivity, "页面数据加载错误，请稍后重试")
                }
            }
        })
    }

    /**
     * Passes the task id on so the question list opens for the same task, then finishes this
     * screen.
     */
    fun navigateToQuestionList() {
        openActivity(SysQuestionListActivity::class.java, hashMapOf(IntentExtras.getTaskIdKey() to taskId))
        finish()
    }


    //分享视图
    fun loadHeadImage() {
        // fl_content is used only as the layout-params parent (attachToRoot is false), so the view
        // is never shown on screen and is drawn off-screen later.
        val shareView = LayoutInflater.from(this).inflate(R.layout.activity_sys_share_image, findViewById<FrameLayout>(R.id.fl_content), false)

        val wm = this.windowManager
        val dm = DisplayMetrics()
        // The display metrics give the screen size in pixels, used as the share image width and as
        // the bound for its height.
        wm.defaultDisplay.getMetrics(dm)

        val shareScreenWidth = dm.widthPixels
        val shareScreenHeight = dm.heightPixels

        // An initial layout at screen size gives the views bounds before their texts and images
        // are set.
        shareView.layout(0, 0, shareScreenWidth, shareScreenHeight)

        shareView.findViewById<ImageView>(R.id.iv_cover).setImageDrawable(coverDrawable)
        shareView.findViewById<ImageView>(R.id.iv_headview).setImageDrawable(headDrawable)
        // The three header texts are copied from the on-screen views filled by loadSharePage
        // rather than read again from pageData.
        shareView.findViewById<TextView>(R.id.tv_title).text = findViewById<TextView>(R.id.tv_title).getText().toString()
        shareView.findViewById<TextView>(R.id.tv_userno).text = findViewById<TextView>(R.id.tv_userno).getText().toString()
        shareView.findViewById<TextView>(R.id.tv_desc).text = findViewById<TextView>(R.id.tv_desc).getText().toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_name_title).text = pageData?.teacherTitle
        shareView.findViewById<TextView>(R.id.tv_teacher_name).text = pageData?.teacherName
        shareView.findViewById<TextView>(R.id.tv_teacher_days).text = pageData?.dayNum.toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_ability).text = pageData?.percentNum.toString()
        shareView.findViewById<TextView>(R.id.tv_1).text = pageData?.shareTitle.toString()
        shareView.findViewById<TextView>(R.id.tv_2).text = pageData?.shareSubTitle.toString()

        // Falls back to a default label when shareButtonText is null or empty; either way the text
        // gets two leading spaces.
        shareView.findViewById<CustomFontTextView>(R.id.tv_join).text =
            "  ${if (pageData?.shareButtonText.isNullOrEmpty()) "扫码加入训练营" else pageData?.shareButtonText}"

        // Width is forced to the screen width while height may grow up to the screen height; the
        // following layout sets the final bounds that captureView reads.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(shareScreenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(shareScreenHeight, View.MeasureSpec.AT_MOST))
        shareView.layout(0, 0, shareView.measuredWidth, shareView.measuredHeight)
        shareView.requestLayout()

        // The QR load is the last step: both listener callbacks capture the view, so shareBitmap
        // is produced with or without the QR code.
        Glide.with(this)
            .asDrawable()
            .load(pageData?.shareQrUrl)
            .listener(object: RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {

                    // Without a QR image the capture goes ahead with the QR slot as it was laid
                    // out.
                    runOnUiThread {
                        shareView.requestLayout()
                        shareView.setDrawingCacheEnabled(true)
                        shareView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
                        shareView.setDrawingCacheBackgroundColor(Color.WHITE)

                        shareBitmap = captureView(shareView)
                    }

                    // Returning false lets Glide go on and notify the target as usual.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {

                    runOnUiThread {
                        // The drawable is set here before capturing, so the bitmap holds the QR
                        // code no matter when the target itself receives it.
                        shareView.findViewById<ImageView>(R.id.iv_qr_code).setImageDrawable(resource)
                        shareView.requestLayout()

                        shareView.setDrawingCacheEnabled(true)
                        shareView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
                        shareView.setDrawingCacheBackgroundColor(Color.WHITE)

                        shareBitmap = captureView(shareView)
                    }

                    return false
                }
            })
            .apply(RequestOptions())
            .into(shareView.findViewById<ImageView>(R.id.iv_qr_code))
    }

    /**
     * Builds the bottom grid once, then only shows it again when it is not already showing, so
     * repeated taps never stack dialogs.
     */
    fun showShareSheet() {

        if (shareSheet == null) {
            shareSheet = QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.svg_act_share_wechat_on, "微信好友", 0, 0)
                .addItem(R.drawable.svg_act_share_cicle_on, "微信朋友圈", 1, 0)
                .setTitle("分享至").setAddCancelBtn(true)
                .setOnSheetItemClickListener(object: QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(dialog: QMUIBottomSheet?, itemView: View?) {
                        dialog?.dismiss()

                        // The tag is the integer passed as the third argument of addItem: 0 for
                        // the first item and 1 for the second.
                        val index = itemView!!.tag as Int


                        if (index == 0) {
                            //分享微信好友
                            shareBitmap?.let {  WechatUtil.sendImageToSession(it) }
                        } else if (index == 1) {
                            shareBitmap?.let {  WechatUtil.sendImageToTimeline(it) }
                        }

                        // Runs after either item, whether or not shareBitmap was ready to send.
                        reportShare()
                    }
                })
                .build()

            shareSheet?.show()
        } else if (!shareSheet!!.isShowing) {
            shareSheet?.show()
        }
    }

    override fun onClick(v: View?) {

        // Taps that ClickUtils counts as too fast are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) return

        // Views are matched by reference against fresh findViewById lookups of the registered ids;
        // ll_share and iv_share_more both open the sheet.
        if (v == findViewById<LinearLayout>(R.id.ll_share) || v == findViewById<AppCompatImageView>(R.id.iv_share_more)) {

            // Without page data there is nothing to share, so the user is told and the fetch is
            // retried; the tap itself is not repeated after the fetch succeeds.
            if (null != pageData) {
                showShareSheet()
            }
            else {
                ToastUtils.showToast(this, "分享参数有误，请稍后重试")
                loadSharePage()
            }

        }
        else if (v == findViewById<AppCompatImageView>(R.id.iv_close)) {
            //返回
            navigateToQuestionList()
        }
        else if (v == findViewById<AppCompatImageView>(R.id.iv_white_circle)) {
            //分享朋友圈
            if (null != pageData) {
                // Sends straight to the timeline without the sheet; while shareBitmap is still
                // null, neither the send nor the report happens.
                shareBitmap?.let {  WechatUtil.sendImageToTimeline(it); reportShare() }
            }
            else {
                ToastUtils.showToast(this, "分享参数有误，请稍后重试")
                loadSharePage()
            }
        }
    }

    /**
     * Draws the view at its current width and height onto a white ARGB_8888 bitmap; a 1080-wide
     * view measured 1800 tall, for example, gives a 1080x1800 bitmap of about 7.8 MB at 4 bytes
     * per pixel.
     */
    fun captureView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        // Re-applies the same bounds so the children are positioned before the draw.
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    /**
     * Forwards the cover result to the activity, passing null on failure; returning false in both
     * callbacks lets Glide still set the image into iv_cover.
     */
    class CoverImageLoadCallback(private val activity: SysShareShowActivity) : RequestListener<Drawable?> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean
        ): Boolean {
            activity.onHeadImageLoaded(null)
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            activity.onHeadImageLoaded(resource)
            return false
        }

    }

    /**
     * Runs once the cover load ends either way: it reveals the content, hides the loading view,
     * then loads the avatar and, after that, builds the share image.
     */
    fun onHeadImageLoaded(headDrawable: Drawable?) {

        findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_loding_view).visibility = View.INVISIBLE


        // The parameter holds the cover result, possibly null, so it is stored in coverDrawable
        // for the share layout.
        this.coverDrawable = headDrawable

        Glide.with(this).asDrawable().load(pageData?.userHeadPortrait).listener(object: RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Stored before loadHeadImage reads it for the share layout.
                this@SysShareShowActivity.headDrawable = resource
                runOnUiThread {
                    loadHeadImage()
                }


                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {

                runOnUiThread {
                    // A placeholder avatar keeps the share image complete when the avatar cannot
                    // load.
                    this@SysShareShowActivity.headDrawable = ContextCompat.getDrawable(this@SysShareShowActivity, R.mipmap.ic_place_userhead_boy)
                    loadHeadImage()
                }


                return false
            }
        })
            .apply(ImageLoader.avatarOptions)
            .into(findViewById<QMUIRadiusImageView>(R.id.iv_headview))
    }

    /**
     * After the default back handling, the question list opens for this task, the same as with the
     * close button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        navigateToQuestionList()
    }

}
