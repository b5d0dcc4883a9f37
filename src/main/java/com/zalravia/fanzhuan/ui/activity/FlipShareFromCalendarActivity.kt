/*
 * Shows a shareable study-calendar card for one study date and turns it into an image that can be
 * shared to WeChat. The date comes from the launching intent and goes into every request through
 * buildRequestParams. When the view model delivers the page data, the observer fills the on-screen
 * views. It then starts a chain of Glide loads: background cover, then avatar, then QR code. Each
 * step runs whether or not the previous one succeeded. prepareShareView inflates an off-screen
 * copy of the card, copies the on-screen texts into it and renders it into shareBitmap. The share
 * clicks need both sharePageDatas and shareBitmap, so a click before the chain finishes refetches
 * the page instead of sharing.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.util.WechatUtil
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.ReportAndShareViewModel
import com.zalravia.library_model.bean.CalendarSharePageDatas

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.flip_activity_share_from_calendar.*

import unnamed.ClickUtils
import com.bumptech.glide.load.DataSource as GlideDataSource
import com.bumptech.glide.load.engine.GlideException
import unnamed.ImageLoader
import com.bumptech.glide.request.target.Target as ImageTarget
import unnamed.IntentExtras
import unnamed.MutedLog
import com.bumptech.glide.request.RequestListener
import unnamed.ShareBottomSheet
import unnamed.StringUtils
import unnamed.TalkingDataTracker
import unnamed.TimeFormatter
import unnamed.setStatusBarDarkMode
import unnamed.setStatusBarTransparent
import unnamed.showToast

/**
 * describe：从日历分享
 */

class FlipShareFromCalendarActivity : CommonVMActivity<ReportAndShareViewModel>() ,View.OnClickListener {

    /**
     * Rendered share card; stays null until the QR-code step of prepareShareView calls
     * captureView.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Background cover from the randomly chosen URL, or null if that load failed; drawn into the
     * off-screen share view.
     */
    private var coverDrawable: Drawable? = null
    /**
     * Avatar for the share view; set through setCoverDrawable, falling back to the bundled default
     * head image when the load fails.
     */
    private var headDrawable: Drawable? = null
    /**
     * Non-null once a page response has arrived; onClick uses it to decide between sharing and
     * refetching.
     */
    private var sharePageDatas: CalendarSharePageDatas? = null
    /**
     * Built once by showShareSheet and reused on later share clicks.
     */
    private var bottomSheet: QMUIBottomSheet? = null
    /**
     * Empty string when the intent carries no date; it is still sent as the request's studyDate.
     */
    private var studyDate:String = ""

    //将月份数字转换为月份名称的映射表
    val monthNames = hashMapOf(
        "1" to "January", "2" to "February", "3" to "March", "4" to "April",
        "5" to "May", "6" to "June", "7" to "July", "8" to "August",
        "9" to "September", "10" to "October", "11" to "November", "12" to "December"
    )

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_share_from_calendar
    }

    /**
     * Uses the same request body as the empty-page retry and the click-triggered refetches.
     */
    override fun loadData() {
        viewModel.fetchCalendarSharePage(buildRequestParams())
    }

    /**
     * Both observers are registered here, so page data and empty-page states are only handled
     * after loading is hidden.
     */
    @SuppressLint("SetTextI18n")
    override fun onLoadingHidden() {

        //监听页面状态观察者
        viewModel.getEmptyPageLiveData().observe(this) { bean ->
            qempty_view.showEmptyTypeWithTextAndListener(bean.pageType, bean.errorStr
            ) {
                //重新请求数据
                viewModel.fetchCalendarSharePage(buildRequestParams())
            }
        }

        //监听data数据观察者
        viewModel.calendarSharePage.observe(this) { it ->
            if (it != null) {
                // Stored before any image load starts, because showShareContent and
                // prepareShareView read it later.
                sharePageDatas = it
                 //日期显示格式强制替换
                val prefixDateStr = it.studyDate.toString()
                // Splits the date into parts through string formats, for example a date in July
                // gives "07", then toIntSafe gives 7, which is the key "7" in monthNames.
                val date: Date = TimeFormatter.parseDate(prefixDateStr)
                val yearFormat = SimpleDateFormat("yyyy")
                val curYear = StringUtils.toIntSafe(yearFormat.format(date))
                val monthFormat = SimpleDateFormat("MM")
                val curMonth = StringUtils.toIntSafe(monthFormat.format(date))
                val dayFormat = SimpleDateFormat("dd")
                val curDay = StringUtils.toIntSafe(dayFormat.format(date))
                // Converting the Int back to a string drops the leading zero, so the lookup
                // matches the unpadded keys; for example 7 shows as "July".
                ftv_date_month.setText(monthNames[curMonth.toString()].toString())
                // Pads the day back to two digits, for example 5 shows as "05".
                ftv_date_day.setText(String.format("%02d", curDay))
                val dakaFlag = sharePageDatas?.dakaFlag
                // Only dakaFlag 1 selects the check-in sentence; null or any other value selects
                // the course-study sentence.
                val isShowSignText = (dakaFlag == 1)
                tv_desc.setText(if (isShowSignText)   "在「翻转英语」上完成了打卡" else "正在学习「翻转英语」精品课程")
                tv_userno.setText( "用户" + (sharePageDatas?.nickname))
                //头像使用
                Glide.with(this).load(sharePageDatas?.headPortrait)
                    .apply(ImageLoader.avatarOptions)
                    .into(iv_headview)
                // These texts are copied later into the off-screen share view, so they must be set
                // before the image chain reaches prepareShareView.
                tv_teacher_name.setText((sharePageDatas?.studyDuration).toString())
                tv_teacher_days.setText((sharePageDatas?.studyDurationTotal).toString())
                tv_teacher_ability.setText((sharePageDatas?.studyDayTotal).toString())
                //background 随机数1-60
                val randomNum = (1..60).random()
                // The random number from 1 to 60 picks one of the numbered background images, so
                // the same date can show a different background each time.
                val imageUrl = "https://image.example/flipped/png/ai_report_share_${randomNum}.png"
                MutedLog.debug("imageUrl:${imageUrl}")
                Glide.with(this)
                    .asDrawable()
                    .load(imageUrl)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false from either callback lets Glide still deliver the result
                        // to iv_cover as usual.
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: ImageTarget<Drawable?>?,
                            dataSource: GlideDataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            showShareContent(resource)
                            return false
                        }
                        override fun onLoadFailed(
                            exception: GlideException?,
                            model: Any?,
                            target: ImageTarget<Drawable?>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed cover load still continues the chain with a null cover, so
                            // the share image is produced without a background.
                            showShareContent(null)
                            return false
                        }
                    })
                    .into(iv_cover)
            }else{
                //页面加载错误
                showToast("页面数据加载错误，请稍后重试")
            }

        }
    }

    /**
     * 初始化views
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBarTransparent()
        setStatusBarDarkMode(false)
        TalkingDataTracker.trackEvent(this, "Renrabex_CalendarSharePage_Show")
        //设置EmptyView的显示内容居中
        qempty_view.setContentGravity(Gravity.CENTER)
        studyDate = intent.getStringExtra(IntentExtras.position())?:""
        //分享
        ll_share.setOnClickListener(this)
        //关闭
        iv_close.setOnClickListener(this)
        iv_share_more.setOnClickListener(this)
        iv_white_circle.setOnClickListener(this)
    }

    /**
     * 请求参数
     */
    private fun buildRequestParams(): JSONObject {
        return JSONObject().apply {
            put("studyDate", studyDate)
        }
    }

    /**
     * Second step of the chain: it shows the content over the empty view and loads the avatar a
     * second time, this time to capture the drawable for the share view.
     */
    private fun showShareContent(drawable: Drawable?) {
        cl_content.visibility = View.VISIBLE
        qempty_view.visibility = View.INVISIBLE
        coverDrawable = drawable
        Glide.with(this)
            .asDrawable()
            .load(sharePageDatas?.headPortrait)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: ImageTarget<Drawable?>?,
                    dataSource: GlideDataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Stores the avatar in headDrawable before building the share view, which
                    // reads that field.
                    setCoverDrawable(resource)
                    runOnUiThread { prepareShareView() }
                    return false
                }

                override fun onLoadFailed(
                    exception: GlideException?,
                    model: Any?,
                    target: ImageTarget<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Uses the bundled default head image on failure so the share card is still
                    // built.
                    runOnUiThread { //加载失败，使用默认头像
                        setCoverDrawable(ContextCompat.getDrawable(this@FlipShareFromCalendarActivity,com.zalravia.common.R.mipmap.ic_userhead_boy))
                        prepareShareView()
                    }
                    return false
                }
            })
            .apply(ImageLoader.avatarOptions)
            .into(iv_headview)

    }
    /**
     * Builds a detached copy of the card that is never added to the window, fills it from the
     * on-screen views and the page data, sizes it to the screen, then loads the QR code and
     * captures the bitmap.
     */
    private fun prepareShareView(){
        val shareView = LayoutInflater.from(this)
            .inflate(R.layout.flip_activity_share_from_calendar_image, fl_content, false)
        //获取屏幕宽高
        val windowManager = windowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Gives the detached view an initial screen-sized frame before the explicit measure below.
        shareView.layout(0, 0, width, height)
        shareView.findViewById<ImageView>(R.id.iv_cover).setImageDrawable(coverDrawable)
        shareView.findViewById<ImageView>(R.id.iv_headview).setImageDrawable(headDrawable)
        val monthView = shareView.findViewById<TextView>(R.id.ftv_date_month)
        monthView.text = ftv_date_month.text.toString()
        val dayView = shareView.findViewById<TextView>(R.id.ftv_date_day)
        dayView.text = ftv_date_day.text.toString()
        shareView.findViewById<TextView>(R.id.tv_userno).text = tv_userno.text.toString()
        shareView.findViewById<TextView>(R.id.tv_desc).text = tv_desc.text.toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_name).text = tv_teacher_name.text.toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_days).text = tv_teacher_days.text.toString()
        shareView.findViewById<TextView>(R.id.tv_teacher_ability).text = tv_teacher_ability.text.toString()
        shareView.findViewById<TextView>(R.id.tv_1).text =sharePageDatas?.generalizeTitle.toString()
        shareView.findViewById<TextView>(R.id.tv_bottom_desc).text =getString(com.zalravia.common.R.string.app_name)+ "·出品"
        shareView.findViewById<TextView>(R.id.tv_2).text =sharePageDatas?.generalizeSubtitle.toString()

        val textViewJoin = shareView.findViewById<TextView>(R.id.tv_join)
        // Two leading spaces, followed by the server's generalizeDesc or, when that is null or
        // empty, the default join-camp prompt.
        textViewJoin.text ="  "+ if (sharePageDatas?.generalizeDesc.isNullOrEmpty()) "扫码加入训练营" else sharePageDatas?.generalizeDesc
        // Width is forced to the screen width and height may grow only up to the screen height,
        // for example at most 1080 by 2340 on a 1080×2340 screen.
        shareView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
        // Applies the measured size so captureView, which reads width and height, gets positive
        // dimensions.
        shareView.layout(0, 0, shareView.measuredWidth, shareView.measuredHeight)
        shareView.requestLayout()

        Glide.with(this)
            .asDrawable()
            .load(sharePageDatas?.generalizeQRCode)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: ImageTarget<Drawable?>?,
                    dataSource: GlideDataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Sets the QR image explicitly before capturing, so the bitmap contains the
                    // code even though into() also targets this view.
                    runOnUiThread {
                        shareView.findViewById<ImageView>(R.id.iv_qr_code).setImageDrawable(resource)
                        shareView.requestLayout()
                        //支持截图
                        shareView.isDrawingCacheEnabled = true
                        shareView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                        shareView.setDrawingCacheBackgroundColor(Color.WHITE)
                        // captureView draws through its own Canvas, so the drawing-cache settings
                        // above do not feed into the captured bitmap.
                        setShareBitmap( captureView(shareView))
                    }
                    return false
                }
                override fun onLoadFailed(
                    exception: GlideException?,
                    model: Any?,
                    target: ImageTarget<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread {
                        // On QR failure the card is still captured, just without the code, so
                        // sharing stays possible.
                        shareView.requestLayout()
                        //支持截图
                        shareView.isDrawingCacheEnabled = true
                        shareView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                        shareView.setDrawingCacheBackgroundColor(Color.WHITE)
                        setShareBitmap(captureView(shareView))
                    }
                    return false
                } })
            .apply(RequestOptions())
            .into(shareView.findViewById<ImageView>(R.id.iv_qr_code))

    }

    /**
     * Despite its name, this stores the avatar into headDrawable, not the cover.
     */
    private fun setCoverDrawable(drawable: Drawable?) {
        headDrawable = drawable
    }

    private fun setShareBitmap(bitmap: Bitmap) {
         shareBitmap = bitmap
    }

    private fun showShareSheet() {
        // The sheet is created only when a bitmap exists and only once; later calls just show the
        // existing sheet.
        if (bottomSheet == null && shareBitmap != null) {
            bottomSheet = ShareBottomSheet(this)
                .setBitmap(shareBitmap!!)
                .setShowOption(ShareBottomSheet.ShowOption.SHOW_OPTION_WX)
                .setResultListener(object : ShareBottomSheet.ResultListener {
                    override fun onSuccess() {
                        // The share is reported only when the sheet reports a successful WeChat
                        // share.
                        viewModel.shareReport(buildRequestParams())
                    }
                })
                .buildAndShow()
        }
        bottomSheet?.show()
    }
    /**
     * Requires a laid-out view with positive width and height, because Bitmap.createBitmap rejects
     * zero sizes; prepareShareView lays the view out before calling it.
     */
    fun captureView(v: View): Bitmap {
        val width = v.width
        val height = v.height
        val bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        //画背景
        canvas.drawColor(Color.WHITE)
        v.layout(0, 0, width, height)
        v.draw(canvas)
        return bitmap
    }


    override fun getPageTitle(): String? {
        return "分享-日历"
    }

    override fun onClick(v: View?) {
        // Ignores repeated taps that ClickUtils treats as too fast.
        if (ClickUtils.isFastClick(v)) {
            return
        }
        if (v == ll_share){
            // Both checks are needed, because the data can arrive before the image chain has
            // produced the bitmap.
            if (sharePageDatas!=null && shareBitmap!=null){
                showShareSheet()
            }else{
                //分享参数有误
                showToast("分享参数有误，请稍后重试")
                // Refetching restarts the observer and so rebuilds the whole image chain.
                viewModel.fetchCalendarSharePage(buildRequestParams())

            }
        }else if (v == iv_close){
            finish()
        }else  if (v == iv_share_more || v == iv_white_circle){
            if (sharePageDatas!=null){
                // With data loaded but no bitmap yet, this branch does nothing: it shows no toast
                // and makes no refetch.
                shareBitmap?.let {
                    // Posts straight to the WeChat timeline without the bottom sheet, and reports
                    // the share right after sending.
                    WechatUtil.sendImageToTimeline(it)
                    viewModel.shareReport(buildRequestParams())
                }
            }else{
                //分享参数有误
                showToast("分享参数有误，请稍后重试")
                viewModel.fetchCalendarSharePage(buildRequestParams())

            }
        }
    }



}
