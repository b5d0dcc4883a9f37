/*
 * Shows one uploader's profile header and their published programs. The user number from the
 * launching intent is passed to the view model, which loads the user and the program list; this
 * activity observes both results. When the avatar image arrives, its muted palette color becomes a
 * gradient on the app bar. That gradient is kept in backgroundDrawable, and the toolbar takes it
 * on once the app bar is fully collapsed, going transparent again when fully expanded.
 */
package com.zalravia.universal.mvvm.activity.upload_program

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.renrabex_entity.PublishedProgramItemEntity
import com.zalravia.library_model.renrabex_entity.UploadUserEntity
import com.zalravia.universal.R
import com.zalravia.universal.adapter.MyUploadProgramListAdapter
import com.zalravia.universal.mvvm.viewmodel.MyProgramViewModel
import kotlinx.android.synthetic.main.activity_upload_user_home_layout.*
import unnamed.ColorUtils
import unnamed.IntentExtras
import unnamed.NullLogger
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import kotlin.math.abs

/**
 * 上传用户的主页
 */
@Route(path = "/upload/home")
class UploadUserHomeActivity : CommonVMActivity<MyProgramViewModel>() {
    /**
     * Created on first access in initRecyclerView and then shared with the program-list observer.
     */
    private val adapter: MyUploadProgramListAdapter<PublishedProgramItemEntity> by lazy {
        MyUploadProgramListAdapter()
    }

    /**
     * The status bar is made translucent first, then the toolbar gets top padding so its content
     * sits below the status bar.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarMode(this, Color.TRANSPARENT, false)
        StatusBarUtil.setTranslucent(this, true)
        val uploadUserToolbar: Toolbar = findViewById(R.id.uploadUserToolbar)
        StatusBarUtil.setPaddingTop(uploadUserToolbar)

        // 获取上传用户的信息
        val userNo = IntentExtras.getStringExtra(intent, "userNo")

        // 初始化列表
        initRecyclerView()

        // 进行事件绑定
        uploadUserBack.setOnClickListener {
            // Finishes through the exit transition, reversing any shared-element animation rather
            // than closing at once.
            finishAfterTransition()
        }

        // 请求数据
        viewModel.loadUploadUser(userNo)
        viewModel.loadPrograms(userNo = userNo)
    }

    private fun initRecyclerView() {
        uploadUserHomeRcv.layoutManager = LinearLayoutManager(this)
        uploadUserHomeRcv.adapter = adapter
        // The lambda parameter shadows the field, so the item is read through this.adapter; items
        // without a routeUrl ignore the click.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter.getItem(position)
            item?.let {
                val routeUrl = it.routeUrl
                routeUrl?.let { it1 ->
                    RouteNavigator.navigateByRoute(it1)
                }
            }
        }
    }

    override fun observeViewModel() {
        viewModel.publishedPrograms.observe(this) {
            // An empty list clears old rows and installs a custom empty view with an icon and the
            // "no more content" text.
            if (it.isEmpty()) {
                adapter.setNewData(emptyList())
                val emptyView = QMUIEmptyViewCustom(this@UploadUserHomeActivity)
                emptyView.showCustom(R.drawable.icon_empty_my_program, "暂无更多内容")
                adapter.emptyView = emptyView
            } else {
                adapter.setNewData(it)
                // The whole list is set at once, so load-more is ended immediately and no further
                // page is requested.
                adapter.loadMoreEnd()
            }
        }

        viewModel.uploadUser.observe(this) {
            showUserInfo(it)
        }
    }

    private fun showUserInfo(entity: UploadUserEntity?) {
        // A null entity or name falls back to the anonymous label, and a missing upload count
        // shows as "0".
        uploadUserHomeName.text = entity?.name?:"佚名"
        uploadUserHomeDesc.text = "您已经上传${entity?.uploadCount ?: "0"}个节目"
        Glide.with(this)
            .load(entity?.head ?: "")
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                // Returning false lets Glide still put the drawable into the avatar view; palette
                // extraction then runs asynchronously.
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    resource?.let {
                        val bitmap = it.toBitmap()
                        if (bitmap != null)
                            Palette
                                    .from(bitmap)
                                    .generate { palette ->
                                        val swatch = palette?.mutedSwatch
                                        // With no muted swatch, the fixed fallback color is used.
                                        // The second gradient stop is derived from the lightened
                                        // first stop, not from startColor.
                                        val startColor: Int = swatch?.rgb ?: Color.parseColor("#279E86")
                                        val colors = IntArray(2)
                                        colors[0] = ColorUtils.lighten(startColor)
                                        colors[1] = ColorUtils.darken(colors[0])
                                        val gradientDrawable = GradientDrawable(
                                                GradientDrawable.Orientation.BL_TR, // 设置方向
                                                colors)
                                        gradientDrawable.gradientRadius = 60f
                                        // Stored so the offset listener can reuse the same
                                        // gradient on the collapsed toolbar.
                                        backgroundDrawable = gradientDrawable
                                        uploadUserHomeAppBarLayout.background = gradientDrawable
                                    }
                    }
                    return false
                }
            })
            .into(uploadUserHomeAvatar)

        // A new listener is added each time showUserInfo runs.
        uploadUserHomeAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offsetRatio = abs(verticalOffset) / appBarLayout.totalScrollRange.toFloat()
            if (findViewById<Toolbar>(R.id.uploadUserToolbar) != null) {
                NullLogger.debug(offsetRatio)
                // Only the exact end states change the toolbar; intermediate offsets keep whatever
                // background it had last.
                if (offsetRatio == 0.0f)
                    findViewById<Toolbar>(R.id.uploadUserToolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.base_transparent))
                else if (offsetRatio == 1.0f)
                    findViewById<Toolbar>(R.id.uploadUserToolbar).background = backgroundDrawable
            }
        })
    }

    /**
     * Stays null until the palette callback runs, so collapsing before then clears the toolbar
     * background.
     */
    private var backgroundDrawable: GradientDrawable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_user_home_layout
    }

    /**
     * Page title reported to the base activity.
     */
    override fun getPageTitle(): String {
        return "上传用户的主页"
    }
}
