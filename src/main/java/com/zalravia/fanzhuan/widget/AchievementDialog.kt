/*
 * Shows a full-screen dialog that announces a medal with its intro text and its image loaded by
 * Glide, plus close and share buttons. Sharing inflates a separate off-screen layout, puts the
 * loaded medal drawable and name into it, renders it to a bitmap and passes that to
 * WechatUtil.sendImageToTimeline. The Glide callback and the share button are linked by the fields
 * medalDrawable and shareRequested. If share is tapped before the image arrives, the tap is
 * remembered and the share runs when onResourceReady stores the drawable.
 */
package com.zalravia.fanzhuan.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.zalravia.common.util.WechatUtil
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.MedalInfo
import com.bumptech.glide.load.DataSource as GlideDataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target as ImageTarget
import com.bumptech.glide.request.RequestListener

class AchievementDialog constructor(
    context: Activity,
    themeResId: Int,
    medalInfo: MedalInfo
) : AppCompatDialog(context, themeResId) {

    // set when share is tapped before the medal image has loaded
    private var shareRequested: Boolean = false
    /**
     * Filled by the Glide callback or by setMedalDrawable. The share layout displays it, and
     * whether it is null decides if a share tap runs at once or waits for the image.
     */
    private var medalDrawable: Drawable? = null

    /**
     * Views are built during construction, so the dialog is fully wired before any caller can show
     * it.
     */
    init {
        setupViews(context,medalInfo)
    }


    private fun setupViews(context: Activity, medalInfo: MedalInfo) {
        setContentView(R.layout.dialog_achievement)
        // The window is forced to fill the screen with no margins. The decor view's minimum size
        // is then set to the display's pixel size so the window cannot shrink to fit its content.
        val attributes = window!!.attributes
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.FILL
        attributes.verticalMargin = 0.0f
        attributes.horizontalMargin = 0.0f
        window?.attributes = attributes
        window?.decorView?.minimumHeight = context.resources.displayMetrics.heightPixels
        window?.decorView?.minimumWidth = context.resources.displayMetrics.widthPixels
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        val ivClose = findViewById<AppCompatImageView>(R.id.iv_close)
        val ivMedal = findViewById<AppCompatImageView>(R.id.iv_reach_medal)
        val tvMedalHint = findViewById<AppCompatTextView>(R.id.tv_medal_hint)
        tvMedalHint?.text = medalInfo.medalIntro
        // This first request only displays the image. The request below loads the same model again
        // so that the drawable can be captured.
        Glide.with(context).load(medalInfo.medalImg)
            .into(ivMedal!!)
        // Both callbacks return false, so Glide still does its default handling and sets the image
        // into ivMedal. The listener only records the drawable as it passes.
        Glide.with(context).asDrawable().load(medalInfo.medalImg).listener(object: RequestListener<Drawable> {

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: ImageTarget<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: ImageTarget<Drawable>,
                dataSource: GlideDataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The drawable is stored before the flag is checked because shareAchievement reads
                // medalDrawable.
                medalDrawable = resource
                if (shareRequested) {
                    shareAchievement(context, medalInfo)
                }
                return false
            }
        }).into(ivMedal)
        val btnShare = findViewById<Button>(R.id.btn_share)
        // A tap before the image has loaded only sets shareRequested. The actual share then
        // happens in onResourceReady.
        btnShare?.setOnClickListener {
            if (medalDrawable != null) {
                shareAchievement(context, medalInfo)
            } else {
                shareRequested = true
            }
        }
        ivClose?.setOnClickListener {
            dismiss()
        }
    }

    private fun shareAchievement(context: Activity, medalInfo: MedalInfo) {
        // The content container is passed only so the root gets layout params. With attachToRoot
        // false, the view is never shown and exists only to be drawn into a bitmap.
        val shareAchievementView = LayoutInflater.from(context).inflate(
            R.layout.share_achievement,
            findViewById<RelativeLayout>(R.id.fl_share_achievement_content),
            false
        )
        val wm = context.windowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        shareAchievementView.findViewById<AppCompatImageView>(R.id.iv_share_medal).setImageDrawable(medalDrawable)
        shareAchievementView.findViewById<AppCompatTextView>(R.id.tv_share_medal_name).text = "达到${medalInfo.medalName}"
        shareAchievementView.layout(0, 0, screenWidth, screenHeight)
        // The width is fixed at the screen width, and the height may grow to at most the screen
        // height. For example, on a 1080x2340 screen the width becomes exactly 1080 and the height
        // is whatever the layout needs, up to 2340. The layout call that follows then uses these
        // measured sizes.
        shareAchievementView.measure(
            View.MeasureSpec.makeMeasureSpec(
                screenWidth,
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST)
        )
        shareAchievementView.layout(
            0,
            0,
            shareAchievementView.measuredWidth,
            shareAchievementView.measuredHeight
        )
        shareAchievementView.requestLayout()
        shareAchievementView.isDrawingCacheEnabled = true
        shareAchievementView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        shareAchievementView.setDrawingCacheBackgroundColor(Color.WHITE)
        // captureView sizes the bitmap from the view's laid-out width and height, so the measure
        // and layout steps above must run first.
        val bitmap = captureView(shareAchievementView)
        WechatUtil.sendImageToTimeline(bitmap)
    }

    /**
     * Replaces the drawable used by the next share. A non-null value makes a share tap run
     * immediately, and a later Glide callback overwrites it.
     */
    fun setMedalDrawable(medalDrawable: Drawable?) {
        this.medalDrawable = medalDrawable
    }

    // renders the view into a bitmap on a white background
    private fun captureView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        // Bitmap.createBitmap throws if either side is 0. ARGB_8888 uses 4 bytes per pixel, so a
        // 1080x1500 view takes about 6.5 MB.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Filling with white first means any transparent areas of the layout come out white in the
        // shared image.
        c.drawColor(Color.WHITE)
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }
}
