/*
 * Builds the "mine" profile page: a header with avatar, ID and level, a VIP card, two grouped menu
 * lists, and a top-bar message button with an unread badge. initView wires MineViewModel observers
 * first, then builds both lists. initData, onResume and refreshUserInfo ask the ViewModel to load
 * data, and its LiveData results come back to redraw the badge, the header, the VIP card and the
 * second list. Row clicks are matched by their displayed text, so the labels used to build the
 * sections must equal the strings compared in onListItemClick. An EventRefreshUserInfo event also
 * redraws the header.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.activity.FlipAboutActivity
import com.zalravia.fanzhuan.ui.activity.FlipMyWordsActivity
import com.zalravia.fanzhuan.ui.activity.FlipUserInfoActivity
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.fanzhuan.viewmodel.MineViewModel
import com.zalravia.library_model.bean.CourseTeacherBean
import com.zalravia.library_model.bean.MineFgtItemBean
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.bean.UserVipInfoDatas
import com.zalravia.library_model.bean.VersionInfoDatas
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiConfig
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import unnamed.CommonPageJsonBean
import unnamed.TitledConfirmDialog
import unnamed.DimenUtil
import unnamed.ImageLoader
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.MarketLauncher
import unnamed.PageRouter
import unnamed.RouteNavigator
import unnamed.ShadowHelper
import unnamed.applyShadowWithAlpha
import unnamed.StringUtils
import org.greenrobot.eventbus.Subscribe
import unnamed.TimeFormatter
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.showToast
import com.qmuiteam.qmui.R as QmuiR
import com.zalravia.common.R as CommonR
import com.zalravia.library_res.R as ResR

/**
 * Handles clicks for the header and the VIP card through onClick. Menu rows use the separate
 * itemClickListener instead.
 */
class FlipMineFragment : CommonFragment(), View.OnClickListener {

    /**
     * Assigned in initViewModels, which initView runs first, so initData and onResume can rely on
     * it being set.
     */
    private lateinit var mineViewModel: MineViewModel
    /**
     * Replaced with a new section on every refreshSecondSection call.
     */
    private lateinit var mSection2: QMUIGroupListView.Section
    /**
     * Holds the last teacher result so the clipboard copy and dialog in onTeacherInfo use the same
     * bean.
     */
    var teacherBean: CourseTeacherBean? = null

    /**
     * Cleared the first time setUserVisibleHint reports the fragment as visible.
     */
    private var firstShow: Boolean = true

    /**
     * One listener shared by every row in both group lists; it routes each click to
     * onListItemClick.
     */
    private val itemClickListener = View.OnClickListener { v -> onListItemClick(v) }

    /**
     * Opens the message center from the top-bar button.
     */
    private fun onMessageCenterClick(v: View) {
        if (ViewUtils.isFastDoubleClick()) return
        //跳转到消息中心
        RouteNavigator.navigate("/go/messageCenter")
    }

    /**
     * Counts 1 to 9 appear as a number, for example 3 shows "3". Counts above 9 show only the dot,
     * for example 12 shows the dot and hides the number. Zero or negative hides both.
     */
    private fun updateMessageBadge(integer: Int) {
        if (integer > 0) {
            if (integer > 9) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_topbar_message).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_topbar_dot).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_topbar_message).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_topbar_dot).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_topbar_message).text = integer.toString()
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_topbar_message).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_topbar_dot).visibility = View.GONE
        }
    }

    /**
     * The delivered data is ignored; refreshUserInfo re-reads the user from UserSession instead.
     */
    private fun onUserInfoChanged(data: UserInfoData?) {
        refreshUserInfo()
    }

    private fun onVersionInfo(datas: VersionInfoDatas) {
        // A null status counts as 0. Only a positive status rebuilds the second list with the
        // update row. Otherwise the list stays as it was last built.
        if ((datas.status ?: 0) > 0) {
            MutedLog.debug("requestVersionInfo:" + datas.status)
            refreshSecondSection(true)
        }
    }

    private fun onTeacherInfo(bean: CourseTeacherBean) {
        teacherBean = bean
        // Only a flag of exactly 1 copies the teacher's WeChat ID to the clipboard, using an empty
        // string when it is null, and then opens the dialog. Any other value shows a toast
        // instead.
        if (bean.userFlippedVipFlag == 1) {
            StringUtils.copyToClipboard(
                mActivity,
                teacherBean?.classTeacherWechatNum ?: ""
            )
            showWechatDialog()
        } else {
            mActivity.showToast("非VIP")
        }
    }

    /**
     * Chooses one of three card states. Active VIP is when the flag equals 1. Expired is when the
     * flag is not 1 but the level is above 0. Never subscribed covers everything else, including
     * when both values are null. For example, flag 0 with level 2 takes the expired branch, which
     * shows the past label and gray colors.
     */
    private fun updateVipView(datas: UserVipInfoDatas) {
        when {
            datas.flippedVipFlag != null && 1 == (datas.flippedVipFlag ?: 0) -> {
                requireView().findViewById<TextView>(R.id.tv_vip_pay).text = "立即续费"
                requireView().findViewById<TextView>(R.id.tv_vip_deadline).setTextColor(Color.parseColor("#F0CE8C"))
                requireView().findViewById<TextView>(R.id.tv_vip_deadline).text = "会员有效期至" + TimeFormatter.format(datas.flippedVipDeadline, "yyyy.MM.dd")
                requireView().findViewById<TextView>(R.id.tv_vip_past).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_vip).setBackgroundResource(ResR.mipmap.ic_flip_mine_fgt_vip_bg)
                requireView().findViewById<AppCompatImageView>(R.id.iv_vip_statu).setImageResource(ResR.drawable.svg_flip_mine_fgt_vip)
                requireView().findViewById<TextView>(R.id.tv_user_level).setBackgroundResource(ResR.drawable.shape_flip_mine_fgt_level_yellow_10)
                requireView().findViewById<TextView>(R.id.tv_user_level).setTextColor(ContextCompat.getColor(mActivity, ResR.color.base_text_color_black_333))
            }
            (datas.flippedVipLevel ?: 0) > 0 -> {
                requireView().findViewById<TextView>(R.id.tv_vip_pay).text = "立即续费"
                requireView().findViewById<TextView>(R.id.tv_vip_deadline).text = "有效期至" + TimeFormatter.format(datas.flippedVipDeadline, "yyyy.MM.dd")
                requireView().findViewById<TextView>(R.id.tv_vip_deadline).setTextColor(ContextCompat.getColor(mActivity, ResR.color.base_text_color_gray_999))
                requireView().findViewById<TextView>(R.id.tv_vip_past).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_vip).setBackgroundResource(ResR.mipmap.ic_flip_mine_fgt_vip_bg_past)
                requireView().findViewById<AppCompatImageView>(R.id.iv_vip_statu).setImageResource(ResR.drawable.svg_flip_mine_fgt_vip_past)
                requireView().findViewById<TextView>(R.id.tv_user_level).setBackgroundResource(ResR.drawable.shape_flip_mine_fgt_level_gray_10)
                requireView().findViewById<TextView>(R.id.tv_user_level).setTextColor(ContextCompat.getColor(mActivity, ResR.color.base_text_color_gray_999))
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.ll_vip).setBackgroundResource(ResR.mipmap.ic_flip_mine_fgt_vip_bg)
                requireView().findViewById<TextView>(R.id.tv_vip_deadline).text = "开通会员，畅学全场"
                requireView().findViewById<TextView>(R.id.tv_vip_pay).text = "立即开通"
                requireView().findViewById<TextView>(R.id.tv_vip_past).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.iv_vip_statu).setImageResource(ResR.drawable.svg_flip_mine_fgt_vip)
                requireView().findViewById<TextView>(R.id.tv_vip_deadline).setTextColor(Color.parseColor("#F0CE8C"))
                requireView().findViewById<TextView>(R.id.tv_user_level).setBackgroundResource(ResR.drawable.shape_flip_mine_fgt_level_gray_10)
                requireView().findViewById<TextView>(R.id.tv_user_level).setTextColor(ContextCompat.getColor(mActivity, ResR.color.base_text_color_gray_999))
            }
        }
    }

    /**
     * Rows are identified by their visible text, not by ID. Renaming a string resource changes
     * both the row label and this match, but a hard-coded label would stop matching.
     */
    private fun onListItemClick(view: View?) {
        if (ViewUtils.isFastDoubleClick()) return
        if (view is QMUICommonListItemView) {
            val text = view.text
            when (text) {
                // The join-group page opens with its URL and the JoinGroup page number as extras.
                getString(R.string.mine_graoup) -> { //加入群组
                    PageRouter.launchPage(
                        mActivity,
                        ApiConfig.getInstance().flippedJoinWechatUrl,
                        extraParamNo = CommonPageJsonBean.JoinGroup
                    )
                }
                getString(R.string.mine_download) -> { //离线下载
                    RouteNavigator.navigate("/go/offlineCenter")
                }
                getString(R.string.mine_words) -> {
                    mActivity.mStartActivity(FlipMyWordsActivity::class.java)
                }
                getString(R.string.mine_rcv_tixing) -> {
                    mActivity.showToast("功能尚在开发中")
                }
                // Opens the feedback URL in the in-app web view and uses the row label as the page
                // title.
                getString(R.string.mine_rcv_fankui) -> { //意见反馈
                    val intent = Intent()
                    intent.setClass(mActivity, FlipWebViewActivity::class.java)
                    intent.putExtra(
                        IntentExtras.url,
                        ApiConfig.getInstance().feedbackUrl
                    )
                    intent.putExtra(IntentExtras.title, getString(R.string.mine_rcv_fankui))
                    mActivity.startActivity(intent)
                }
                "关于${getString(CommonR.string.app_name)}" -> { //关于我们
                    mActivity.mStartActivity(FlipAboutActivity::class.java)
                }
                // This row only exists after refreshSecondSection(true), which runs when the
                // version status is positive.
                getString(R.string.mine_rcv_update) -> {
                    MarketLauncher.openMarketDetails(mActivity)//检测版本更新
                }
            }
        }
    }

    /**
     * Opens the WeChat app so the user can paste the copied ID, then closes the dialog.
     */
    private fun onOpenWechatClick(di: DialogInterface, i: Int) {
        WechatUtil.getOrInitWxApi().openWXApp()
        di.dismiss()
    }

    private fun onCancelDialogClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Runs initViewModels before anything else, so the ViewModel exists before any list or click
     * handler can use it.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        initViewModels()
        //标题
        requireView().findViewById<CustomFontTextView>(R.id.tv_topbar_title).setText(R.string.title_mine)
        //右侧按钮
        requireView().findViewById<AppCompatImageView>(R.id.iv_topbar_right).setImageResource(ResR.drawable.svg_flip_mine_fgt_news)
        // Both menu cards get the same shadow.
        ShadowHelper.setLinearShadow(mActivity, requireView().findViewById<QMUILinearLayout>(R.id.qll_list1), 5)
        ShadowHelper.setLinearShadow(mActivity, requireView().findViewById<QMUILinearLayout>(R.id.qll_list2), 5)

        setupFirstGroupList()
        // The first build has no update row, because isUpdate defaults to false.
        refreshSecondSection()

        // The header card gets its own shadow, using an alpha of 0.4.
        requireView().findViewById<QMUILinearLayout>(R.id.qll_headview).applyShadowWithAlpha(80, 8, 0.4F)

        requireView().findViewById<LinearLayout>(R.id.ll_vip).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_userinfo).setOnClickListener(this)

        requireView().findViewById<AppCompatImageView>(R.id.iv_topbar_right).setOnClickListener { v -> onMessageCenterClick(v) }
    }

    /**
     * The result arrives through the messageCount observer, which updates the badge.
     */
    override fun initData(bundle: Bundle?) {
        mineViewModel.loadUnreadCount()
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_fragment_mine
    }

    /**
     * Fills the header from the cached session rather than from LiveData. Without a token it shows
     * the not-logged-in ID and hides the level with INVISIBLE, so the layout space is kept. With a
     * token it shows level and ID and also requests version info. The name falls back to the guest
     * label when the nickname is null.
     */
    @SuppressLint("SetTextI18n")
    fun refreshUserInfo() {
        val data = UserSession.getUserInfo()
        requireView().findViewById<QMUIRadiusImageView>(R.id.iv_headview)?.let {
            // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
            Glide.with(this)
                .load(data?.headPortrait)
                .apply(ImageLoader.avatarOptions)
                .into(it)
        }
        if (UserSession.getToken().isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_userno)?.let { it.text = "翻转ID：未登录" }
            requireView().findViewById<TextView>(R.id.tv_user_level).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_user_level).text = "${data?.flippedUserLevel}"
            requireView().findViewById<TextView>(R.id.tv_user_level).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_userno)?.let { it.text = "翻转ID：${data?.userNo}" }
            mineViewModel.loadVersion()
        }
        requireView().findViewById<CustomFontTextView>(R.id.tv_name)?.let { it.text = data?.nickname ?: "游客用户" }
    }

    /**
     * Creates a centered accessory image tinted through the QMUI skin attribute, so the chevron
     * color follows the current skin. Callers set the actual drawable.
     */
    fun createArrowView(): ImageView {
        val arrowView = AppCompatImageView(mActivity)
        arrowView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        arrowView.scaleType = ImageView.ScaleType.CENTER
        // The value builder is taken from a pool and released right after it is applied to the
        // view.
        val builder = QMUISkinValueBuilder.acquire()
        builder.tintColor(QmuiR.attr.qmui_skin_support_common_list_chevron_color)
        QMUISkinHelper.setSkinValue(arrowView, builder)
        builder.release()
        return arrowView
    }

    /**
     * Every observer uses the fragment as lifecycle owner, so callbacks stop when it is destroyed.
     * Each result has its own handler method.
     */
    fun initViewModels() {
        mineViewModel = ViewModelProviders.of(this).get(MineViewModel::class.java)

        mineViewModel.notification.observe(this, Observer<String> { })
        mineViewModel.messageCount.observe(this, Observer { integer -> updateMessageBadge(integer) })//未读消息数
        mineViewModel.getUserInfoLiveData().observe(this, Observer { data -> onUserInfoChanged(data) })
        mineViewModel.versionInfo.observe(this, Observer { datas -> onVersionInfo(datas) })//获取版本信息
        mineViewModel.courseTeacher.observe(this, Observer { bean -> onTeacherInfo(bean) })//请求老师微信号
        mineViewModel.getUserVipInfoLiveData().observe(this, Observer { datas -> updateVipView(datas) })
    }

    /**
     * Builds the fixed first list once: group, words and download. Row height comes from the QMUI
     * theme attribute, and icons are 20 dp wide. Each bean's imageRes must be non-null because of
     * the force-unwrap.
     */
    fun setupFirstGroupList() {
        val size = QMUIResHelper.getAttrDimen(mActivity, QmuiR.attr.qmui_list_item_height)
        val imageSize = DimenUtil.dpToPx(mActivity, 20)
        val leftIcon = mutableListOf<MineFgtItemBean>()
        leftIcon.add(MineFgtItemBean(ResR.drawable.svg_flip_mine_icon_group, getString(R.string.mine_graoup)))
        leftIcon.add(MineFgtItemBean(ResR.drawable.svg_flip_mine_icon_note, getString(R.string.mine_words)))
        leftIcon.add(MineFgtItemBean(ResR.drawable.svg_flip_mine_icon_download, getString(R.string.mine_download)))

        val section = QMUIGroupListView.newSection(mActivity)
            .setLeftIconSize(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        leftIcon.forEach { bean ->
            val itemView = requireView().findViewById<QMUIGroupListView>(R.id.mGroupListView1).createItemView(
                ContextCompat.getDrawable(mActivity, bean.imageRes!!),
                bean.tileDesc.toString(), "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM, size
            )
            // The custom accessory type leaves the container empty, so the chevron is added by
            // hand.
            itemView.accessoryContainerView.addView(createArrowView().apply { setImageResource(CommonR.drawable.svg_right_arrow_gray) })
            itemView.setTipPosition(QMUICommonListItemView.TIP_POSITION_LEFT)
            section.addItemView(itemView, itemClickListener)
        }
        section.setUseTitleViewForSectionSpace(false)
        section.setUseDefaultTitleIfNone(false)
        // The section is attached only after all rows are added.
        section.addTo(requireView().findViewById(R.id.mGroupListView1))
    }

    /**
     * Rebuilds the second list from scratch. Feedback and about are always present, and the update
     * row is added only when isUpdate is true.
     */
    fun refreshSecondSection(isUpdate: Boolean? = false) {
        val size = QMUIResHelper.getAttrDimen(mActivity, QmuiR.attr.qmui_list_item_height)
        val imageSize = DimenUtil.dpToPx(mActivity, 20)

        // Clears old views first, so repeated calls, such as after a version check, do not stack
        // duplicate rows.
        requireView().findViewById<QMUIGroupListView>(R.id.mGroupListView2).removeAllViews()
        mSection2 = QMUIGroupListView.newSection(mActivity)
            .setLeftIconSize(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dataList = mutableListOf<MineFgtItemBean>()
        dataList.add(MineFgtItemBean(ResR.drawable.svg_flip_mine_icon_advice, getString(R.string.mine_rcv_fankui)))
        dataList.add(MineFgtItemBean(ResR.drawable.svg_flip_mine_icon_about, "关于${getString(CommonR.string.app_name)}"))
        if (isUpdate!!) {
            dataList.add(MineFgtItemBean(ResR.drawable.svg_flip_mine_icon_version, getString(R.string.mine_rcv_update)))
        }
        dataList.forEach { bean ->
            val itemView = requireView().findViewById<QMUIGroupListView>(R.id.mGroupListView2).createItemView(
                ContextCompat.getDrawable(mActivity, bean.imageRes!!),
                bean.tileDesc.toString(), "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM, size
            )
            itemView.accessoryContainerView.addView(createArrowView().apply { setImageResource(CommonR.drawable.svg_right_arrow_gray) })
            itemView.setTipPosition(QMUICommonListItemView.TIP_POSITION_LEFT)
            // Only the update row gets the new-item marker, placed on the left side by
            // setTipPosition.
            if (getString(R.string.mine_rcv_update) == bean.tileDesc) {
                itemView.showNewTip(false)
            }
            mSection2.addItemView(itemView, itemClickListener)
        }
        mSection2.setUseTitleViewForSectionSpace(false)
        mSection2.setUseDefaultTitleIfNone(false)
        mSection2.addTo(requireView().findViewById(R.id.mGroupListView2))
    }

    /**
     * The message tells the user the teacher's ID is already on the clipboard, so the positive
     * button only has to open WeChat.
     */
    private fun showWechatDialog() {
        val builder = TitledConfirmDialog.Builder(mActivity)
        builder.setTitle("已复制老师微信号")
            .setTitleColor(17)
        builder.setMessage("前往微信添加老师获取必备配套材料")
        builder.setPositiveButton("去添加") { di, i -> onOpenWechatClick(di, i) }

        builder.setNegativeButton("取消") { di, i -> onCancelDialogClick(di, i) }
        builder.create().show()
    }

    /**
     * The clicked view is compared with fresh lookups of the two registered views. A logged-in
     * user opens the profile screen; anyone else is sent to phone login.
     */
    override fun onClick(v: View?) {
        if (ViewUtils.isFastDoubleClick()) return
        when (v) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_userinfo) -> {
                if (UserSession.isLogin()) {
                    mActivity.mStartActivity(FlipUserInfoActivity::class.java)
                } else {
                    RouteNavigator.navigate("/flip/LoginForPhoneActivity")
                }
            }
            // The VIP card opens the sales page whatever the current VIP state.
            requireView().findViewById<LinearLayout>(R.id.ll_vip) -> {
                PageRouter.launchPage(
                    mActivity,
                    ApiConfig.getInstance().flippedSalesUrl
                )
            }
        }
    }

    /**
     * POSTING runs the handler on the thread that posted the event. Priority 1 puts it ahead of
     * default-priority subscribers in the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onEventMessage(event: EventRefreshUserInfo) {
        refreshUserInfo()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on every resume, so returning from login or profile editing reloads the user info and
     * rechecks the version.
     */
    override fun onResume() {
        super.onResume()
        mineViewModel.loadUserInfo()
        mineViewModel.loadVersion()
    }

    /**
     * Only the first visible report changes firstShow; later calls leave it false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (firstShow && isVisibleToUser) {
            firstShow = false
        }
    }
}
