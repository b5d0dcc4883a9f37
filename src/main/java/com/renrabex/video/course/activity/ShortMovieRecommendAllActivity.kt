/*
 * Shows a page of recommended short movies: a horizontal filter row above a grid list, and a cover
 * image whose colour tints the top bar. initView sets up both lists and asks the view model to
 * load. The observed result goes to showData, which stores it in recommendData, fills both
 * adapters and loads the cover. When the cover bitmap is ready, its dominant colour is saved in
 * navBackgroundColor, and only then is the scroll listener attached to fade the bar in with that
 * colour. Filter clicks reread recommendData, so they work on the last non-null data received.
 */
package com.renrabex.video.course.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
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
import unnamed.RouteNavigator
import unnamed.setStatusBarColor
import unnamed.setViewVisibility

/**
 * 小影片精选活动类
 */
class ShortMovieRecommendAllActivity : CommonVMActivity<ShortMovieHomeViewModel>() {
    private val filterAdapter by lazy { ShortMovieRecommendFilterListAdapter() }
    private val listAdapter by lazy { ShortMovieRecommendListAdapter<ShortMovieRecommend>(R.layout.item_short_movie_recommend_all) }
    /**
     * Last non-null data from the view model, which filter clicks filter; it stays null until the
     * first load returns.
     */
    private var recommendData: ShortMovieRecommendData? = null
    /**
     * Bar colour taken from the cover. Only its RGB parts are used, because the alpha is replaced
     * on every scroll.
     */
    private var navBackgroundColor: Int? = 0;

    override fun getLayoutId(): Int = R.layout.activity_short_movie_recommend_all_layout

    override fun getPageTitle(): String = "短剧-全部推荐"

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarColor()
        findViewById<FrameLayout>(R.id.shortMovieHomeRecommendAllNav).setViewVisibility()
        // 返回
        findViewById<ImageView>(R.id.shortMovieHomeRecommendAllBack).setOnClickListener {
            finishAfterTransition()
        }
        setupRecyclerViews()
        // Results arrive through observeViewModel, not from this call.
        viewModel.loadRecommend()
    }

    override fun observeViewModel() {
        viewModel.recommendData.observe(this) {
            showData(it)
        }
    }

    private fun setupRecyclerViews() {
        // 分类列表
        findViewById<RecyclerView>(R.id.shortMovieHomeRecommendAllFilterRcv).apply {
            layoutManager = LinearLayoutManager(this@ShortMovieRecommendAllActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = filterAdapter
        }
        // Index 0 is the "全部" entry added in showData and shows the whole list. Any other index
        // keeps only the items whose levelFlag equals the tapped label.
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.setSelectedPosition(position)
            val item = filterAdapter.getItem(position)
            if (position == 0) {
                listAdapter.setNewData(recommendData?.list)
            } else {
                val filtered = recommendData?.list?.filter {
                    it.levelFlag == item
                } ?: emptyList()
                listAdapter.setNewData(filtered)
                // When no item matches, a no-data empty view is set on the list adapter.
                if (filtered.isEmpty()) {
                    listAdapter.setNewData(emptyList())
                    val emptyView = QMUIEmptyViewCustom(this@ShortMovieRecommendAllActivity)
                    emptyView.showCustom(R.drawable.ic_bg_emptyview_no_data, "暂无数据")
                    listAdapter.setEmptyView(emptyView)
                }
            }
        }
        // 推荐列表
        findViewById<RecyclerView>(R.id.shortMovieHomeRecommendAllRcv).apply {
            // Three columns when ApiUrl.isPad returns true, otherwise two.
            val columnSize = if (ApiUrl.isPad(this@ShortMovieRecommendAllActivity)) 3 else 2
            layoutManager = GridLayoutManager(this@ShortMovieRecommendAllActivity, columnSize)
            adapter = listAdapter
        }
        // Items without a routeUrl do nothing on tap.
        listAdapter.setOnItemClickListener { _, _, position ->
            val data = listAdapter.getItem(position)
            data?.routeUrl?.let { url ->
                RouteNavigator.navigateByRoute(url)
            }
        }
    }

    /**
     * Maps scroll distance to bar opacity, reaching full opacity after DimenUtil.dp(300) of
     * scrolling.
     */
    private fun setupNavScrollListener() {
        findViewById<NestedScrollView>(R.id.shortMovieHomeRecommendAllScrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val scrollYd = scrollY.toFloat()
            val totalHeight = DimenUtil.dp(300)
            // Example: scrolling half of totalHeight gives 0.5 × 255 = 127.5, rounded to 128. Past
            // totalHeight the value exceeds 255 and is capped on the next line.
            val alpha = (scrollYd / totalHeight * 255).roundToInt()
            val finalAlpha = if (alpha >= 255) 255 else alpha
            navBackgroundColor?.also {
                val r = Color.red(it)
                val g = Color.green(it)
                val b = Color.blue(it)
                val color = Color.argb(finalAlpha, r, g, b)
                findViewById<FrameLayout>(R.id.shortMovieHomeRecommendAllNav).setBackgroundColor(color)
            }
        }
    }

    private fun showData(data: ShortMovieRecommendData?) {
        // A null result leaves the earlier data and the views as they are.
        data?.let { recommendData = it }
        data?.let {
            Glide.with(this@ShortMovieRecommendAllActivity)
                .asBitmap()
                .load(it.background)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its usual failure handling. This
                        // load then takes no colour and attaches no scroll listener.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        resource?.also {
                            // Here's your generated palette
                            val palette = Palette.from(it).generate()
                            // 背景颜色
                            navBackgroundColor = palette.dominantSwatch?.rgb ?: Color.parseColor("#279E86")
                            // Attached only once a cover colour exists, so scrolling cannot tint
                            // the bar before that; each successful load sets the listener again.
                            setupNavScrollListener()
                        }
                        // Returning false lets Glide still put the bitmap into the cover image
                        // view.
                        return false
                    }
                }).into(findViewById<AppCompatImageView>(R.id.shortMovieHomeRecommendAllCoverImg))
            // The filter labels are "全部" followed by the easy entries, so label index n ≥ 1 is
            // easy[n-1].
            val list = mutableListOf("全部").apply {
                addAll(it.easy ?: emptyList())
            }
            filterAdapter.setNewData(list)
            listAdapter.setNewData(it.list)
        }
    }
}
