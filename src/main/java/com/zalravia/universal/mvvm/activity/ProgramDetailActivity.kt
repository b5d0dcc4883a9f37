/*
 * Shows one program's detail screen. The program is identified either by a number passed in the
 * intent or by a parcelable entity. Depending on the ugc flag, the view model is asked to load
 * column programs or program content. When that content is observed, the first entry is cached and
 * bound to the header, and the subcategory tabs are rebuilt with one child fragment per tab. The
 * shared fields tie these steps together: `currentDatas`, `subscribeFlag`, `themeColor`, and the
 * `subcategories`, `fragments` and tab lists, which all share one index order. Download and search
 * refresh only work once `setupPager` has filled those lists.
 */
package com.zalravia.universal.mvvm.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.ProgramItemSubcategoryEntity
import com.zalravia.universal.R
import com.zalravia.universal.adapter.ProgramDetailViewPagerAdapter
import com.zalravia.universal.mvvm.fragment.ProgramDetaiChildFragment
import com.zalravia.universal.mvvm.viewmodel.ProgramDetailVM
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.ui.activity.CategoryProgramItemDownloadActivity
import kotlin.math.abs
import unnamed.ApiObservable
import unnamed.ClickUtils
import java.util.regex.Pattern
import unnamed.ColorUtils
import unnamed.formatCount
import unnamed.getParcelableParam
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.ViewUtils
import unnamed.ListElements
import unnamed.MutedLog
import unnamed.ProgramCacheHolder
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.SoftInputObserver
import unnamed.StatusBarUtil
import unnamed.SubscribeCallback
import unnamed.UserProgramSync
import unnamed.ToastMaker
import unnamed.ToastUtils
import unnamed.UserSession
import io.reactivex.disposables.Disposable

/**
 * Registered under this router path, so other screens can open it by route as well as by an
 * explicit intent.
 */
@Route(path = "/go/programDetail")
class ProgramDetailActivity : CommonVMActivity<ProgramDetailVM>(), View.OnClickListener {

    companion object {
        /**
         * Intent extra key read in `initData` when no program number is passed; the value must be
         * a parcelable `DatasBean`.
         */
        val EXTRA_ENTITY_KEY = "Key_Program_Entity"
    }

    /**
     * One child fragment per entry in `subcategories`, in the same order. Rebuilt by `setupPager`
     * and indexed by the selected tab position.
     */
    val fragments = ArrayList<ProgramDetaiChildFragment>()
    /**
     * Starts as the intent's entity, or as a bare entity holding only the prefix. It is replaced
     * by the first loaded entry once content arrives.
     */
    var currentDatas: CategoryProgramContentEntity.DatasBean? = null
    var pagerAdapter: ProgramDetailViewPagerAdapter? = null
    /**
     * A value of 1 means subscribed; anything else counts as not subscribed. It changes only from
     * loaded data or after a successful subscribe call.
     */
    var subscribeFlag: Int = 0
    val subcategories = ArrayList<ProgramItemSubcategoryEntity>()
    /**
     * True only when the intent's ugc extra is exactly "ugc".
     */
    var isUgc: Boolean? = false
    /**
     * Toolbar colour used when the app bar is fully collapsed. It is overwritten by the cover's
     * palette colour once that has been computed.
     */
    var themeColor = Color.parseColor("#D7B15E")
    /**
     * Holds the cover bitmap subscription so `onDestroy` can dispose of it.
     */
    private var coverLoad: Disposable? = null

    override fun initData() {
        val programNo = IntentExtras.programNo
        val passNo = IntentExtras.getStringExtra(intent, programNo)
        // A non-empty program number wins over the parcelable entity. The entity built in that
        // case carries only the prefix until content loads.
        val firstLoad = if (passNo.isNotEmpty()) {
            CategoryProgramContentEntity.DatasBean().apply { prefix = passNo }
        } else {
            intent.getParcelableParam(EXTRA_ENTITY_KEY) as CategoryProgramContentEntity.DatasBean
        }
        currentDatas = firstLoad
        val isUgcValue = IntentExtras.getStringExtra(intent, IntentExtras.keyIsUgc)
        // Any other value, including an empty extra, makes the screen non-ugc.
        isUgc = isUgcValue == "ugc"
        findViewById<AppCompatTextView>(R.id.programDetailUserHome).visibility = if (isUgc == true) View.VISIBLE else View.GONE
        if (isUgc == true) {
            // Ugc screens load by the raw program number. Other screens load by the entity's
            // prefix, falling back to an empty prefix.
            viewModel.loadColumnPrograms(passNo)
        } else {
            viewModel.loadProgramContent(currentDatas?.prefix ?: "")
        }

        if (isUgc == true) {
            //专栏，ugc的内容，屏蔽掉搜索icon,屏蔽右侧空白
            findViewById<AppCompatImageView>(R.id.iv_topbar_search).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_topbar_right).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_topbar_right1).visibility = View.GONE
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // A transparent status bar plus top padding on the toolbar lets the header artwork draw
        // behind the status bar without covering the toolbar icons.
        StatusBarUtil.setStatusBarColor(this)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setPaddingTop(findViewById<Toolbar>(R.id.topbar))
        //设置右侧的图标
        findViewById<AppCompatImageView>(R.id.iv_topbar_right1).setImageResource(R.drawable.svg_programdetail_top_download)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right1).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.ll_program_forum).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_search).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_program_cancel_search).setOnClickListener(this)

        findViewById<AppCompatTextView>(R.id.programDetailUserHome).setOnClickListener(this)

        // The search action is always consumed. The current tab is only refreshed when the box
        // holds text, so pressing search on an empty box does nothing.
        findViewById<AppCompatEditText>(R.id.et_program_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword =findViewById<AppCompatEditText>(R.id.et_program_search).text
                if (keyword?.isNotEmpty() == true) {
                    ViewUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_program_search))
                    refreshCurrentPage()
                }
                true
            } else {
                false
            }
        }
        // Clears focus from the search box whenever the soft keyboard hides, so the cursor does
        // not stay active.
        SoftInputObserver.observeSoftInput(this) { keyboardVisible ->
            if (!keyboardVisible) {
                findViewById<AppCompatEditText>(R.id.et_program_search).clearFocus()
            }
        }

        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            //verticalOffset的值范围在[-appBarLayout.getTotalScrollRange(), 0]之间
           val alpha = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange

            if (findViewById<Toolbar>(R.id.topbar) != null) {
                // Only exact 0 and 1 switch the title visibility and toolbar background. The
                // visibility checks keep those writes from repeating on every offset event. Values
                // in between only fade the title.
                when (alpha) {
                    0f -> {
                        if (findViewById<AppCompatTextView>(R.id.program_detail_title).visibility!=View.INVISIBLE) {
                            findViewById<AppCompatTextView>(R.id.program_detail_title).visibility = View.INVISIBLE
                            findViewById<Toolbar>(R.id.topbar).setBackgroundColor(
                                ContextCompat.getColor(this, R.color.base_transparent)
                            )
                        }
                    }
                    1f -> {
                        if (findViewById<AppCompatTextView>(R.id.program_detail_title).visibility!=View.VISIBLE) {
                            findViewById<AppCompatTextView>(R.id.program_detail_title).visibility = View.VISIBLE
                            // Reads `themeColor` at the moment of collapse, so a palette colour
                            // computed later only shows the next time the bar collapses fully.
                            findViewById<Toolbar>(R.id.topbar).setBackgroundColor(themeColor)
                        }
                    }
                    else -> {
                        findViewById<AppCompatTextView>(R.id.program_detail_title).alpha = alpha
                    }
                }
            }

        })

    }

    override fun onClick(view: View) {
        // Rapid repeated taps on the same view are dropped before any branch runs.
        if (ClickUtils.isFastClick(view)) return
        when {
            view === findViewById<AppCompatImageView>(R.id.iv_topbar_right) -> {
                // The requested state is the opposite of the current flag, so a flag of 1 sends an
                // unsubscribe and anything else sends a subscribe.
                val subscribe = subscribeFlag != 1
                val prefix = currentDatas?.prefix ?: return
                if (prefix.isEmpty()) return
                UserProgramSync.getInstance().setSubscribed(prefix, subscribe, object : SubscribeCallback {
                    override fun onSuccess() {
                        // The flag and icon change only in the success callback, so a failed call
                        // leaves the previous state and icon in place.
                        subscribeFlag = if (subscribe) 1 else 0
                        if (subscribe) {
                            ToastMaker.makeText(this@ProgramDetailActivity, "订阅成功", Toast.LENGTH_SHORT).show()
                        } else {
                            ToastMaker.makeText(this@ProgramDetailActivity, "取消订阅", Toast.LENGTH_SHORT).show()
                        }
                        updateSubscribeIcon()
                    }

                    override fun onFailure() {
                        if (subscribe) {
                            ToastMaker.makeText(this@ProgramDetailActivity, "订阅失败", Toast.LENGTH_SHORT).show()
                        } else {
                            ToastMaker.makeText(this@ProgramDetailActivity, "取消订阅失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }

            view === findViewById<AppCompatTextView>(R.id.programDetailUserHome) -> {
                // Does nothing when the entity has no user route.
                currentDatas?.userRouter?.let { RouteNavigator.navigate(it) }
            }

            view === findViewById<AppCompatImageView>(R.id.iv_topbar_right1) -> {
                // A logged-out user is sent to the login screen instead, and no download screen
                // opens.
                if (!UserSession.CurrentUser.isLogin()) {
                    mStartActivity(RenrabexLoginActivity::class.java)
                    return
                }
                // Before content has loaded and tabs are built, there is no subcategory to pass,
                // so the user gets a retry toast.
                if (currentDatas == null || subcategories.isEmpty()) {
                    ToastUtils.showToast(this, "数据尚未加载成功，请稍后再试")
                    return
                }
                if (!isSupportedType(currentDatas?.type ?: -1)) {
                    ToastUtils.showToast(this, "当前节目不支持下载")
                    return
                }
                val intent = Intent(this, CategoryProgramItemDownloadActivity::class.java)
                intent.putExtra(
                    "Key_Program_Prefix",
                    currentDatas?.prefix
                )
                // Passes the subcategory behind the selected tab, relying on tabs and
                // `subcategories` sharing the same index order.
                intent.putExtra(
                    "Key_Program_Subcategory",
                    subcategories[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]
                )
                intent.putExtra(
                    "Key_Program_Type",
                    currentDatas?.type
                )
                startActivity(intent)
            }

            view === findViewById<ImageView>(R.id.iv_handle_open) -> toggleDescription()
            //论坛的点击事件
            view === findViewById<LinearLayoutCompat>(R.id.ll_program_forum) -> {
                // Opens the community post list, passing the program prefix as the "source" extra.
                val intent = Intent(this, CommunityPostListActivity::class.java)
                intent.putExtra("source", currentDatas?.prefix)
                startActivity(intent)
            }
            //切换到搜索标题栏
            view === findViewById<AppCompatImageView>(R.id.iv_topbar_search) -> {
                // Swaps the normal title bar for the search bar. INVISIBLE rather than GONE keeps
                // the layout height unchanged.
                ViewUtils.showKeyboard(this, findViewById<AppCompatEditText>(R.id.et_program_search))//显示键盘
                findViewById<LinearLayoutCompat>(R.id.cl_program_common_title).visibility = View.INVISIBLE
                findViewById<LinearLayoutCompat>(R.id.ll_program_search_title).visibility = View.VISIBLE
            }
            view === findViewById<AppCompatTextView>(R.id.tv_program_cancel_search) ->
            {
                // The text is cleared before the refresh, so searchText returns null from then
                // on.
                findViewById<AppCompatEditText>(R.id.et_program_search).setText("")
                // Refreshing after the clear makes the current tab reload without any keyword.
                refreshCurrentPage()
                ViewUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_program_search))
                findViewById<LinearLayoutCompat>(R.id.cl_program_common_title).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.ll_program_search_title).visibility = View.INVISIBLE

            }
        }
    }

    override fun onDestroy() {
        // Stops the background cover load so its callbacks cannot touch views after the activity
        // is gone.
        coverLoad?.dispose()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_program_detail
    }

    fun isStatusBarEnabled(): Boolean {
        return true
    }

    override fun getTitleText(): String {
        return "节目详情"
    }

    override fun onLoadingHidden() {
        // Registers the content observer. Each emission caches all entries and then works only
        // with the first one; an empty list returns early and leaves the current state untouched.
        viewModel.contentData.observe(this) {
            it?.let { response ->
                ProgramCacheHolder.getInstance().getCache().saveAll(response.datas)
                val entity = ListElements.firstOrNull(response.datas) ?: return@let
                currentDatas = entity
                subscribeFlag = entity?.subscribeFlag ?: 0
                // Binding runs before `setupPager` so that `currentDatas` already holds the loaded
                // entity's categories, prefix and type when the tabs and fragment arguments are
                // built.
                bindProgramData(currentDatas!!)
                setupPager()
                // Only non-ugc screens show the subscribe icon, since `updateSubscribeIcon` also
                // forces it to be visible.
                if (isUgc == false) {
                    updateSubscribeIcon()
                }
            }
        }
    }

    /**
     * 获取当前显示的keyword
     */
    val searchText: String? get() {
        // Empty text yields null rather than an empty string.
        val keyword = findViewById<AppCompatEditText>(R.id.et_program_search).text
        if (keyword != null && keyword.isNotEmpty()) {
            return keyword.toString()
        }
        return null
    }

    /**
     * Linear search that matches on the subcategory code, not the title. It returns the first
     * match, or null when nothing matches or the list is empty.
     */
    fun findSubcategory(subcategory: String): ProgramItemSubcategoryEntity? {
        for (entity in subcategories) {
            if (subcategory == entity.subcategory) {
                return entity
            }
        }
        return null
    }

    @SuppressLint("CheckResult")
    fun bindProgramData(datas: CategoryProgramContentEntity.DatasBean) {
        findViewById<AppCompatTextView>(R.id.program_detail_title).text = datas.title
        findViewById<AppCompatTextView>(R.id.tv_title).text = datas.title
        findViewById<TextView>(R.id.tv_desc).text = datas.description
        // Checks the TextView's current layout right after the text is set. If no layout exists
        // yet, the check returns false and the expand handle stays invisible.
        val needExpand = isDescriptionEllipsized()
        if (needExpand) {
            findViewById<ImageView>(R.id.iv_handle_open).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_handle_open).setOnClickListener(this)
        } else {
            findViewById<ImageView>(R.id.iv_handle_open).visibility = View.INVISIBLE
        }
        // Only the first two labels are shown, in the two label views; later labels are ignored. A
        // null or shorter list leaves the untouched label views as they were.
        datas.labelList?.forEachIndexed { index, labelName ->
            if (index == 0) {
                findViewById<TextView>(R.id.tv_label).visibility =
                    if (TextUtils.isEmpty(labelName)) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.tv_label).text = "$labelName"
            }
            if (1 == index) {
                findViewById<TextView>(R.id.tv_labe2).visibility =
                    if (TextUtils.isEmpty(labelName)) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.tv_labe2).text = "$labelName"
            }
        }
        // The excellent-class badge shows only when `jp_flag` is exactly 1.
        if (datas.jp_flag == 1) {
            findViewById<AppCompatTextView>(R.id.tv_excellent_class).text = "精品课"
            findViewById<AppCompatTextView>(R.id.tv_excellent_class).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_excellent_class).visibility = View.GONE
        }
        // The learner count is formatted and followed by a fixed suffix.
        findViewById<TextView>(R.id.tv_learning_num).text = datas.count.formatCount() + "人学习"
        GlideUtils.loadImageWithPlaceholder(this, datas.icon_img, findViewById<QMUIRadiusImageView>(R.id.iv_cover), R.mipmap.ic_place_bg_vertical)
        try {
            // Returning here leaves bindProgramData, so without a cover URL the top gradient stays
            // as it was.
            if (datas.icon_img.isNullOrEmpty()) return
            // 后台线程同步加载封面位图，再用其主色生成顶部渐变背景
            val subscribe: ApiObservable<Bitmap> = ApiObservable.create { e ->
                val icon = Glide.with(this).asBitmap()
                    .load(datas.icon_img ?: "").submit().get()
                e.onNext(icon)
            }
            // Results come back on the UI thread, where the cover view is reloaded from the bitmap
            // and a palette is extracted from it.
            coverLoad = subscribe
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ bitmap ->
                    Glide.with(this).load(bitmap).into(findViewById<QMUIRadiusImageView>(R.id.iv_cover))
                    // The palette is generated asynchronously. Its dominant swatch, or a fixed
                    // fallback colour, becomes the gradient start colour and the new `themeColor`.
                    // The end colour is derived from the start colour.
                    Palette.from(bitmap).generate { palette ->
                        val color = palette?.dominantSwatch?.rgb ?: Color.parseColor("#279E86")
                        val startColor: Int = ColorUtils.toThemeColor(color)
                        val endColor: Int = ColorUtils.toGradientEndColor(startColor)
                        themeColor = startColor
                        val drawable = GradientDrawable(
                            GradientDrawable.Orientation.BL_TR,
                            intArrayOf(startColor, endColor)
                        )
                        // A bottom-left to top-right gradient from the start colour to the derived
                        // end colour becomes the top background image.
                        drawable.gradientRadius = 60f
                        findViewById<ImageView>(R.id.iv_bg_top).setImageDrawable(drawable)
                    }
                }, { error ->
                    MutedLog.error(error.message ?: "ExecutionException")
                })
        } catch (e: Exception) {
            MutedLog.error(e.message ?: "ExecutionException")
        }
    }

    /**
     * Rebuilds `subcategories` from `count_category`. A null or empty list yields one entity
     * titled "全部" with no subcategory code.
     */
    fun buildSubcategories() {
        subcategories.clear()
        val labels = currentDatas?.count_category
        if (labels == null || labels.size <= 0) {
            val entity = ProgramItemSubcategoryEntity()
            entity.title = "全部"
            subcategories.add(entity)
            return
        }
        for (index in 0 until labels.size) {
            val entity = ProgramItemSubcategoryEntity()
            // Split with limit 0 drops trailing empty strings. So "A|x" and "A|x|" both give two
            // parts, while "|x|12" gives three parts with an empty title.
            val parts = Pattern.compile("\\|").split(labels[index], 0)
            // Two parts give a title and a code. Three parts add a count, and an empty title falls
            // back to "全部". Entries with any other number of parts are skipped.
            when (parts.size) {
                2 -> {
                    entity.title = parts[0]
                    entity.subcategory = parts[1]
                    subcategories.add(entity)
                }

                3 -> {
                    entity.title = if (TextUtils.isEmpty(parts[0])) "全部" else parts[0]
                    entity.subcategory = parts[1]
                    // The third part must parse as an Int, for example "A|x|12" sets `num` to 12.
                    entity.num = parts[2].toInt()
                    subcategories.add(entity)
                }
            }
        }
    }

    /*
     * 关联TabLayout与ViewPager
     */
    @SuppressLint("WrongConstant")
    fun setupTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Builds the tabs from the ViewPager's adapter. Passing false for auto-refresh means later
        // adapter changes do not rebuild the tabs automatically.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.vp_List), false)
        tabLayout.tabMode = TabLayout.GRAVITY_FILL
        // Clearing first drops every earlier tab listener, including ones added by previous calls.
        // The new listener then switches pages without animation.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                findViewById<ViewPager>(R.id.vp_List).setCurrentItem(tab?.position ?: 0, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    fun setupPager() {
        // The order matters: `subcategories` must be rebuilt before fragments are created from it,
        // and the adapter needs both lists.
        buildSubcategories()
        fragments.clear()
        for (entity in subcategories) {
            val fragment = ProgramDetaiChildFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_intent_ugc", isUgc == true)
            // A missing subcategory code is passed as an empty string, which is what the default
            // "全部" entity produces.
            bundle.putString("key_Intent_SubCategory", entity.subcategory ?: "")
            bundle.putString("key_Intent_Prefix", currentDatas?.prefix)
            bundle.putInt("key_Intent_Type", currentDatas?.type ?: 0)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        pagerAdapter = ProgramDetailViewPagerAdapter(this, fragments, subcategories)
        findViewById<ViewPager>(R.id.vp_List).adapter = pagerAdapter
        // Keeps every other page alive so fragments do not reload when tabs switch. For example, 4
        // tabs give a limit of 3.
        findViewById<ViewPager>(R.id.vp_List).offscreenPageLimit = fragments.size - 1
        // Keeps the tab selection in step with swipes, while the tab listener in `setupTabs`
        // handles the opposite direction.
        findViewById<ViewPager>(R.id.vp_List).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(i: Int) {
                findViewById<TabLayout>(R.id.tab_layout).selectTab(
                    findViewById<TabLayout>(R.id.tab_layout).getTabAt(
                        i
                    )
                )
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        setupTabs()
    }

    /**
     * Forces the subscribe icon visible, then picks the subscribed image only when `subscribeFlag`
     * is 1.
     */
    fun updateSubscribeIcon() {
        if (findViewById<AppCompatImageView>(R.id.iv_topbar_right).visibility != View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.iv_topbar_right).visibility = View.VISIBLE
        }
        if (subscribeFlag == 1) {
            findViewById<AppCompatImageView>(R.id.iv_topbar_right).setImageResource(R.drawable.svg_programdetail_top_subscribed)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_topbar_right).setImageResource(R.drawable.svg_programdetail_top_unsubscribed)
        }
    }

    fun toggleDescription() {
        // A `maxLines` of exactly 2 counts as collapsed and expands to 1000 lines. Any other value
        // collapses back to 2.
        if (findViewById<TextView>(R.id.tv_desc).maxLines == 2) {
            findViewById<TextView>(R.id.tv_desc).maxLines = 1000
            findViewById<ImageView>(R.id.iv_handle_open).setImageResource(R.mipmap.ic_program_detail_open)
        } else {
            findViewById<TextView>(R.id.tv_desc).maxLines = 2
            findViewById<ImageView>(R.id.iv_handle_open).setImageResource(R.mipmap.ic_program_detail_close)
        }
    }
    /**
     * 在搜索页面，回车之后，刷新当前的页面
     */
    fun refreshCurrentPage() {
        // fragments and tabs share one index order. A call before setupPager, with no selected
        // tab, does nothing.
        fragments.getOrNull(findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)?.checkSubCategoryChanged()
    }

    /**
     * Reports true when the last laid-out line of the description was cut with an ellipsis. No
     * layout, or any other exception, counts as not ellipsized.
     */
    fun isDescriptionEllipsized(): Boolean {
        try {
            val layout: Layout = findViewById<TextView>(R.id.tv_desc).layout
            val lines: Int = layout.getLineCount()
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                return true
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * Only types 0, 1, 100 and 101 pass the download check in onClick; every other value,
     * including the -1 used for a missing type, is rejected.
     */
    fun isSupportedType(type: Int): Boolean {
        return type == 0 || type == 100 || type == 1 || type == 101
    }

}
