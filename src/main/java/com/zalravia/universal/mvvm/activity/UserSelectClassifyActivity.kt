/*
 * Hosts a two-page pager for picking classification labels. Swiping is off, so the page changes
 * only through an EventGoNext posted on the event bus or through the back button. The skip button
 * sends the user on according to the flags in the markInfo extra: home, a label-choice screen, or
 * a sales web page. The activity registers with the event bus in initData and unregisters in
 * onDestroy.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.eventbus.EventGoNext
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.classify.UserSelectClassifyItemFragment
import com.zalravia.universal.mvvm.fragment.classify.UserSelectColumFragment
import com.zalravia.universal.mvvm.viewmodel.UserSelectedClassifyViewModel
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import com.zalravia.universal.view.animation.FadeOutTransformation
import kotlinx.android.synthetic.main.activity_user_select_classify.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiConfig
import unnamed.EventBusForwarder
import unnamed.CommonPageJsonBean
import unnamed.RouteNavigator

class UserSelectClassifyActivity : CommonVMActivity<UserSelectedClassifyViewModel>() {
    var markInfo: RenrabexMarkInfoDatas? = null
    /**
     * Page 0 is the column fragment and page 1 is the item fragment. The pager adapter returns
     * these same instances rather than creating new ones.
     */
    val fragments: Array<CommonVMFragment<UserSelectedClassifyViewModel>> = arrayOf(
        UserSelectColumFragment(),
        UserSelectClassifyItemFragment()
    )
    private val adapter: ClassifyPagerAdapter by lazy { ClassifyPagerAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_user_select_classify
    }

    override fun getPageTitle(): String {
        return "分类标签选择"
    }

    override fun initView() {
        // initView assigns pagerAdapter, which first builds the lazy adapter.
        classify_viewpager.adapter = pagerAdapter
        classify_viewpager.setPageTransformer(FadeOutTransformation())
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventBusForwarder.register(this)
        // markInfo is null when the extra is missing or has another type.
        markInfo = intent?.getSerializableExtra("markInfo") as? RenrabexMarkInfoDatas
        // With swiping off, onMessageEvent and onBackPressed are the only code here that changes
        // pages.
        classify_viewpager.isUserInputEnabled = false
        classify_skip.setOnClickListener {
            // A null markInfo, or isNewUser not true, opens UserLabelChooseActivity. Unlike
            // jumpToNextPage, this branch does not call finishAfterTransition.
            if (markInfo?.isNewUser == true) {
                val isJumpAll = markInfo?.jumpAll == 1
                if (isJumpAll) gotoHome() else jumpToNextPage()
            } else {
                mStartActivity(UserLabelChooseActivity::class.java)
            }
        }
    }

    val pagerAdapter: ClassifyPagerAdapter
        get()  = adapter

    /**
     * The activity finishes only inside onArrival, that is, once the route callback reports
     * arrival.
     */
    fun gotoHome() {
        RouteNavigator.loadRenrabexMarkInfo(
            0,
            object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {
                    finishAfterTransition()
                }
            }
        )
    }

    /**
     * The checks run in order: jump2 == 0 opens label choice, then jump3 == 0 opens the sales
     * page, and anything else goes home. A null markInfo fails both checks and goes home.
     */
    fun jumpToNextPage() {
        if (markInfo?.jump2 == 0) {
            mStartActivity(UserLabelChooseActivity::class.java)
            finishAfterTransition()
        } else if (markInfo?.jump3 == 0) {
            // 打开销售网页
            val bundle = Bundle()
            bundle.putSerializable("webview_tag", CommonPageJsonBean.BandUserLevel_SalesPage)
            bundle.putString("title", null)
            bundle.putString(
                "url",
                ApiConfig.getInstance().flippedSalesUrl + "?sourceAd=renrabex_app_flipped_guide"
            )
            RouteNavigator.openWeb(bundle)
            finishAfterTransition()
        } else {
            gotoHome()
        }
    }

    /**
     * On page 1, back returns to page 0 instead of leaving the activity.
     */
    override fun onBackPressed() {
        if (classify_viewpager.currentItem == 1) {
            classify_viewpager.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in initData.
        EventBusForwarder.unregister(this)
        super.onDestroy()
    }

    inner class ClassifyPagerAdapter :
        FragmentStateAdapter(this@UserSelectClassifyActivity) {
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onMessageEvent(next: EventGoNext?) {
        // Any non-null event, whatever it holds, moves the pager to page 1 on the main thread.
        next?.let { classify_viewpager.currentItem = 1 }
    }
}
