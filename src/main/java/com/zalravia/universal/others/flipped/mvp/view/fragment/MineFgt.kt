/*
 * Shows the account page: a RecyclerView whose header holds the user's avatar, ID, nickname, VIP
 * badge and vocabulary and notes shortcuts, followed by a fixed list of setting rows. initView
 * inflates the header and wires its clicks, then initList builds the rows and hands the header to
 * the adapter, and initRefresh hooks up pull-to-refresh. The header contents come from UserSession
 * and are rebound by bindUserInfo on every onResume and whenever an EventRefreshUserInfo is
 * posted, which works because useEventBus returns true. Header taps go through onClick, which
 * sends users who are not logged in to the login screen first, while row taps are dispatched by
 * matching the row title.
 */
package com.zalravia.universal.others.flipped.mvp.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zalravia.common.bean.db.UnitWordsData
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.activity.AboutActivity
import com.zalravia.universal.others.flipped.activity.FeedbackActivity
import com.zalravia.universal.others.flipped.adapter.SettingRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpFragment
import com.zalravia.universal.others.flipped.bean.SettingBean
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.MyNotesActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.MyWordsActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.UserInfoActivity
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import unnamed.ApiConfig
import unnamed.ImageLoader
import unnamed.MineModel
import unnamed.MineModelImpl
import unnamed.MinePresenter
import unnamed.MineView
import unnamed.RouteNavigator
import org.greenrobot.eventbus.Subscribe
import unnamed.UserSession

/**
 * Implements MineView itself, so createView returns this fragment. It is also the listener for
 * pull-to-refresh and for every header click.
 */
class MineFgt : BaseMvpFragment<MineModel, MineView, MinePresenter>(), MineView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private var adapter: SettingRcyAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    /**
     * Inflated once in initView and never added to the fragment layout directly; the adapter shows
     * it as its header, so every view field below is looked up inside it.
     */
    private var headView: View? = null
    private var userNoText: TextView? = null
    private var nameText: TextView? = null
    private var headImage: ImageView? = null
    private var vipFlagImage: ImageView? = null
    private var arrowImage: ImageView? = null
    private var vocabularyImage: ImageView? = null
    private var notesImage: ImageView? = null
    private var vocabularyText: TextView? = null
    private var notesText: TextView? = null
    private var headInflater: LayoutInflater? = null
    /**
     * Backs the adapter and is read by index in the row click handler.
     */
    private var dataList: ArrayList<SettingBean>? = null

    override fun createModel(): MineModel {
        return MineModelImpl()
    }

    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun createView(): MineView {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.minepage_fragment
    }

    override fun initView(view: View) {
        headInflater = LayoutInflater.from(hostActivity)
        // attachToRoot is false, so the header is not added to cl_content; the parent is passed
        // only for layout params, and the adapter attaches the header in initList.
        headView = headInflater?.inflate(R.layout.fgt_mine_rcv_headview, this.view?.findViewById<ConstraintLayout>(R.id.cl_content), false)
        userNoText = headView?.findViewById(com.renrabex.video.course.R.id.tv_userno)
        nameText = headView?.findViewById(io.dcloud.base.R.id.tv_name)
        headImage = headView?.findViewById(com.renrabex.video.course.R.id.iv_headview)
        arrowImage = headView?.findViewById(com.zalravia.fanzhuan.R.id.iv_arrorw)
        vipFlagImage = headView?.findViewById(R.id.iv_vip_flag)
        vocabularyImage = headView?.findViewById(R.id.iv_vacbulary)
        notesImage = headView?.findViewById(R.id.iv_notes)
        vocabularyText = headView?.findViewById(R.id.tv_vacbulary)
        notesText = headView?.findViewById(R.id.tv_notes)
        // Six header views share this fragment as their click listener, and onClick tells them
        // apart by reference.
        vocabularyImage?.setOnClickListener(this)
        notesImage?.setOnClickListener(this)
        headImage?.setOnClickListener(this)
        nameText?.setOnClickListener(this)
        userNoText?.setOnClickListener(this)
        arrowImage?.setOnClickListener(this)
        // The top bar inside the header shows the page title, and its own avatar is hidden.
        val tvTopbarTitle: TextView? = headView?.findViewById(com.zalravia.common.R.id.tv_topbar_title)
        val ivHeadView: ImageView? = headView?.findViewById(R.id.iv_topbar_headview)
        tvTopbarTitle?.setText(getString(R.string.main_nav_mime))
        ivHeadView?.setVisibility(View.GONE)
        // initList must run after the header lookups above, because it passes headView to the
        // adapter.
        initList()
        initRefresh()
    }

    @SuppressLint("SetTextI18n")
    fun bindUserInfo() {
        // The session user is read on every call, so repeated calls overwrite the header with the
        // latest values.
        val userInfo: UserInfoData? = UserSession.getUserInfo()
        // A null user compares null with 1, which gives false and the non-VIP badge.
        val isVipUser: Boolean = userInfo?.vipFlag == 1
        if (isVipUser) {
            vipFlagImage?.setImageResource(R.mipmap.ic_mine_vip)
        } else {
            vipFlagImage?.setImageResource(R.mipmap.ic_mine_novip)
        }
        // The local copy lets the null check smart-cast to the non-null ImageView that Glide's
        // into needs.
        val image = headImage
        if (image != null) {
            Glide.with(this)
                    .load(userInfo?.headPortrait)
                    .apply(ImageLoader.avatarOptions)
                    .into(image)
        }
        // The login state is judged here by the token, not by UserSession.isLogin as in onClick
        // and the VIP row.
        if (UserSession.token.isEmpty()) {
            userNoText?.setText("翻转ID：未登录")
            vocabularyText?.setText("0")
        } else {
            userNoText?.setText("翻转ID：" + userInfo?.userNo)
            // The vocabulary count is the number of UnitWordsData rows saved locally for this
            // userNo. It is only queried when a token is set.
            val listWords: List<UnitWordsData> = LitePal.where("userNo = ?", userInfo?.userNo).find(UnitWordsData::class.java)
            vocabularyText?.setText(listWords.size.toString())
        }
        // When there is no user or no nickname, the name falls back to the guest literal.
        val nickName: String = userInfo?.nickname ?: "游客用户"
        nameText?.setText(nickName)
    }

    @SuppressLint("WrongConstant")
    fun initList() {
        val linearLayoutManager = LinearLayoutManager(hostActivity)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        dataList = ArrayList()
        // Rows one to three use the image-and-arrows item type with true as the third argument.
        // The update row uses the image type with false.
        dataList?.add(SettingBean(SettingBean.SETTING_RCV_ITEMTYPE_IMAGEANDARROWS, null, true, getString(R.string.mine_rcv_vip), null, R.drawable.svg_mine_icon_vip, null))
        dataList?.add(SettingBean(SettingBean.SETTING_RCV_ITEMTYPE_IMAGEANDARROWS, null, true, getString(R.string.mine_rcv_fankui), null, R.drawable.svg_mine_icon_advice, null))
        dataList?.add(SettingBean(SettingBean.SETTING_RCV_ITEMTYPE_IMAGEANDARROWS, null, true, getString(R.string.mine_rcv_about), null, R.drawable.svg_mine_icon_about, null))
        dataList?.add(SettingBean(SettingBean.SETTING_RCV_ITEMTYPE_IMAGE, null, false, getString(R.string.mine_rcv_update), null, R.mipmap.ic_mine_icon_upgrade, null))

        // The layout manager is set before the adapter is bound to the same RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rcvList).layoutManager = linearLayoutManager
        // The !! cannot fail here because dataList was assigned just above.
        adapter = SettingRcyAdapter(dataList!!)
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = QMUIEmptyViewCustom(hostActivity)
        adapter?.setEmptyView(emptyView)
        adapter?.setHeaderView(headView)
        adapter?.setHeaderFooterEmpty(true, false)
        adapter?.setEnableLoadMore(false)
        // The title is compared with string resources at click time, and the first matching branch
        // wins, so the VIP branch is reached before the later checks.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val model: SettingBean = dataList!!.get(position)
            val txt = model.title
            if (txt == "清除缓存") {
                QMUIDialog.MessageDialogBuilder(hostActivity)
                        .setTitle("温馨提示")
                        .setMessage("确定要清除缓存吗？")
                        .addAction("取消") { dialog, index -> dialog.dismiss() }
                        .addAction("确定") { dialog, index -> dialog.dismiss() }
                        .create(R.style.QMUI_Dialog).show()
            } else if (txt == getString(R.string.mine_rcv_vip)) {
                // Logged-in users open the purchase page at the configured VIP URL. Everyone else
                // is sent to login instead.
                if (UserSession.isLogin()) {
                    RouteNavigator.openVipPurchase(ApiConfig.getInstance().vipUrl, getString(R.string.mine_rcv_vip))
                } else {
                    hostActivity.mStartActivity(RenrabexLoginActivity::class.java)
                }
            } else if (txt == getString(R.string.mine_rcv_about)) {
                hostActivity.mStartActivity(AboutActivity::class.java)
            } else if (txt == getString(R.string.mine_rcv_fankui)) {
                hostActivity.mStartActivity(FeedbackActivity::class.java)
            } else if (txt == getString(R.string.mine_rcv_vip)) {
            }
        }
    }

    fun initRefresh() {
        // This fragment receives onRefresh. The spinner is tinted with the app theme colour.
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(ContextCompat.getColor(hostActivity, R.color.themeColor))
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {}
    /**
     * The login check comes first, so a tap on any header view, including vocabulary and notes,
     * leads to the login screen while logged out.
     */
    override fun onClick(v: View?) {

        //判断是否已经登录
        val ishasLogin: Boolean = UserSession.isLogin()
        if (!ishasLogin) {
            hostActivity.mStartActivity(RenrabexLoginActivity::class.java)
            return
        }
        // Avatar, name, ID and arrow all open the profile screen.
        if (v == userNoText || v == nameText || v == headImage || v == arrowImage) {
            hostActivity.mStartActivity(UserInfoActivity::class.java)
        } else if (v == vocabularyImage) {
            hostActivity.mStartActivity(MyWordsActivity::class.java)
        } else if (v == notesImage) {
            hostActivity.mStartActivity(MyNotesActivity::class.java)
        }
    }

    /**
     * With POSTING the handler runs on the thread that posts the event. Priority 1 puts it ahead
     * of subscribers at the default priority of 0 for the same event.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onEventMessage(event: EventRefreshUserInfo) {
        bindUserInfo()
    }

    /**
     * Stops the spinner at once and reloads nothing; header data is refreshed only through
     * onResume and the refresh event.
     */
    override fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setRefreshing(false)
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on resume picks up a login, logout or profile edit made in the screens this
        // page opens.
        bindUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
