/*
 * Shows one short movie's detail page: on every resume it asks the view model for course data by
 * the id read from the intent, and bindDetail fills the lesson list, titles, start and clear
 * buttons from the result. Taps on the start button, the lecture icon or list rows all go through
 * startLesson, which either follows the data's routeUrl or, once audio permissions are granted,
 * opens LessonActivity. The cover loaded by Glide feeds Palette, whose dominant colour becomes
 * themeColor before the toolbar's scroll-driven background is bound. Clear and share actions
 * finish in view model observers that reload the data or copy the share code.
 */
package com.renrabex.video.course.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.toBitmap
import androidx.core.widget.NestedScrollView
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.VideoCourseDetailAdapter
import com.renrabex.video.course.bean.VideoCourseDataBean
import com.renrabex.video.course.bean.VideoCourseItemBean
import com.renrabex.video.course.viewmodel.ShortMovieOverviewViewModel
import com.qmuiteam.qmui.layout.QMUIButton
import com.zalravia.common.base.mvvm.CommonVMActivity
import unnamed.ColorUtils
import unnamed.TitledConfirmDialog
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import unnamed.PermissionUtils
import unnamed.getStringParam
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.bindScrollFractionListener
import unnamed.dp

/**
 * 视频课程详情页
 */
@Route(path = "/shortmovie/overview")
class ShortMovieOverviewActivity : CommonVMActivity<ShortMovieOverviewViewModel>() {
    /**
     * Read from the "id" intent parameter in initView and passed to every view model fetch and to
     * the lesson and report screens; it stays null if the intent lacks that parameter.
     */
    var shortMovieId: String? = null
    /**
     * A single lazy instance is attached to the RecyclerView and also read by the click handlers,
     * hasLectureItem and the start button, so they all see the same list.
     */
    private val adapter: VideoCourseDetailAdapter by lazy { VideoCourseDetailAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_video_course_detail
    override fun observeViewModel() {
        viewModel.courseData.observe(this) {
            bindDetail(it)
        }
        viewModel.finished.observe(this) {
            ToastUtils.showToast(this, "清除成功")
            // Refetching after a clear lets bindDetail see the new finishStatus, which resets the
            // start label and hides the clear button.
            viewModel.fetchCourseData(shortMovieId)
        }
        viewModel.shareCodeResult.observe(this) {
            ViewUtils.copyText(this, it, false)
            ToastUtils.showToast(this, "已复制分享码，快去粘贴吧~")
        }
    }

    /**
     * 初始化view
     *
     * @param savedInstanceState the state
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this)
        StatusBarUtil.setPaddingTop(findViewById<Toolbar>(R.id.activity_video_course_toolbar))
        // Must be set before onResume runs, because onResume fetches the course data with this id.
        shortMovieId = intent.getStringParam("id")
        initRecyclerView()
        findViewById<ImageView>(R.id.activity_video_course_back).setOnClickListener {
            finishAfterTransition()
        }
        findViewById<ImageView>(R.id.activity_video_course_lecture).setOnClickListener {
            // The lecture icon passes a built item of type "jy", so LessonActivity receives
            // isForLecture as true and an empty lessonId.
            startLesson(VideoCourseItemBean(lessonId = "", type = "jy", status = 0))
        }
        findViewById<ImageView>(R.id.activity_video_course_share).setOnClickListener {
            viewModel.logEvent("share_short_movie")
            viewModel.fetchShareCode(shortMovieId,"shortmovie")
        }
        findViewById<QMUIButton>(R.id.activity_video_course_clear).setOnClickListener {
            showClearDialog()
        }
        // A click listener makes the cover clickable, and the long-click listener below returns
        // true, which consumes the long press.
        findViewById<AppCompatImageView>(R.id.activity_video_course_bg_image).setOnClickListener {
            //do nothing
        }
        findViewById<AppCompatImageView>(R.id.activity_video_course_bg_image).setOnLongClickListener {
            true
        }
    }

    override fun getPageTitle(): String = "视频课程详情"

    override fun onResume() {
        // Fetching here rather than only at creation reloads lesson statuses and finish state each
        // time the user comes back from a lesson or the report.
        viewModel.fetchCourseData(shortMovieId)
        super.onResume()
    }

    /**
     * Stays null until Palette finishes; until then the scroll callback changes nothing.
     */
    private var themeColor: Int? = null
    /**
     * Set by bindDetail; when it is non-empty, every lesson start navigates to it instead of
     * opening LessonActivity.
     */
    private var routeUrl: String? = null
    /**
     * A null item is accepted: the lessonId and detailIndex extras are then null and isForLecture
     * is false.
     */
    private fun startLesson(item: VideoCourseItemBean?) {
        if (routeUrl.isNullOrEmpty().not()) {
            RouteNavigator.navigateToRoute(routeUrl ?: "")
        } else {
            PermissionUtils.requestPermissions(this, {
                val intent = Intent(this, LessonActivity::class.java)
                intent.putExtra("shortMovieId", shortMovieId)
                intent.putExtra("isForLecture", item?.type == "jy")
                intent.putExtra("lessonId", item?.lessonId)
                intent.putExtra("detailIndex", item?.index)
                startActivity(intent)
            }, {
                // The denial callback receives a message, which is shown as a toast.
                ToastUtils.showToast(this, it)
            }, PermissionUtils.audioPermissions)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.activity_video_course_rcv).apply {
            layoutManager = LinearLayoutManager(this@ShortMovieOverviewActivity)
            adapter = this@ShortMovieOverviewActivity.adapter
            // Rows of type "jy" always open the lecture; other rows are gated by status, so one
            // with status 0 opens only at position 0, and at position 3 it shows the order toast
            // instead.
            this@ShortMovieOverviewActivity.adapter.setOnItemClickListener { _, _, position ->
                val isJy = this@ShortMovieOverviewActivity.adapter.getItem(position)?.type == "jy"
                if (isJy) {
                    startLesson(VideoCourseItemBean(lessonId = "", type = "jy", status = 0))
                } else {
                    // Status 1 or 2 opens the item directly; a null or any other status is
                    // ignored.
                    when (this@ShortMovieOverviewActivity.adapter.getItem(position)?.status) {
                        1, 2 -> {
                            startLesson(this@ShortMovieOverviewActivity.adapter.getItem(position))
                        }
                        0 -> {
                            if (position == 0) {
                                startLesson(this@ShortMovieOverviewActivity.adapter.getItem(position))
                            } else {
                                ToastUtils.showToast(this@ShortMovieOverviewActivity, "请按顺序学习哦")
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

    }

    private fun initScrollListener() {
        val nestedScrollView = findViewById<NestedScrollView>(R.id.activity_video_course_nestScroll)
        // The threshold is 200dp in pixels; the callback value becomes the toolbar colour's alpha,
        // with 0 used when it is null.
        nestedScrollView.bindScrollFractionListener(200.dp.toFloat()) {
            themeColor?.let { color ->
                findViewById<Toolbar>(R.id.activity_video_course_toolbar).setBackgroundColor(Color.argb(it ?: 0, Color.red(color), Color.green(color), Color.blue(color)))
            }
        }
    }

    private fun hasLectureItem(): Boolean {
        // Depends on the adapter's current data, so bindDetail calls it only after setNewData.
        return adapter.data.any { it.type == "jy" }
    }

    private fun showClearDialog() {
        TitledConfirmDialog.Builder(this).apply {
            setTitle("提示")
            setMessage("确定清除之前的学习记录么？")
            setPositiveButton("清除") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                // The result arrives through the finished observer, which shows a toast and
                // reloads the data.
                viewModel.fetchFinishState(shortMovieId)
            }
            setNegativeButton("取消") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        }
                .create()
                .show()
    }

    private fun bindDetail(data: VideoCourseDataBean?) {
        // Null data or a null list clears the adapter.
        adapter.setNewData(data?.list ?: emptyList())
        findViewById<ImageView>(R.id.activity_video_course_lecture).visibility = if (hasLectureItem()) View.VISIBLE else View.GONE
        routeUrl = data?.routeUrl
        val detail = data?.detail
        findViewById<AppCompatTextView>(R.id.activity_video_course_title).text = detail?.name ?: ""
        findViewById<AppCompatTextView>(R.id.activity_video_course_toolbar_title).text = detail?.name ?: ""
        // The level defaults to "A0" and the duration to "10:00" when the detail or the field is
        // missing.
        findViewById<AppCompatTextView>(R.id.activity_video_course_level).text = detail?.tag ?: "A0"
        findViewById<AppCompatTextView>(R.id.activity_video_course_duration).text = detail?.duration ?: "10:00"
        // A finishStatus of 2 switches the button label to the report text and makes the clear
        // button visible.
        val isFinished = data?.finishStatus == 2
        findViewById<QMUIButton>(R.id.activity_video_course_start).apply {
            text = when (isFinished) {
                false -> "立即开始"
                true -> "查看报告"
            }
            this.setOnClickListener {
                // Reads the data captured when this listener was set; each bindDetail call sets a
                // new listener.
                if (data?.finishStatus == 2) {
                    openActivity(ShortMovieStudyReportActivity::class.java, mapOf("shortMovieId" to shortMovieId))
                } else {
                    // Resumes at the first non-lecture item with status 1, otherwise falls back to
                    // the first item. The item is null if the list is empty.
                    startLesson(adapter.data.filter { it.status == 1 && it.type != "jy" }
                            .run {
                                // For a list holding a "jy" item, a status-2 item and a status-1
                                // item, the status-1 item is chosen; if none has status 1, the
                                // first row is used, even when that row is the "jy" item.
                                firstOrNull() ?: adapter.data.firstOrNull()
                            })
                }
            }
        }
        findViewById<QMUIButton>(R.id.activity_video_course_clear).visibility = if (isFinished) View.VISIBLE else View.GONE
        Glide.with(this)
                .load(detail?.coverUrl ?: "")
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide handle the failure as usual.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    // Returning false lets Glide still place the drawable into the image view
                    // after this colour step.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        resource?.toBitmap()?.let {
                            // Palette computes its colours asynchronously, and the lambda runs
                            // once they are ready.
                            Palette.from(it)
                                    .generate {
                                        // The fixed colour is used when Palette finds no dominant
                                        // swatch.
                                        val bgColor = it?.dominantSwatch?.rgb ?: Color.parseColor("#279E86")
                                        val lightColor = ColorUtils.lighten(bgColor)
                                        GradientDrawable(GradientDrawable.Orientation.BL_TR, intArrayOf(lightColor, ColorUtils.darken(lightColor))).apply {
                                            gradientRadius = 60f
                                        }
                                        // themeColor is set before initScrollListener, so the
                                        // first scroll callback already has a colour to tint the
                                        // toolbar.
                                        themeColor = it?.dominantSwatch?.rgb ?: Color.parseColor("#279E86")
                                        initScrollListener()
                                    }
                        }
                        return false
                    }
                })
                .into(findViewById<AppCompatImageView>(R.id.activity_video_course_bg_image))
    }

}
