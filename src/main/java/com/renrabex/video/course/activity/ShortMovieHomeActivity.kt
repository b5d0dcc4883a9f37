/*
 * Shows a short-video home page whose content comes from the view model's movieData. initViews
 * styles the status bar, wires both lists and the click handlers, then asks the view model to
 * load. Each emission goes to bindData, which fills the cover image, the random-start button and
 * both lists. Clicks move on either through a routeUrl carried in the data or by starting another
 * activity directly. Scrolling the page fades the nav bar's background toward white.
 */
package com.renrabex.video.course.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.ShortMovieCurrentUpdateListAdapter
import com.renrabex.video.course.adapter.ShortMovieRecommendListAdapter
import com.renrabex.video.course.bean.ShortMovieDataBean
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.renrabex.video.course.viewmodel.ShortMovieHomeViewModel
import com.qmuiteam.qmui.layout.QMUIButton
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.base.mvvm.CommonVMActivity
import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import unnamed.bindScrollFractionListener

@Route(path = "/shortmovie/home")
class ShortMovieHomeActivity : CommonVMActivity<ShortMovieHomeViewModel>() {

    /**
     * Both adapters are built on first use: setupRecyclerViews attaches them to their lists, and
     * bindData later replaces their contents.
     */
    val recommendAdapter by lazy { ShortMovieRecommendListAdapter<ShortMovieRecommend>() }
    val currentUpdateAdapter by lazy { ShortMovieCurrentUpdateListAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_short_movie_home_layout

    override fun observeViewModel() {
        // Every emission, null included, goes to bindData, which does nothing for null.
        viewModel.movieData.observe(this) {
            bindData(it)
        }
    }

    override fun getPageTitle(): String? = "短剧首页"

    override fun initViews(savedInstanceState: Bundle?) {
        //设置状态栏样式
        StatusBarUtil.setStatusBarColor(this, darkFont = true)
        //腾挪空间，防止遮挡view
        StatusBarUtil.setPaddingTop(findViewById(R.id.shortMovieHomeNav))
        // The lists are set up before loadMovie is called, so their adapters are already attached
        // when the request is made.
        setupRecyclerViews()
        viewModel.loadMovie()
        findViewById<ImageView>(R.id.shortMovieHomeBack).setOnClickListener { finishAfterTransition() }
        findViewById<ImageView>(R.id.shortMovieHomeHistory).setOnClickListener {
            mStartActivity(
                ShortMovieStudyHistoryActivity::class.java
            )
        }
        //toolbar渐变
        findViewById<NestedScrollView>(R.id.shortMovieHomeNestedScroll).bindScrollFractionListener(DimenUtil.dpToPx(250).toFloat()) {
            // The callback value is used as the alpha of a white colour, and null becomes 0 (fully
            // transparent); for example, 128 gives half-transparent white.
            findViewById<FrameLayout>(R.id.shortMovieHomeNav).setBackgroundColor(
                Color.argb(
                    it ?: 0, 255, 255, 255
                )
            )
        }
        findViewById<TextView>(R.id.shortMovieHomeRecommendAll).setOnClickListener {
            mStartActivity(ShortMovieRecommendAllActivity::class.java)
        }
    }

    fun setupRecyclerViews() {
        val recommendRecyclerView = findViewById<RecyclerView>(R.id.shortMovieHomeRecommendRcv)
        recommendRecyclerView.run {
            layoutManager = LinearLayoutManager(this@ShortMovieHomeActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(LineaItemDecoration(DimenUtil.dpToPx(10), false, true, false))
            adapter = recommendAdapter
        }
        // A clicked item with no routeUrl, or with no item at that position, does nothing.
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            val data = recommendAdapter.getItem(position)
            data?.routeUrl?.let {
                RouteNavigator.navigateByRoute(it)
            }
        }
        val currentUpdateRecyclerView = findViewById<RecyclerView>(R.id.shortMovieHomeCurrentUpdateRcv)
        currentUpdateRecyclerView.run {
            layoutManager = LinearLayoutManager(this@ShortMovieHomeActivity)
            adapter = currentUpdateAdapter
        }
        currentUpdateAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Both the "all" link and the teacher view of a row open the same teacher page.
                R.id.item_short_movie_current_update_all, R.id.item_short_movie_current_update_teacher -> {
                    val teacher = currentUpdateAdapter.getItem(position)
                    // The teacher number falls back to "sm_teacher_1" when the item, its teacher
                    // or the teacherNo is null.
                    mStartActivity(
                        ShortMovieTeacherInfoActivity::class.java,
                        bundleOf("teacherNo" to (teacher?.teacher?.teacherNo ?: "sm_teacher_1"))
                    )
                }
            }
        }
    }

    fun bindData(data: ShortMovieDataBean?) {
        data?.let {
            GlideUtils.loadImage(
                this,
                it.backgroudImage,
                findViewById<AppCompatImageView>(R.id.shortMovieHomeCoverImg),
                R.mipmap.ic_place_bg_landscape
            )
            // The listener is set again on each bindData call, so the button follows the random
            // entry from the latest emission. If random or its routeUrl is null, the click does
            // nothing.
            findViewById<QMUIButton>(R.id.shortMovieHomeRandomStart).setOnClickListener {
                data?.random?.routeUrl?.let { url ->
                    RouteNavigator.navigateByRoute(url)
                }
            }
            // setNewData replaces the list contents instead of adding to them, so loading again
            // does not duplicate items.
            recommendAdapter.setNewData(it.recommendList)
            currentUpdateAdapter.setNewData(it.teacherList)
        }

    }
}
