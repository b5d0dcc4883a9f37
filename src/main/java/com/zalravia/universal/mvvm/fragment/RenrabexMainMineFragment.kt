/*
 * Builds the "mine" tab of the main screen. It shows a header with avatar, name and ID, a
 * membership card, a level card, several shortcut rows and a QMUI grouped list of further entries.
 * initView attaches one shared click listener to every tappable view and observes the view model's
 * message count and page data. onResume rereads the stored user info and asks the view model to
 * reload both, so the screen refreshes each time it becomes visible. customSolutions keeps the
 * last page data and decides whether tapping the level card expands its details or opens a web
 * page.
 */
package com.zalravia.universal.mvvm.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.fanzhuan.ui.activity.LearnRemindActivity
import com.zalravia.kidcourse.ui.note.CourseNoteListActivity
import com.zalravia.library_model.bean.MineFgtItemBean
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.library_model.renrabex_entity.CustomSolutionsData
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.CourseFeeActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.viewmodel.MainMineViewModel
import com.zalravia.universal.others.flipped.activity.AboutActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.UserInfoActivity
import com.zalravia.universal.ui.activity.MessageCenterActivity
import com.zalravia.universal.ui.activity.SettingActivity

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_renrabex_main_mine.*

import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.util.QMUIResHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ApiConfig
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.DpConverter
import unnamed.EnvConfig
import unnamed.GlideUtils
import unnamed.RouteNavigator
import unnamed.ShadowHelper
import unnamed.PageRouter
import unnamed.PermissionUtils
import unnamed.TalkingDataTracker
import unnamed.TimeFormatter
import unnamed.ToastUtil
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.openVipPage

class RenrabexMainMineFragment : CommonVMFragment<MainMineViewModel>() {

    /**
     * Assigned from hostActivity in initView; because it is lateinit, reading it before initView
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: CommonActivity

    /**
     * Null until the first minePageData emission carries custom-solution data; while null, the
     * comparisons with 1 are false, so the level card opens a web page instead of toggling.
     */
    private var customSolutions: CustomSolutionsData? = null

    /**
     * Written only by updateVipInfo: true for a member whose flippedVipFlag is not 1. The
     * non-member branch leaves it unchanged.
     */
    private var showVipUpgrade: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_renrabex_main_mine

    override fun initData(bundle: Bundle?) {
    }

    /**
     * Opts in to EventBus delivery; onEvent below is the subscriber that depends on it.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(view: View) {
        // Set first so that anything using mainActivity later in the lifecycle sees the host.
        mainActivity = hostActivity
        initGroupList()
        // The fragment is the lifecycle owner, so count updates stop reaching setMessageCount once
        // the fragment is destroyed.
        viewModel.count.observe(this) {
            setMessageCount(it)
        }

        // Only a non-null customSolutionsData updates the level card; a page without it leaves the
        // previous card state in place.
        viewModel.minePageData.observe(this) {
            it.customSolutionsData?.let { data ->
                showCustomSolutions(data)
            }
        }

        ShadowHelper.setLinearShadow(hostActivity, qll_list2, 10)
        ShadowHelper.setLinearShadow(hostActivity, qll_list3, 10)

        ll_user_info.setOnClickListener(onItemClickListener)
        rl_vip_info.setOnClickListener(onItemClickListener)
        tv_btn_copy_id.setOnClickListener(onItemClickListener)
        cl_item_level.setOnClickListener(onItemClickListener)
        tv_item_level.setOnClickListener(onItemClickListener)
        rl_message.setOnClickListener(onItemClickListener)
        ll_mine_study_group.setOnClickListener(onItemClickListener)
        ll_mine_study_warn.setOnClickListener(onItemClickListener)
        ll_mine_course_fee.setOnClickListener(onItemClickListener)
        ll_mine_achievement.setOnClickListener(onItemClickListener)

        // Adds the long-press test menu, but only in test builds.
        enableDebugLongClick()

        // Hands the scroll container to the host activity, which can then react to this tab's
        // scrolling.
        hostActivity.setObservableScrollView(sll_content)

    }

    /**
     * POSTING runs the handler on the poster's thread, and refreshUserInfo touches views, so the
     * event must be posted from the main thread. Priority 1 places it ahead of default-priority
     * subscribers.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onEvent(eventRefreshUserInfo: EventRefreshUserInfo?) {
        if (eventRefreshUserInfo == null) return
        // Events arriving in quick succession, as judged by ClickUtils.isFastClick(), are dropped;
        // only the first one refreshes the header.
        if (ClickUtils.isFastClick()) return
        refreshUserInfo()
    }

    /**
     * One listener serves both kinds of views: grouped-list rows are matched by their displayed
     * text, and every other view is matched by identity with the synthetic view references.
     */
    private val onItemClickListener = View.OnClickListener { v ->
        //过滤快速重复点击
        if (ClickUtils.isFastClick(v)) return@OnClickListener

        // A single Intent is built per click; only the branches that start an activity by class
        // fill it in.
        val intent = Intent()
        // Row labels come from the same string resources used in initGroupList, so a row's label
        // and its branch here must be changed together.
        if (v is QMUICommonListItemView) {
            val text = v.text
            if (text == getString(R.string.mine_coin)) {
               RouteNavigator.openWebWithTitle(ApiConfig.getInstance().coinUrl, "")
            } else if (text == getString(R.string.mine_notes)) {
                intent.setClass(hostActivity, CourseNoteListActivity::class.java)
                hostActivity.startActivity(intent)
            } else if(text == getString(R.string.renrabex_mine_item_feedback)){
                RouteNavigator.openWebWithTitle(ApiConfig.getInstance().feedbackUrl, "")
            }else if(text == getString(R.string.renrabex_mine_item_about)){
                intent.setClass(hostActivity, AboutActivity::class.java)
                hostActivity.startActivity(intent)
            }else if(text == getString(R.string.renrabex_mine_item_setting)){
                intent.setClass(hostActivity, SettingActivity::class.java)
                hostActivity.startActivity(intent)
                ToastUtil.trackEvent(hostActivity, "mine_setting")
            }
        }else{
            if(v == rl_message){
                hostActivity.mStartActivity(MessageCenterActivity::class.java)
            }else if(v == ll_user_info){
                // Tapping the header opens the profile when logged in; otherwise it opens the
                // login screen.
                if (UserSession.isLogin()){
                    hostActivity.mStartActivity(UserInfoActivity::class.java)
                }else{
                    hostActivity.mStartActivity(RenrabexLoginActivity::class.java)
                }
            }else if(v == rl_vip_info){
                requireContext().openVipPage(TalkingDataTracker.vipPayedMainMine, "renrabex_app_vip_mine")
            }else if(v == tv_btn_copy_id){
                // Copying the user number needs a session; a guest is sent to login instead.
                if (UserSession.isLogin()) {
                    ViewUtils.copyText(v.context, UserSession.getUserNo())
                } else {
                    hostActivity.mStartActivity(RenrabexLoginActivity::class.java)
                }
            }else if(v == ll_mine_study_group){
                PageRouter.launchPage(
                    hostActivity,
                    ApiConfig.getInstance().studyGroupUrl,
                    source = TalkingDataTracker.vipPayedOtherAddTeacher
                )
            }else if(v == ll_mine_study_warn){
                // The study reminder requires login; the early return skips starting
                // LearnRemindActivity.
                if (!UserSession.isLogin()) {
                    hostActivity.mStartActivity(RenrabexLoginActivity::class.java)
                    return@OnClickListener
                }

                intent.setClass(hostActivity, LearnRemindActivity::class.java)
                hostActivity.startActivity(intent)
            }else if(v == ll_mine_course_fee){
                intent.setClass(hostActivity, CourseFeeActivity::class.java)
                hostActivity.startActivity(intent)
            }else if(v == ll_mine_achievement){
                RouteNavigator.navigate("/go/achievement")
            }else if(v == cl_item_level){
                // With custom solutions (flag 1) the card expands and collapses in place.
                // Otherwise dataPageUrl is opened if it is non-empty, and levelTestUrl if not. For
                // example, with customSolutions still null, dataPageUrl is null,
                // TextUtils.isEmpty(null) is true, and the level test page opens.
                if (customSolutions?.hasCustomSolutions == 1) {
                    toggleLevelContent()
                } else {
                    val dataPageUrl = customSolutions?.dataPageUrl
                    if (!TextUtils.isEmpty(dataPageUrl)) {
                        RouteNavigator.openWeb(dataPageUrl)
                    } else {
                        RouteNavigator.openWeb(ApiConfig.getInstance().levelTestUrl)
                    }
                }
            }else if(v == tv_item_level){
                // Opens the level description page with the query parameter showbar=1 appended.
                RouteNavigator.openWeb(ApiConfig.getInstance().levelDescUrl+"?showbar=1")
            }
        }
    }

    /**
     * 显示定制方案
     */
    private fun showCustomSolutions(data: CustomSolutionsData) {
        // Stored first so the click listener and toggleLevelContent act on the latest data.
        customSolutions = data
        tv_title.text = data.dataText.toString()
        // With the flag at 1 the card starts expanded with the up arrow; otherwise the details are
        // hidden with the right arrow. This matches the two states toggleLevelContent switches
        // between.
        if (customSolutions?.hasCustomSolutions == 1) {
            GlideUtils.loadImage(hostActivity, data.customResultImgUrl, iv_item_level)
            tv_my_level.text = data.customLevelRange.toString()
            cl_item_level_content.visibility = View.VISIBLE
            iv_arrorw.setImageResource(R.mipmap.ic_renrabex_mine_gray_arrow_top)

        } else {
            cl_item_level_content.visibility = View.GONE
            iv_arrorw.setImageResource(R.drawable.svg_renrabex_mine_gray_arrow_right)

        }
    }

    private fun initGroupList() {
        // Row height comes from the theme attribute qmui_list_item_height; 20dp converted to
        // pixels is used as the left icon width.
        val itemHeight: Int = QMUIResHelper.getAttrDimen(hostActivity, R.attr.qmui_list_item_height)
        val qmui_content_spacing_horizontal: Int = DimenUtil.dp2px(hostActivity, 20)

        // Clearing the container first keeps a second call from adding a duplicate section.
        mGroupListView3.removeAllViews()
        val listBuilder = QMUIGroupListView.newSection(hostActivity).setLeftIconSize(qmui_content_spacing_horizontal, ViewGroup.LayoutParams.WRAP_CONTENT)
        val itemDataList = mutableListOf<MineFgtItemBean>()
        itemDataList.add(MineFgtItemBean(R.drawable.icon_mine_coin, getString(R.string.mine_coin)))
        itemDataList.add(MineFgtItemBean(R.drawable.icon_mine_note, getString(R.string.mine_notes)))
        itemDataList.add(MineFgtItemBean(R.drawable.svg_renrabex_mine_icon_advice, getString(R.string.renrabex_mine_item_feedback)))
        itemDataList.add(MineFgtItemBean(R.drawable.svg_renrabex_mine_icon_aboutus, getString(R.string.renrabex_mine_item_about)))
        itemDataList.add(MineFgtItemBean(R.drawable.svg_renrabex_mine_icon_setup, getString(R.string.renrabex_mine_item_setting)))
        // Each row gets a custom accessory arrow and the shared listener; imageRes!! throws if an
        // entry has no icon.
        itemDataList.forEach {
            val itemView = mGroupListView3.createItemView(
                ContextCompat.getDrawable(hostActivity, it.imageRes!!),
                it.tileDesc.toString(), "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM, itemHeight
            )
            val imageView = createArrowImageView()
            imageView.setImageResource(R.drawable.svg_renrabex_mine_gray_arrow_right)
            itemView.accessoryContainerView.addView(imageView)
            itemView.setTipPosition(0)
            listBuilder.addItemView(itemView, onItemClickListener)
        }

        // Section spacing without a title view, with separators only between rows.
        listBuilder.setUseTitleViewForSectionSpace(false)
        listBuilder.setShowSeparator(true)
        listBuilder.setOnlyShowMiddleSeparator(true)
        listBuilder.addTo(mGroupListView3)
    }

    /**
     * Builds the chevron shown at the right of each list row, tinted through the QMUI skin
     * attribute so it follows skin changes.
     */
    private fun createArrowImageView(): ImageView {
        val imageView = AppCompatImageView(hostActivity)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.scaleType = ImageView.ScaleType.CENTER
        // The value builder is taken from a pool and returned with release after setSkinValue has
        // applied it, so it must not be used after release.
        val skinAttrBuilder = QMUISkinValueBuilder.acquire()
        skinAttrBuilder.tintColor(R.attr.qmui_skin_support_common_list_chevron_color)
        QMUISkinHelper.setSkinValue(imageView, skinAttrBuilder)
        QMUISkinValueBuilder.release(skinAttrBuilder)
        return imageView
    }

    /**
     * Counts calendar days from date1 to date2, ignoring time of day, in the default time zone.
     * When the years differ, it adds the length of each year from year1 up to but not including
     * year2 (366 for Gregorian leap years), then the day-of-year difference. Example: Dec 31 2023
     * (day 365) to Jan 2 2024 (day 2) gives 365 + (2 − 365) = 2. Within one year the result is
     * negative when date2 comes first.
     */
    fun daysBetween(date1: Date, date2: Date): Int {
        val cal1 = Calendar.getInstance()
        cal1.time = date1

        val cal2 = Calendar.getInstance()
        cal2.time = date2

        val day1 = cal1.get(Calendar.DAY_OF_YEAR)
        val day2 = cal2.get(Calendar.DAY_OF_YEAR)
        val year1 = cal1.get(Calendar.YEAR)
        val year2 = cal2.get(Calendar.YEAR)
        return if (year1 != year2) {
            var timeDistance = 0
            for (i in year1 until year2) {
                timeDistance += if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    // 闰年
                    366
                } else {
                    // 不是闰年
                    365
                }
            }
            timeDistance + (day2 - day1)
        } else {
            // 同一年
            day2 - day1
        }
    }

    /**
     * Fills the header and membership card from the stored user info. A null user leaves every
     * flag false and shows the guest name and an empty ID.
     */
    private fun refreshUserInfo() {

        val data = UserSession.getUserInfo()

        // Comparing the nullable fields with 1 gives false when data is null or the field is
        // missing.
        val vipFlag = data?.vipFlag == 1

        val flippedVipFlag = data?.flippedVipFlag == 1

        // A missing level counts as 0, so it is not treated as valid.
        val hasValidFlippedVipLevel  = (data?.flippedVipLevel ?: 0) > 0

        // Loads the avatar at 70dp, falling back to the placeholder image.
        GlideUtils.loadImage(
            hostActivity, DpConverter.dp2px(70), data?.headPortrait,
            ic_head, R.mipmap.ic_place_userhead_boy
        )

        // The name falls back from nickname, to user number, to the guest label.
        if (!TextUtils.isEmpty(data?.nickname)) {
            tv_name?.text = data?.nickname
        } else if (!TextUtils.isEmpty(data?.userNo)) {
            tv_name?.text = data?.userNo
        } else {
            tv_name?.text = "游客用户"
        }
        tv_id?.text = if(TextUtils.isEmpty(data?.userNo)) "ID: ------" else "ID: ${data?.userNo}"

        val flippedVipDeadline = data?.flippedVipDeadline

        // The deadline is read as epoch milliseconds. days is positive once the deadline has
        // passed, so 0..3 means it passed today or within the last three days, and the membership
        // card is then hidden. Example: deadline Mar 1 and today Mar 3 gives 2, so the card is
        // hidden. A future deadline gives a negative value and falls through to updateVipInfo.
        if (hasValidFlippedVipLevel && flippedVipDeadline != null) {
            val days = daysBetween(flippedVipDeadline.let { Date(it) }, Date())
            if (days in 0..3) {
                rl_vip_info.visibility = View.GONE
            } else {
                updateVipInfo(vipFlag, flippedVipFlag, data)
            }
        } else {
            updateVipInfo(vipFlag, flippedVipFlag, data)
        }
    }

    /**
     * 更新Vip信息
     */
    private fun updateVipInfo(vipFlag: Boolean, flippedVipFlag: Boolean, data: UserInfoData?) {
        // Members see the member texts and either a permanent label or the formatted expiry date;
        // non-members see the purchase texts with the "more" arrow.
        if (vipFlag) {
            fragment_renrabex_main_mine_iv_vip_flag?.setImageResource(R.mipmap.fragment_renrabex_main_mine_vip_logo)
            tv_mine_buy_vip.text = "尊贵的懒人英语会员"
            tv_mine_buy_vip_tips.text = "您已获取超多优质畅学资源及学习辅助功能"
            // UserSession.isPermanent(true) decides between the permanent label and a dated expiry
            // line.
            if (UserSession.isPermanent(true)) {
                tv_vip_time.text = "永久有效 查看权益"
            } else {
                // A missing vipDeadline is passed to formatDate as 0L.
                tv_vip_time.text = "${PermissionUtils.formatDate(data?.vipDeadline ?: 0L, "-")}到期 立即续费"
            }
            iv_vip_look_more.visibility = View.GONE
            tv_vip_time.visibility = View.VISIBLE
            showVipUpgrade = !flippedVipFlag
        } else {
            tv_mine_buy_vip.text = "开通懒人英语会员"
            tv_mine_buy_vip_tips.text = "获取更多优质畅学资源及学习辅助功能"
            iv_vip_look_more.visibility = View.VISIBLE
            tv_vip_time.visibility = View.GONE
        }
    }

    /**
     * 展开或收起成长等级
     *
     */
    private fun toggleLevelContent() {
        // Guards against toggling when no custom solution exists; the click handler routes such
        // taps to a web page instead.
        if (customSolutions?.hasCustomSolutions != 1) {
            return
        }

        // The arrow icon is swapped together with visibility so it always reflects whether the
        // details are expanded.
        if (cl_item_level_content.visibility == View.VISIBLE) {
            cl_item_level_content.visibility = View.GONE
            iv_arrorw.setImageResource(R.drawable.svg_renrabex_mine_gray_arrow_right)
        } else {
            cl_item_level_content.visibility = View.VISIBLE
            iv_arrorw.setImageResource(R.mipmap.ic_renrabex_mine_gray_arrow_top)
        }
    }


    /***
     * 测试包可通过长按用户信息区域进入测试菜单
     */
    private fun enableDebugLongClick() {
        // Release builds get no long-press handler on the header.
        if (!EnvConfig.isTestBuild()) {
            return
        }
        // Returning true consumes the long press, so the normal click does not also fire when the
        // finger lifts.
        ll_user_info.setOnLongClickListener {
            val items = arrayOf<CharSequence>("跳转音标 flutter")
            QMUIDialog.MenuDialogBuilder(hostActivity).setTitle(
                "测试包-页面快捷入口").addItems(items) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // Index 0 corresponds to the only menu item.
                if (which == 0) {
                    RouteNavigator.openWeb("http://203.0.113.32:4396/#/renrabex/vip/purchase?sourceAd=renrabex_app_flipped_course_unit")
                }
            }.create(R.style.QMUI_Dialog).show()
            true
        }
    }

    /**
     * Updates the badge on the host activity and the badge in this tab. The cast throws
     * ClassCastException if the host is not RenrabexMainActivity. Counts 1..9 show the number,
     * counts of 0 or less hide both badges, and 10 or more show only the dot, so 12 shows the dot.
     */
    @SuppressLint("SetTextI18n")
    fun setMessageCount(number: Int) {
        (hostActivity as RenrabexMainActivity).setMessageDotVisible(number > 0)
        when (number) {
            in 1..9 -> {
                activity_main_renrabex_tv_message_dot.visibility = View.GONE
                tv_message_count.visibility = View.VISIBLE
                tv_message_count.text = "$number"
            }
            in Int.MIN_VALUE..0 -> {
                activity_main_renrabex_tv_message_dot.visibility = View.GONE
                tv_message_count.visibility = View.GONE
            }
            else -> {
                activity_main_renrabex_tv_message_dot.visibility = View.VISIBLE
                tv_message_count.visibility = View.GONE
            }
        }
    }


    /**
     * Runs on every return to this tab: the header is refreshed from local session data, then the
     * count and page data are requested; their results arrive through the observers registered in
     * initView.
     */
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        viewModel.loadCount()
        viewModel.loadMinePage()
    }

}
