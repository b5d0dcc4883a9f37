/*
 * Shows a mixed list of ad banners and long-video cards from homeList, choosing the layout by
 * whether an item has an adVo. getItemViewType returns 1 for ads and 2 otherwise.
 * onCreateViewHolder inflates the ad binding for 1 and the video binding for any other type.
 * onBindViewHolder checks both the view type and the binding class before passing the item to
 * bindAd or bindLongVideo, and each of these attaches a debounced click that sends a route URL to
 * RouteNavigator.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.ADInfo
import com.zalravia.library_model.bean.HomeListItemInfo
import com.zalravia.library_model.bean.LongVideoInfo
import com.zalravia.universal.R
import com.zalravia.universal.databinding.ItemHomeAdBinding
import com.zalravia.universal.databinding.RcvItemHomeLongVideoBinding
import com.zalravia.universal.mvvm.activity.LongVideoListActivity
import unnamed.CornerImageLoader
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.ViewClickHelper

class HomeAdapter (private val activity: LongVideoListActivity, private val homeList: ArrayList<HomeListItemInfo>) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    /**
     * The binding is held as the base ViewBinding so one holder class serves both layouts, and the
     * bind code casts it back after an is check.
     */
    inner class ViewHolder(val viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == 1) {
            // 广告布局
            val binding = ItemHomeAdBinding.inflate(LayoutInflater.from(activity), parent, false)
            return ViewHolder(binding)
        } else {
            // 普通视频布局
            val binding = RcvItemHomeLongVideoBinding.inflate(LayoutInflater.from(activity), parent, false)
            return ViewHolder(binding)
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the item's adVo or videoLong is null, the matching bind call is skipped.
        if (getItemViewType(position) == 1) {
            // 处理广告
            if (holder.viewBinding is ItemHomeAdBinding) {
                val bannerData = homeList[position].adVo

                bannerData?.let {
                    bindAd(holder.viewBinding as ItemHomeAdBinding, it)
                }
            }
        } else if (holder.viewBinding is RcvItemHomeLongVideoBinding) {
            // 处理普通视频
            val bilibiliHomeData = homeList[position].videoLong
            bilibiliHomeData?.let {
                bindLongVideo(holder.viewBinding as RcvItemHomeLongVideoBinding, it)
            }

        }
    }

    fun bindAd(viewBinding: ItemHomeAdBinding, adInfo: ADInfo) {
        CornerImageLoader.loadActivityBannerImage(
            activity,
            adInfo.adImgUrl,
            R.mipmap.ic_place_bg_landscape,
            viewBinding.imageView
        )

        ViewClickHelper.setDebouncedClick(viewBinding.imageView, 1000, false) {
            openAdRoute(adInfo, it)
        }
    }

    fun bindLongVideo(viewBinding: RcvItemHomeLongVideoBinding, bilibiliHomeData: LongVideoInfo) {
        viewBinding.tvCollectionName.text = bilibiliHomeData.title
        // duration is multiplied by 1000 before formatting, so 90 is passed as 90000.
        viewBinding.tvCollectionDuration.text = TimeFormatter.formatTime(bilibiliHomeData.duration * 1000)

        // Only a vip value of exactly 1 shows the badge. Any other value hides it with INVISIBLE,
        // which keeps its layout space.
        if (bilibiliHomeData.vip == 1) {
            viewBinding.ivCollectionVip.visibility = View.VISIBLE
        } else {
            viewBinding.ivCollectionVip.visibility = View.INVISIBLE
        }

        val finishCount = bilibiliHomeData.finishCount
        // A null finishCount is treated like zero, so the study-state label appears only for a
        // count of 1 or more.
        if (finishCount != null && finishCount > 0) {
            viewBinding.tvCollectionStudyState.visibility = View.VISIBLE
        } else {
            viewBinding.tvCollectionStudyState.visibility = View.INVISIBLE
        }

        Glide.with(activity).load(bilibiliHomeData.cover).into(viewBinding.ivCollectionCover)

        // The whole rlCollection card is the click target, using the same 1000 and false arguments
        // as the ad banner.
        ViewClickHelper.setDebouncedClick(viewBinding.rlCollection, 1000, false) {
            openVideoRoute(bilibiliHomeData, it)
        }
    }

    private fun openAdRoute(bannerData: ADInfo, view: View){
        RouteNavigator.navigateWithBundle(bannerData.adRedirectUrl)
    }

    private fun openVideoRoute(bilibiliHomeData: LongVideoInfo, view: View){
        RouteNavigator.navigateWithBundle(bilibiliHomeData.routeUrl)
    }

    override fun getItemCount(): Int = homeList.size


    /**
     * The type depends only on adVo, so an item that has both adVo and videoLong is shown as an
     * ad.
     */
    override fun getItemViewType(position: Int): Int {
        return if (homeList[position].adVo != null) 1 else 2 // 1是广告，2是普通视频

    }


}
