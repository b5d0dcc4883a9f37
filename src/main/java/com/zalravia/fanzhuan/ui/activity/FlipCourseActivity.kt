/*
 * Shows the course list screen: a collapsing app bar above a tab strip and a ViewPager of course
 * fragments, plus a bottom bar that opens a web page. initView sets up the status bar, the top bar
 * title, the click listeners, the bottom shadow and the app bar offset listener. initData then
 * registers the tab listener, builds the tab list and a fragment for each tab, attaches the
 * adapter, and jumps to the page named by the intent's route extra. The tab listener and the page
 * listener keep the tab strip and the pager on the same position whichever one the user moves.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.common.widget.MyTabLayout
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.CourseFgtViewPagerAdapter
import com.zalravia.fanzhuan.ui.fragment.CourseChildFragment
import com.zalravia.fanzhuan.ui.fragment.CourseLiveChildFragment
import com.zalravia.fanzhuan.viewmodel.CourseViewModel
import com.zalravia.library_model.bean.CourseFgtLabelBean
import com.zalravia.library_model.bean.CourseInfoBean
import unnamed.ApiConfig
import unnamed.IntentExtras
import unnamed.RouteNavigator
import unnamed.ShadowHelper
import unnamed.StatusBarUtil
import unnamed.StringUtils

@Route(path = "/flip/courseList")
class FlipCourseActivity : CommonVMActivity<CourseViewModel>(), View.OnClickListener {

    /**
     * Filled only by initTabs, one fragment per tab in tab order. A second call would append to it
     * rather than replace it.
     */
    private val fragments = ArrayList<CommonFragment>()
    private lateinit var adapter: CourseFgtViewPagerAdapter
    /**
     * Used as the toolbar background only when the app bar is fully collapsed; when fully expanded
     * the toolbar is set transparent.
     */
    private var topBarColor: Int = Color.parseColor("#ffffff")
    private val dialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog

    override fun getLayoutId(): Int = R.layout.flip_act_course

    override fun initView(savedInstanceState: Bundle?) {
        // 沉浸式状态栏设置
        StatusBarUtil.setStatusBarMode(this, 0, true)
        StatusBarUtil.setTransparent(this)
        window.navigationBarColor = Color.WHITE

        // 基本设置
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = "系统学课程"
        // The title starts with this text and color, but the offset listener hides it while the
        // app bar is fully expanded.
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).setTextColor(
            ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_text_color_black_333)
        )
        // Tapping the title opens the customization menu only in debug builds; see onClick.
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).setOnClickListener(this)
        findViewById<QMUIConstraintLayout>(R.id.qcl_bottom).setOnClickListener(this)

        // 设置底部阴影
        ShadowHelper.setConstraintShadow(
            this,
            findViewById<QMUIConstraintLayout>(R.id.qcl_bottom),
            10
        )

        // 设置 AppBarLayout 监听器
        setupAppBarListener()
    }

    private fun setupAppBarListener() {
        // verticalOffset is zero or negative, so collapsedFraction runs from 0 to 1. For
        // example, a range of 300 and an offset of -150 give 0.5.
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val collapsedFraction = Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange

            // findViewById returns null when the layout has no view with this id, so this guard
            // skips all top bar updates in that case.
            if (findViewById<Toolbar>(R.id.topbar) != null) {
                // Between the ends only the title alpha follows collapsedFraction. The background and
                // back icon keep whatever the last end state set.
                when {
                    // The exact comparisons match only at the two ends: an offset of 0 gives 0,
                    // and an offset equal to minus the scroll range gives 1.
                    collapsedFraction == 0f -> {
                        // Toolbar 完全展开，隐藏标题并使背景透明
                        if (findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility != View.GONE) {
                            findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility = View.GONE
                            findViewById<Toolbar>(R.id.topbar)
                                .setBackgroundColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_transparent))
                            findViewById<AppCompatImageView>(R.id.iv_topbar_back)
                                .setImageResource(com.zalravia.common.R.drawable.svg_topbar_left_arrow_white)
                        }
                    }
                    collapsedFraction == 1f -> {
                        // Toolbar 完全折叠，显示标题并设置背景色
                        findViewById<CustomFontTextView>(R.id.tv_topbar_title).alpha = 1f
                        if (findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility != View.VISIBLE) {
                            findViewById<CustomFontTextView>(R.id.tv_topbar_title).visibility = View.VISIBLE
                            findViewById<Toolbar>(R.id.topbar)
                                .setBackgroundColor(topBarColor)
                            findViewById<AppCompatImageView>(R.id.iv_topbar_back)
                                .setImageResource(com.zalravia.common.R.drawable.svg_topbar_left_arrow_black)
                        }
                    }
                    else -> {
                        // 滑动的时候渐变显示
                        findViewById<CustomFontTextView>(R.id.tv_topbar_title).alpha = collapsedFraction
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun setupTabLayout() {
        findViewById<MyTabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_FIXED
        // Selecting a tab moves the pager. The page listener in initTabs does the reverse, so
        // swipes and taps stay in step.
        findViewById<MyTabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                findViewById<ViewPager>(R.id.vp_content).currentItem = tab?.position ?: 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun initTabs() {
        val tabList = ArrayList<CourseFgtLabelBean>()

        // 添加基础标签
        tabList.add(CourseFgtLabelBean(getString(R.string.course_tab_title_zhuxiu), CourseInfoBean.COURSETYPE_ZHUXIU))
        tabList.add(CourseFgtLabelBean(getString(R.string.course_tab_title_fuxiu), CourseInfoBean.COURSETYPE_FUXIU))

        // 根据包名添加特定标签
        if (packageName != "com.zalravia.one") {
            tabList.add(CourseFgtLabelBean(getString(R.string.course_tab_title_xingqu), CourseInfoBean.COURSETYPE_XINGQU))
        }

        // 添加直播标签
        tabList.add(CourseFgtLabelBean(getString(R.string.course_tab_title_live), CourseInfoBean.COURSETYPE_LIVE))

        // 创建 Fragments
        tabList.forEach { bean ->
            if (getString(R.string.course_tab_title_live) == bean.title) {
                fragments.add(CourseLiveChildFragment.newInstance(bean.tpye))
            } else {
                fragments.add(CourseChildFragment.newInstance(bean.tpye))
            }
        }

        // 设置适配器和 ViewPager
        findViewById<MyTabLayout>(R.id.tab_layout).setTitle(tabList)
        adapter = CourseFgtViewPagerAdapter(this, fragments, tabList)
        findViewById<ViewPager>(R.id.vp_content).adapter = adapter
        // A limit equal to the page count keeps every fragment alive once created. With four
        // pages, all four stay loaded while any one is shown.
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = fragments.size

        // 设置页面变化监听器
        findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                findViewById<MyTabLayout>(R.id.tab_layout).getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // 根据传入的课程类型切换到对应页面
        val route = intent.getIntExtra(IntentExtras.route, 1)
        navigateToRoute(route)
    }

    private fun navigateToRoute(route: Int) {
        // These indexes must match the tab order built in initTabs. Under "com.zalravia.one" there is
        // no xingqu tab, so live is index 2 and a xingqu route selects nothing.
        when (packageName) {
            "com.zalravia.one" -> {
                // 特定包名的路由处理
                when (route) {
                    CourseInfoBean.COURSETYPE_ZHUXIU -> findViewById<ViewPager>(R.id.vp_content)?.currentItem = 0
                    CourseInfoBean.COURSETYPE_FUXIU -> findViewById<ViewPager>(R.id.vp_content)?.currentItem = 1
                    CourseInfoBean.COURSETYPE_LIVE -> findViewById<ViewPager>(R.id.vp_content)?.currentItem = 2
                }
            }
            else -> {
                // 其他包名的路由处理
                when (route) {
                    CourseInfoBean.COURSETYPE_ZHUXIU -> findViewById<ViewPager>(R.id.vp_content)?.currentItem = 0
                    CourseInfoBean.COURSETYPE_FUXIU -> findViewById<ViewPager>(R.id.vp_content)?.currentItem = 1
                    CourseInfoBean.COURSETYPE_XINGQU -> findViewById<ViewPager>(R.id.vp_content)?.currentItem = 2
                    CourseInfoBean.COURSETYPE_LIVE -> findViewById<ViewPager>(R.id.vp_content)?.currentItem = 3
                }
            }
        }
    }

    private fun showCustomizationDialog() {
        // The chosen item's text itself is passed to the next screen as the workNo extra.
        val items = arrayOf("正常流程", "选择学习时长标签", "选择用户标签", "开始测试做题", "查看学习计划（默认B2）")
        QMUIDialog.MenuDialogBuilder(this)
            .addItems(items as Array<out CharSequence>?) { dialog, which ->
                dialog.dismiss()
                // which is the index of the tapped item, so items[which] is that item's label.
                startActivityWithParams(
                    CustomizationForLabelActivity::class.java,
                    arrayListOf(IntentExtras.workNo to items[which])
                )
            }
            .create(dialogStyle).show()
    }

    override fun initData() {
        // The tab listener must be registered before initTabs, because initTabs ends by setting
        // the pager's page, and tab taps need the listener to move the pager.
        setupTabLayout()
        initTabs()
    }

    override fun onClick(v: View?) {
        when {
            // Views are compared by identity with the result of a fresh lookup, so this works only
            // while these ids map to the same view instances that got the listener.
            v == findViewById<QMUIConstraintLayout>(R.id.qcl_bottom) -> {
                // The URL is read from the shared user info holder each time the bar is tapped, so
                // the page opened follows the holder's current value.
                RouteNavigator.openWeb(ApiConfig.UserInfoHolder.getInstance().flippedIntroductionUrl)
            }
            v == findViewById<CustomFontTextView>(R.id.tv_topbar_title) -> {
                // In builds where this flag is false, tapping the title does nothing.
                if (StringUtils.isDebugBuildFlag) {
                    showCustomizationDialog()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Fixed label for this screen, returned through the base activity's getPageName override.
     */
    override fun getPageName(): String = "主辅修-课程列表"
}
