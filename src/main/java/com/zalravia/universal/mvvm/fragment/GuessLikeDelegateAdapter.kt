/*
 * Binds the guess-you-like row: a horizontal RecyclerView that shows a GuessLikeListAdapter stored
 * on the fragment, plus a "more" button that opens MySpaceActivity. The fragment owns the adapter,
 * so later binds reuse it and its data. An item click either asks the fragment's viewModel to load
 * navigation or requests media audio permissions and then routes to the item's routeUrl, with
 * GuessLikePermissionNotice on refusal.
 */
package com.zalravia.universal.mvvm.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.myspace.MySpaceActivity
import com.zalravia.universal.mvvm.adapter.GuessLikeListAdapter
import unnamed.PermissionUtils
import unnamed.RouteNavigator

/**
 * 功能描述：猜你喜欢模块 适配器。
 *
 */
class GuessLikeDelegateAdapter(
    layoutHelper: LinearLayoutHelper,
    private val fragment: RenrabexMainHomeFragment,
    private val guessLikeList: List<HomeTodayUpdateEntity>,
    activity: FragmentActivity,
    viewTypeItem: Int,
    datas: ArrayList<String>,
) : RecyclerDelegateAdapter<String>(
    activity,
    viewTypeItem,
    layoutHelper,
    R.layout.rcv_item_home_guess_like,
    datas
) {

    /**
     * The t and position arguments are ignored, because the whole row is driven by the fragment
     * and guessLikeList.
     */
    override fun convert(holder: RecyclerViewHolder?, t: String?, position: Int) {
        val itemGuessRecyclerView =
            holder?.getView<RecyclerView>(R.id.item_guess_like_recyclerview)
        holder?.getView<View>(R.id.guess_more)?.setOnClickListener { onMoreClick(fragment, it) }
        // The adapter is created only once per fragment, so rebinding this row keeps the existing
        // list and its scroll content.
        if (fragment.guessLikeListAdapter == null) {
            fragment.guessLikeListAdapter = GuessLikeListAdapter(fragment)
        }
        itemGuessRecyclerView?.layoutManager =
            LinearLayoutManager(fragment.requireContext(), RecyclerView.HORIZONTAL, false)
        itemGuessRecyclerView?.adapter = fragment.guessLikeListAdapter
        // The adapter is seeded only while it is empty. Once it holds data, a later bind with a
        // different guessLikeList leaves the shown items unchanged.
        if (fragment.guessLikeListAdapter?.data.orEmpty().isEmpty()) {
            fragment.guessLikeListAdapter?.setNewData(guessLikeList)
        }
        // The listener is reassigned on every bind. It always reads items from the fragment's
        // adapter, not from guessLikeList.
        fragment.guessLikeListAdapter?.setOnItemClickListener { adapter, view, position ->
            onGuessLikeItemClick(fragment, adapter, view, position)
        }
    }

    private companion object {
        /**
         * 更多 点击。
         *
         */
        private fun onMoreClick(fragment: RenrabexMainHomeFragment, view: View) {
            // Navigation goes through hostActivity.mStartActivity rather than through the router.
            fragment.hostActivity.mStartActivity(
                MySpaceActivity::class.java
            )
        }

        /**
         * 猜你喜欢 item 点击。
         *
         */
        private fun onGuessLikeItemClick(
            fragment: RenrabexMainHomeFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // The item is looked up again by position for each check, so a position past the list
            // end yields null, and a null item takes the permission branch.
            val isAccessRights =
                (fragment.guessLikeListAdapter?.getItem(position) as HomeTodayUpdateEntity?)?.type == 2
            // 类型 1、2 直接加载导航，其余类型先申请权限再跳转
            if (isAccessRights || (fragment.guessLikeListAdapter
                    ?.getItem(
                        position
                    ) as HomeTodayUpdateEntity?)?.type == 1
            ) {
                // Types 1 and 2 never use routeUrl here; they hand off to the fragment's
                // viewModel.
                fragment.viewModel.loadNavigation()
            } else {
                val context = fragment.requireContext()
                // The item is read again when permission is granted, and a null item or a null
                // routeUrl skips navigation.
                PermissionUtils.requestPermissions(
                    context,
                    agreeFunc = {
                        (fragment.guessLikeListAdapter?.getItem(position) as HomeTodayUpdateEntity?)?.routeUrl?.let { url ->
                            RouteNavigator.navigateWithBundle(url)
                        }
                    },
                    disagreeFunc = GuessLikePermissionNotice,
                    permsArray = PermissionUtils.getMediaAudioPermissions()
                )
            }
        }
    }
}
