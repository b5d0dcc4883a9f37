/*
 * Shows a shareable study report for one unit and turns it into an image the user can share. The
 * unit number from the intent is sent to ReportAndShareViewModel. When data arrives it fills the
 * on-screen card and loads a random cover, then the avatar, then builds an off-screen copy of the
 * card, and finally loads the QR code before drawing that copy into shareBitmap. Each step starts
 * from the previous Glide callback, whether it succeeded or failed, so the chain always goes on.
 * The share buttons only work once sharePageData and, for the sheet, shareBitmap are set.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.ReportAndShareViewModel
import com.zalravia.library_model.bean.SharePageDatas
import kotlinx.android.synthetic.main.flip_activity_share.*
import com.bumptech.glide.load.DataSource as GlideDataSource
import com.bumptech.glide.load.engine.GlideException
import unnamed.ImageLoader
import com.bumptech.glide.request.target.Target as ImageTarget
import unnamed.IntentExtras
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import unnamed.ShareBottomSheet
import unnamed.StatusBarUtil
import unnamed.TalkingDataTracker
import unnamed.ClickUtils
import unnamed.TraceLog
import unnamed.ToastUtils

/**
 *
 * 类描述：主修，学习报告分享页
 */
class FlipShareReportActivity : CommonVMActivity<ReportAndShareViewModel>(), View.OnClickListener {

    /**
     * Cover image passed to showHeaderImage. It is null when the cover failed to load and is
     * copied into the share image.
     */
    private var coverDrawable: Drawable? = null
    /**
     * Set by setHeadDrawable, or to the fallback mipmap, before buildShareView reads it.
     */
    private var headDrawable:Drawable? = null //用户头像
    /**
     * Rendered share card. It stays null until the QR code request finishes, either way; onClick
     * checks it before opening the sheet.
     */
    private var shareBitmap:Bitmap? = null
    /**
     * Built on the first showShareDialog call and reused after that, so it keeps the bitmap it was
     * first given.
     */
    private var shareSheet:QMUIBottomSheet? = null
    /**
     * Last non-null response. The Glide callbacks and click handlers read it later.
     */
    private var sharePageData:SharePageDatas? = null
    /**
     * Comes from the intent in initView and is empty when the extra is missing. It is the only
     * request parameter.
     */
    private var unitNo = ""

    override fun getLayoutId(): Int = R.layout.flip_activity_share

    /**
     * The request body is built from unitNo, so it sends whatever initView stored from the intent.
     */
    override fun loadData() {
        viewModel.fetchSharePage(buildRequestParams())
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        // Shows the empty or error state. Its retry listener fetches again with the same
        // parameters.
        viewModel.emptyPageLiveData.observe(this) {
            qempty_view.showEmptyTypeWithTextAndListener(
                it.pageType,
                it.errorStr
            ) { onRetryClick(it) }
        }
        // A null response only shows a toast, and whatever the card showed before stays.
        viewModel.sharePage.observe(this) {
            if (it != null){
                sharePageData = it
                // The "Unit N " prefix appears only when unitNum is zero or more; a negative or
                // missing value leaves just the unit title.
                tv_title.text = "${
                    if ((it.unitNum ?: -1) >= 0){
                        "Unit ${sharePageData?.unitNum} "
                    }else ""}${sharePageData?.unitTiltle}"
                tv_userno.text = "用户${sharePageData?.nickname}"
                tv_desc.text = "坚持学习课程《${sharePageData?.courseTitle}》"
                Glide.with(this)
                    .load(sharePageData?.headPortrait)
                    .apply(ImageLoader.avatarOptions)
                    .into(iv_headview)
                // These numbers are put into string templates, so a null field shows as the text
                // "null".
                tv_teacher_name.text = "${sharePageData?.studyDuration}"
                tv_teacher_days.text = "${sharePageData?.studyDurationTotal}"
                tv_teacher_ability.text = "${sharePageData?.studyDayTotal}"
                // Picks one of 60 numbered covers, 1 to 60 inclusive; for example, 7 gives the
                // name ending "_7.png". Each fetch, retries included, picks again, so the cover
                // can change.
                var imageUrl ="https://image.cdn.example/flipped/png/ai_report_share_${(1..60).random()}.png"
                TraceLog.debug("imageUrl:$imageUrl")
                Glide.with(this)
                    .asDrawable()
                    .load(imageUrl)
                    .listener(object :RequestListener<Drawable>{
                        // Returning false lets Glide still put the image into iv_cover.
                        // showHeaderImage then continues the chain.
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: ImageTarget<Drawable>?,
                            dataSource: GlideDataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            showHeaderImage(resource)
                            return false
                        }

                        // On failure the chain still goes on, with no cover, so the share image is
                        // built anyway.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: ImageTarget<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            showHeaderImage(null)
                            return false
                        }

                    }).into(iv_cover)
            }else{
                ToastUtils.showToast(this,"页面数据加载错误，请稍后重试")
            }
        }

    }
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this, Color.TRANSPARENT, false)
        // Records a page-show event under this fixed event name.
        TalkingDataTracker.startPage(this,"Renrabex_SharePage_Show")
        qempty_view.setContentGravity(Gravity.CENTER)
        // An empty fallback means the request is still sent, with an empty unitNo.
        unitNo = intent.getStringExtra(IntentExtras.unitNo) ?: ""
        ll_share.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        iv_share_more.setOnClickListener(this)
        iv_white_circle.setOnClickListener(this)
    }

    override fun getPageTitle(): String = "主辅修-分享学习报告"

    /**
     * Builds {"unitNo": unitNo}. The same object shape is used for fetching, retrying and
     * reporting a share.
     */
    fun buildRequestParams(): JSONObject {
        return JSONObject().apply {
            put("unitNo", unitNo)
        }
    }
    private fun onRetryClick(view: View) {
        viewModel.fetchSharePage(buildRequestParams())
    }

    /**
     * Shows the content, hides the empty view and stores the cover. It then loads the avatar again
     * so its drawable can be kept for the share image, and buildShareView runs only after that
     * load settles.
     */
    fun showHeaderImage(drawable: Drawable?){
        cl_content.visibility = View.VISIBLE
        qempty_view.visibility = View.INVISIBLE
        coverDrawable = drawable
        Glide.with(this)
            .asDrawable()
            .load(sharePageData?.headPortrait)
            .listener(object :RequestListener<Drawable>{
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: ImageTarget<Drawable>?,
                    dataSource: GlideDataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // This must come before buildShareView, which copies headDrawable into the
                    // off-screen card.
                    setHeadDrawable(resource)
                    runOnUiThread {
                        buildShareView()
                    }
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: ImageTarget<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Uses a default avatar so the share image still has a head picture when the
                    // portrait URL fails.
                    runOnUiThread {
                        setHeadDrawable(ContextCompat.getDrawable(this@FlipShareReportActivity, com.zalravia.common.R.mipmap.ic_userhead_boy))
                        buildShareView()
                    }
                    return false
                }

            })
            .apply(ImageLoader.avatarOptions)
            .into(iv_headview)
    }

    /**
     * Inflates the share layout with fl_content used only for layout params, not attached, so it
     * stays off-screen. The visible texts are copied into it so both cards match, and the image is
     * captured only after the QR code request ends.
     */
    fun buildShareView(){
        val shareView = LayoutInflater.from(this).inflate(R.layout.flip_activity_share_to_image, fl_content, false)
        val windowManager: WindowManager = windowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        // First lays the view out at full screen size so it has bounds before it is measured.
        shareView.layout(0, 0, width, height)
        shareView.findViewById<ImageView>(R.id.iv_cover).setImageDrawable(coverDrawable)
        shareView.findViewById<ImageView>(R.id.iv_headview).setImageDrawable(headDrawable)
        shareView.findViewById<TextView>(R.id.tv_title).text = findViewById<TextView>(R.id.tv_title).text.toString()
        shareView.findViewById<TextView>(R.id.tv_userno).text = findViewById<TextView>(R.id.tv_userno).text.toString()
        shareView.findViewById<TextView>(R.id.tv_desc).text = findViewById<TextView>(R.id.tv_desc).text.toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_name).text = findViewById<TextView>(R.id.tv_teacher_name).text.toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_days).text = findViewById<TextView>(R.id.tv_teacher_days).text.toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_ability).text = findViewById<TextView>(R.id.tv_teacher_ability).text.toString()
        // generalizeTitle and generalizeSubtitle go through templates, so null shows as "null".
        shareView.findViewById<TextView>(R.id.tv_1).text = "${sharePageData?.generalizeTitle}"
        shareView.findViewById<TextView>(R.id.tv_bottom_desc).text = "${getString(com.zalravia.common.R.string.app_name)}·出品"
        shareView.findViewById<TextView>(R.id.tv_2).text = "${sharePageData?.generalizeSubtitle}"
        // Puts two leading spaces before the text. It falls back to the fixed text when
        // generalizeDesc is null or empty.
        shareView.findViewById<CustomFontTextView>(R.id.tv_join).text ="  ${if (sharePageData?.generalizeDesc.isNullOrEmpty()) "扫码加入训练营" else sharePageData?.generalizeDesc}"
        // Width is exactly the screen width; height is at most the screen height. On a 1080x2340
        // screen with shorter content, this could measure 1080x1900, and the layout below then
        // fixes those bounds for captureView.
        shareView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
        shareView.layout(
            0, 0, shareView.measuredWidth,
            shareView.measuredHeight
        )
        shareView.requestLayout()
        // Loads the QR code into the off-screen ImageView. Both callbacks capture the card, so a
        // failed QR load still gives a bitmap without the code.
        Glide.with(this)
            .asDrawable()
            .load(sharePageData?.generalizeQRCode)
            .listener(object :RequestListener<Drawable>{
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: ImageTarget<Drawable>?,
                    dataSource: GlideDataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread {
                        // Glide runs the listener before it sets the drawable on the target.
                        // Setting it here makes sure the capture below includes the QR code.
                        shareView.findViewById<ImageView>(R.id.iv_qr_code).setImageDrawable(resource)
                        shareView.requestLayout()
                        // These drawing-cache settings ask for high quality with a white
                        // background.
                        shareView.isDrawingCacheEnabled = true
                        shareView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                        shareView.setDrawingCacheBackgroundColor(Color.WHITE)
                        setShareBitmap(captureView(shareView))
                    }
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: ImageTarget<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread {
                        // Same capture as on success, with iv_qr_code left empty.
                        shareView.requestLayout()
                        shareView.isDrawingCacheEnabled = true
                        shareView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                        shareView.setDrawingCacheBackgroundColor(Color.WHITE)
                        setShareBitmap(captureView(shareView))
                    }
                    return false
                }

            })
            .apply(
                RequestOptions())
            .into(shareView.findViewById<ImageView>(R.id.iv_qr_code))
    }

    fun setHeadDrawable(drawable: Drawable?) {
        headDrawable = drawable
    }

    fun setShareBitmap(bitmap: Bitmap?) {
        shareBitmap = bitmap
    }
    /**
     * onClick only calls this after checking shareBitmap is non-null. Later calls show the same
     * sheet, holding the bitmap from the first call.
     */
    fun showShareDialog(){
        if (shareSheet == null){
            shareSheet = ShareBottomSheet(this)
                .setBitmap(shareBitmap!!)
                .setShowOption(ShareBottomSheet.ShowOption.SHOW_OPTION_WX)
                .setResultListener(object :ShareBottomSheet.ResultListener{
                    override fun onSuccess() {
                        // Reports the share to the server only after the sheet says the share
                        // succeeded.
                        viewModel.shareReport(buildRequestParams())
                    }

                })
                .buildAndShow()
        }
        shareSheet?.show()
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap, which uses 4 bytes per pixel;
     * 1080x1900 is about 8.2 MB. Bitmap.createBitmap throws if the width or height is 0, so the
     * view must be laid out first.
     */
    fun captureView(v: View): Bitmap {
        val width = v.width
        val height = v.height
        var screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screenShot)
        canvas.drawColor(Color.WHITE) //避免生成透明的图片
        // Lays the view out again at the same bounds just before drawing.
        v.layout(0, 0, width, height)
        v.draw(canvas)
        return screenShot
    }
    override fun onClick(v: View?) {
        // Ignores taps that ClickUtils counts as too fast.
        if (ClickUtils.isFastClick(v))return
        when(v){
            ll_share ->{
                // The sheet needs both the data and the rendered bitmap. Otherwise it fetches
                // again, which restarts the whole load and capture chain.
                if (sharePageData == null || shareBitmap == null){
                    ToastUtils.showToast(this,"分享参数有误，请稍后重试")
                    viewModel.fetchSharePage(buildRequestParams())
                }else
                    showShareDialog()
            }
            iv_close ->{
                finish()
            }
            // Sharing to the timeline needs only sharePageData. If the bitmap is still null, the
            // tap does nothing, and no share is reported.
            iv_share_more, iv_white_circle ->{
                if (sharePageData == null){
                    ToastUtils.showToast(this,"分享参数有误，请稍后重试")
                    viewModel.fetchSharePage(buildRequestParams())
                }else {
                    shareBitmap?.let {
                        WechatUtil.sendImageToTimeline(it)
                        viewModel.shareReport(buildRequestParams())
                    }
                }
            }
        }

    }

}
