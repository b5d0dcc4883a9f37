/*
 * Shows a teacher's detail page of short-movie lessons. It reads a teacher number from the intent
 * and asks the view model to load that teacher. It observes the result, then fills the cover
 * image, a row of category tags and a grid of lessons. Tapping a tag filters the stored lesson
 * list on the client, and scrolling fades in the navigation bar's white background.
 */
package com.renrabex.video.course.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.ShortMovieRecommendFilterListAdapter
import com.renrabex.video.course.adapter.ShortMovieRecommendListAdapter
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.renrabex.video.course.bean.ShortMovieRecommendData
import com.renrabex.video.course.viewmodel.ShortMovieHomeViewModel
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import kotlin.math.roundToInt
import unnamed.ApiUrl
import unnamed.DimenUtil
import unnamed.GlideUtils

import unnamed.getStringParam
import unnamed.RouteNavigator
import unnamed.StatusBarUtil

class ShortMovieTeacherInfoActivity : CommonVMActivity<ShortMovieHomeViewModel>() {
    private val filterAdapter by lazy { ShortMovieRecommendFilterListAdapter() }
    private val lessonAdapter by lazy { ShortMovieRecommendListAdapter<ShortMovieRecommend>(R.layout.item_short_movie_recommend_all) }
    /**
     * Last result from the view model, kept so tag clicks can re-filter without reloading; while
     * it is null, filtered clicks yield an empty list.
     */
    private var detailData: ShortMovieRecommendData? = null
    override fun getLayoutId() = R.layout.activity_short_movie_teacher_info_layout

    override fun observeViewModel() {
        viewModel.teacherData.observe(this) {
            updateContent(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val teacherNo = intent.getStringParam("teacherNo")
        StatusBarUtil.setStatusBarColor(this, darkFont = true)
        val shortMovieTeacherNav = findViewById<FrameLayout>(R.id.shortMovieTeacherNav)
        StatusBarUtil.setPaddingTop(shortMovieTeacherNav)
        findViewById<ImageView>(R.id.shortMovieTeacherBack).setOnClickListener { finishAfterTransition() }
        // Only starts the load; the content arrives later through the teacherData observer
        // registered in observeViewModel.
        viewModel.loadTeacherData(teacherNo)
        initRecyclerViews()
        // Fade the navigation bar in over the first 200dp of scrolling
        findViewById<NestedScrollView>(R.id.shortMovieTeacherScroll).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val offset = (scrollY.toFloat() / DimenUtil.dp(200) * 255).roundToInt()
            // Caps the alpha at 255 once the scroll passes 200dp. For example, if dp(200) is 600
            // px, a scrollY of 300 gives 0.5 × 255 = 127.5, which rounds to 128.
            val alpha = if (offset >= 255) 255 else offset
            findViewById<FrameLayout>(R.id.shortMovieTeacherNav).setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        }
    }

    private fun initRecyclerViews() {
        val tagRcv = findViewById<RecyclerView>(R.id.shortMovieTeacherTagRcv)
        val lessonRcv = findViewById<RecyclerView>(R.id.shortMovieTeacherLessonRcv)
        tagRcv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tagRcv.adapter = filterAdapter
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.setSelectedPosition(position)
            val categoryName = filterAdapter.getItem(position)
            // Position 0 is always the "全部" tag that updateContent puts first, so it shows the
            // full unfiltered list.
            if (position == 0) { //全部
                lessonAdapter.setNewData(detailData?.list)
            } else { //其他
                // Matches on exact equality between a lesson's categoryName and the tapped tag
                // text; a null detailData or list falls back to an empty list.
                val results = detailData?.list
                    ?.filter { it.categoryName == categoryName }
                    ?.let { ArrayList<ShortMovieRecommend>(it) } ?: emptyList()
                lessonAdapter.setNewData(results)
                // An empty filter result also gets a no-data placeholder view on the lesson
                // adapter.
                if (results.isEmpty()) {
                    lessonAdapter.setNewData(emptyList())
                    val emptyView = QMUIEmptyViewCustom(this@ShortMovieTeacherInfoActivity, true).also {
                        it.showCustom(R.drawable.ic_bg_emptyview_no_data, "暂无数据")
                    }
                    lessonAdapter.setEmptyView(emptyView)
                }
            }
        }

        // The grid uses three columns on tablets and two elsewhere.
        lessonRcv.layoutManager = GridLayoutManager(this, if (ApiUrl.isPad(this)) 3 else 2)
        lessonRcv.adapter = lessonAdapter
        // A lesson with a null routeUrl does nothing when tapped.
        lessonAdapter.setOnItemClickListener { _, _, position ->
            lessonAdapter.getItem(position)?.routeUrl?.let { RouteNavigator.navigateByRoute(it) }
        }
    }

    private fun updateContent(resultData: ShortMovieRecommendData?) {
        this.detailData = resultData
        // A null result clears detailData but leaves the previously shown image, tags and lessons
        // on screen.
        resultData?.let {
            GlideUtils.loadImage(this, it.background, findViewById<AppCompatImageView>(R.id.shortMovieTeacherCoverImg))
            // The tag list is rebuilt on each update, with "全部" first, followed by the categories
            // in their given order.
            val tagList = mutableListOf("全部")
            tagList.addAll(it.category ?: emptyList())
            filterAdapter.setNewData(tagList)
            lessonAdapter.setNewData(it.list)
        }
    }

    override fun getPageTitle() = "短剧-老师详情页"
}
