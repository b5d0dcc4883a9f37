/*
 * Profile page for the kids section. It shows the avatar, name, ID, VIP status and coin count,
 * plus rows that open other screens or web pages. loadData registers an error listener, then asks
 * the view model for coin and user info. initObserver writes the LiveData results into the views.
 * User info goes through bindUserInfo, which is also the fallback path on a network error. Every
 * tap handler is debounced at 1000 ms and either opens an activity, launches login or opens a web
 * URL from ApiConfig.
 */
package com.zalravia.universal.mvvm.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zalravia.common.base.BaseFragment
import com.zalravia.kidcourse.ui.note.CourseNoteListActivity
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.R
import com.zalravia.universal.databinding.FragmentKidsMineBinding
import com.zalravia.universal.mvvm.viewmodel.KidsMineVM
import com.zalravia.universal.others.flipped.activity.AboutActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.KidsUserInfoActivity
import unnamed.ApiConfig
import unnamed.LoginLauncher
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.UserSession
import unnamed.ViewClickHelper
import unnamed.ViewUtils

class KidsMineFragment : BaseFragment<FragmentKidsMineBinding, KidsMineVM>() {
    /**
     * Backing field for the overridden state property; it starts at 3 and the getter and setter
     * just read and write it.
     */
    private var stateValue = 3

    override var state: Int
        get() = stateValue
        set(state) {
            stateValue = state
        }

    override fun loadData() {
        super.loadData()
        // Registered before the two load calls so that errors those requests report can reach it.
        viewModel.setErrorListener {
            // On a network error, fall back to the session's stored user info
            if (it == "net_error") {
                // Passing null makes bindUserInfo use UserSession.getUserInfo(), so the page still
                // shows the stored profile. Any other error string is ignored here.
                bindUserInfo(null)
            }
        }
        viewModel.loadCoinInfo()
        viewModel.loadUserInfo()
    }

    override fun initView() {
        super.initView()
        // A logged-in tap on the avatar opens the profile screen; otherwise the login flow starts
        // instead.
        ViewClickHelper.setDebouncedClick(viewBinding.ivHead, 1000, false) {
            if (UserSession.isLogin()) {
                startActivity(Intent(requireContext(), KidsUserInfoActivity::class.java))
            } else {
                LoginLauncher.launch(requireContext())
            }
        }
        ViewClickHelper.setDebouncedClick(viewBinding.tvBtnCopyId, 1000, false) {
            // Copying the user number needs a login; without one, nothing is copied and login is
            // launched.
            val currentUser = UserSession
            if (currentUser.isLogin()) {
                ViewUtils.copyText(requireContext(), currentUser.getUserNo())
            } else {
                LoginLauncher.launch(requireContext())
            }
        }
        ViewClickHelper.setDebouncedClick(viewBinding.clKidsMineVip, 1000, false) {
            // The URL is read from ApiConfig at tap time, not when the handler is set up.
            RouteNavigator.openWeb(ApiConfig.getInstance().vipUrl)
        }
        ViewClickHelper.setDebouncedClick(viewBinding.rlKidsMineCoin, 1000, false) {
            RouteNavigator.openWebWithTitle(ApiConfig.getInstance().coinUrl, "")
        }
        ViewClickHelper.setDebouncedClick(viewBinding.rlKidsMineNote, 1000, false) {
            startActivity(Intent(requireContext(), CourseNoteListActivity::class.java))
        }
        ViewClickHelper.setDebouncedClick(viewBinding.rlKidsMineFeedback, 1000, false) {
            RouteNavigator.openWebWithTitle(ApiConfig.getInstance().feedbackUrl, "")
        }
        ViewClickHelper.setDebouncedClick(viewBinding.rlKidsMineAbout, 1000, false) {
            startActivity(Intent(requireContext(), AboutActivity::class.java))
        }
    }

    override fun initObserver() {
        viewModel.userInfoLiveData.observe(this) {
            // A null value here also falls back to the session's stored user info inside
            // bindUserInfo.
            bindUserInfo(it)
        }
        viewModel.coinInfoLiveData.observe(this) {
            // The coin count is shown as its plain string form, e.g. 120 becomes "120".
            viewBinding.tvKidsMineCoin.text = it.coin.toString()
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentKidsMineBinding {
        // attachToParent is false because the fragment's container attaches the returned view
        // itself.
        return FragmentKidsMineBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<KidsMineVM> {
        return KidsMineVM::class.java
    }

    fun bindUserInfo(data: UserInfoData?) {
        // Fresh data wins over the session copy. If both are null, no view is touched and earlier
        // content stays.
        val userInfo = data ?: UserSession.getUserInfo()
        if (userInfo != null) {
            Glide.with(this).load(userInfo.headPortrait).into(viewBinding.ivHead)
            // The name falls back from nickname to userNo to a fixed placeholder. For example, an
            // empty nickname with userNo "A1" shows "A1".
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                viewBinding.tvName.text = userInfo.nickname
            } else if (!TextUtils.isEmpty(userInfo.userNo)) {
                viewBinding.tvName.text = userInfo.userNo
            } else {
                viewBinding.tvName.text = "\u6E38\u5ba2\u7528\u6237"
            }
            // An empty or null userNo shows a dashed ID instead of "ID: null".
            viewBinding.tvId.text = if (TextUtils.isEmpty(userInfo.userNo)) "ID: ------" else "ID: ${userInfo.userNo}"
            // A flag of 1 hides the open-VIP image and shows the deadline. A null deadline is
            // formatted as 0L.
            if (userInfo.xxyyVipFlag == 1) {
                viewBinding.ivKidsOpenVip.visibility = View.GONE
                viewBinding.tvKidsValidityPeriod.visibility = View.VISIBLE
                viewBinding.tvKidsValidityPeriod.text = "有效期至\n" + PermissionUtils.formatDate(
                    userInfo.xxyyVipDeadline ?: 0L, "."
                )
            } else {
                viewBinding.ivKidsOpenVip.visibility = View.VISIBLE
                viewBinding.tvKidsValidityPeriod.visibility = View.GONE
            }
            // The status text is "already open" for flag 1, otherwise "expired" for level 1,
            // otherwise "not activated". For example, flag 0 with level 1 gives "expired".
            viewBinding.tvKidsVipState.setText(
                if (userInfo.xxyyVipFlag == 1) R.string.activity_user_info_already_open
                else if (userInfo.xxyyVipLevel == 1) R.string.activity_user_info_already_expired
                else R.string.activity_user_info_nonactivaty
            )
        }
    }
}
