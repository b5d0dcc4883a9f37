/*
 * Shows a study-report share page and renders an off-screen copy of it into a bitmap that can be
 * sent through WechatUtil. initViews reads the report from the intent and fills in the title image
 * and texts. initData loads a random cover. On success or failure it calls showContent, which
 * reveals the page, keeps the cover and loads the avatar. Either avatar outcome then runs
 * buildShareView, which lays out activity_share_image at screen size, copies in the cover, avatar
 * and texts, and stores the result of captureView in shareBitmap. The share actions read
 * shareBitmap, so they do nothing until that chain has finished.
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
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.bean.StudyReportBean
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import unnamed.ClickUtils
import unnamed.ImageLoader
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.UserSession

class ShareShowActivity : BaseActivity(), View.OnClickListener{

    /**
     * Stays null until buildShareView finishes; every reader uses ?.let, so share taps before then
     * send nothing.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * May be null when the extra is missing, so every read below goes through safe calls.
     */
    private var report: StudyReportBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_shareshow
    }
    override fun getPageTitle(): String {
        return  "轻课-分享页"
    }
    /**
     * Built on the first showShareSheet call and reused afterwards.
     */
    private var bottomSheet: QMUIBottomSheet? = null
    /**
     * Set by showContent; null when the cover failed to load, which leaves the share image's cover
     * empty.
     */
    private var coverDrawable: Drawable? = null
    /**
     * Set only when the avatar loads; on failure it stays null and the share image has no avatar.
     */
    private var headDrawable: Drawable? = null
    override fun initData() {
        // Picks one of the cover variants at random from 1 to 60 inclusive; for example, 17 loads
        // the file ending in _17.png.
        var number=(1..60).random()
       var  imageUrl = "https://image.binfenyingyu.com/flipped/png/ai_report_share_$number.png"
        MutedLog.debug("imageUrl:$imageUrl")
        // Both callbacks return false, so Glide still handles the target itself. Both also call
        // showContent, so the page leaves its loading state whatever happens.
        Glide.with(this).asDrawable().load(imageUrl).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                showContent(resource)
                return false
            }
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                showContent(null)
                return false
            }
        }).into(findViewById<ImageView>(R.id.iv_cover))
    }
    override fun initViews(savedInstanceState: Bundle?) {
        report = intent.getSerializableExtra(IntentExtras.params) as StudyReportBean?
        findViewById<View>(R.id.iv_share_more).setOnClickListener(this)
        findViewById<View>(R.id.iv_white_circle).setOnClickListener(this)
        findViewById<View>(R.id.ll_share).setOnClickListener(this)
        findViewById<View>(R.id.iv_close).setOnClickListener(this)

        // Score bands: below 60 is nice try, 60–79 great, 80–89 perfect, and anything else
        // excellent. A null report or score becomes 0 and is caught by the first branch. For
        // example, 85 picks perfect.
        if ((report?.unitScore?.toInt()?:0) < 60) {
            findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_nicetry)
        }else if ((report?.unitScore?.toInt()?: -1) in 60 until 80) {
            findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_great)
        }else if ((report?.unitScore?.toInt()?: -1) in 80 until 90) {
            findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_perfect)
        } else {
            findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_excellent)
        }
        val tvCourseTitle = findViewById<TextView>(R.id.tv_title)
        tvCourseTitle.text =report?.desc
        val tvUserNo = findViewById<TextView>(R.id.tv_userno)
        tvUserNo.text = "用户" + UserSession.CurrentUser.userNo
        val tvDesc = findViewById<TextView>(R.id.tv_desc)
        tvDesc.text = "学习课程《" + report?.unitTitle + "》取得了优异的成绩"
    }
    /**
     * Receives the cover drawable, or null on failure. It swaps the loading view for the content
     * before starting the avatar load.
     */
    fun showContent(gradientDrawable: Drawable?) {
        findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_loding_view).visibility = View.INVISIBLE
        coverDrawable = gradientDrawable
        // The avatar is stored before the share view is built, so buildShareView can read it. On
        // failure the share view is still built without an avatar.
        Glide.with(this@ShareShowActivity).asDrawable().load(UserSession.CurrentUser.userInfo?.headPortrait)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    setHeadDrawable(resource) //设置头像图片状态
                    // Posts the off-screen build to the main thread, because it inflates and lays
                    // out views.
                    runOnUiThread {
                        buildShareView()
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
                        buildShareView()
                    }
                    return false
                }
            }).placeholder(ImageLoader.loadingPlaceholder())
            .into(findViewById<QMUIRadiusImageView>(R.id.iv_headview))
    }
    // 离屏布局分享图并生成位图
    fun buildShareView(){
        val inflater = LayoutInflater.from(this)
        // Uses fl_content only for layout params; attachToRoot is false, so this view is never
        // shown on screen.
        val contentView = inflater.inflate(
            R.layout.activity_share_image,
            findViewById<FrameLayout>(R.id.fl_content),
            false
        )
        val windowManager = this.windowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        // The width is fixed at the screen width and the height may be at most the screen height.
        // It is then laid out at the measured size. For example, a 1080×2340 screen with content
        // measuring 1500 tall gives a 1080×1500 bitmap.
        contentView.layout(0, 0, width, height)
        contentView.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        contentView.layout(0, 0, contentView.measuredWidth, contentView.measuredHeight)
        // The images and texts below are set after measuring, and captureView keeps the measured
        // size, so nothing here is measured again.
        contentView.findViewById<ImageView>(R.id.iv_cover).setImageDrawable(coverDrawable)
        contentView.findViewById<ImageView>(R.id.iv_headview)
            .setImageDrawable(headDrawable)

        // Same score bands as initViews, applied to the off-screen copy.
        if ((report?.unitScore?.toInt()?:0) < 60) {
            contentView.findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_nicetry)
        }else if ((report?.unitScore?.toInt()?: -1) in 60 until 80) {
            contentView.findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_great)
        }else if ((report?.unitScore?.toInt()?: -1) in 80 until 90) {
            contentView.findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_perfect)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_tilte)
                .setImageResource(R.mipmap.ic_act_share_excellent)
        }

        val tvCourseTitle = contentView.findViewById<TextView>(R.id.tv_title)
        // Copies the texts from the on-screen views rather than from report, so the image matches
        // what the page shows.
        tvCourseTitle.text = findViewById<TextView>(R.id.tv_title).text.toString()

        val tvUserNo = contentView.findViewById<TextView>(R.id.tv_userno)
        tvUserNo.text = findViewById<TextView>(R.id.tv_userno).text.toString()

        val tvDesc = contentView.findViewById<TextView>(R.id.tv_desc)
        tvDesc.text = findViewById<TextView>(R.id.tv_desc).text.toString()

        //开启缓存
        contentView.isDrawingCacheEnabled = true
        // captureView draws through its own Canvas, so these cache settings do not feed into the
        // bitmap.
        contentView.drawingCacheQuality= android.view.View.DRAWING_CACHE_QUALITY_HIGH
        contentView.setDrawingCacheBackgroundColor(Color.WHITE)

        // This is the only place shareBitmap is assigned.
        shareBitmap = captureView(contentView)

    }
    fun setHeadDrawable(headDrawable: Drawable?) {
        this.headDrawable = headDrawable
    }
    /**
     * Item tags 0 and 1 are passed to addItem and read back from itemView.tag to choose between a
     * chat share and a moments share.
     */
    fun showShareSheet() {
        if (bottomSheet == null) {
            bottomSheet = QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(
                    R.drawable.svg_act_share_wechat_on,
                    "微信好友",
                    0,
                    0
                )
                .addItem(
                    R.drawable.svg_act_share_cicle_on,
                    "微信朋友圈",
                    1,
                    0
                )
                .setTitle("分享至")
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog.dismiss()
                    // The activity finishes after any item click, even if shareBitmap is still
                    // null and nothing was sent.
                    val tag = itemView.tag as Int
                    if (tag == 0) shareBitmap?.let { WechatUtil.sendImageToSession(it) }
                    else if (tag == 1) shareBitmap?.let { WechatUtil.sendImageToTimeline(it) }
                    finish()
                }
                .build()
            bottomSheet?.show()
        } else if (bottomSheet?.isShowing != true) {
            bottomSheet?.show()
        }
    }
    // 把视图绘制到白底位图上
    fun captureView(v: View): Bitmap {
        // Relies on v being laid out already; a zero width or height makes Bitmap.createBitmap
        // throw.
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // The white fill goes first so transparent parts of the view come out white in the bitmap.
        c.drawColor(Color.WHITE)
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }
    override fun onClick(btn: View?) {
        // Repeated taps are dropped before any branch runs.
        if (ClickUtils.isFastClick(btn)) return
        // Matches the clicked view by identity against each view found by id.
        if (btn == findViewById<View>(R.id.iv_share_more)) {
            showShareSheet()
        }else if(btn==findViewById<View>(R.id.iv_close)) {
            finish()
        }
        else if (btn == findViewById<View>(R.id.ll_share) || btn == findViewById<View>(R.id.iv_white_circle)) {
            // Shares straight to moments and closes the page. If the bitmap isn't ready, nothing
            // happens and the page stays open.
            shareBitmap?.let {
                WechatUtil.sendImageToTimeline(it)
                finish()
            }
        }
    }


}
