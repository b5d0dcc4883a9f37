/*
 * Lists video groups in a RecyclerView, with an optional banner row at the top built from
 * bannerList. getItemViewType, getItemCount and onBindViewHolder all depend on whether bannerList
 * is empty: the banner takes position 0 and every group shifts down by one, so the three must stay
 * in agreement or group lookups go out of range. Banner pages load their images through GlideUtils
 * and, when tapped, route their redirect URL with RouteNavigator. Group rows load a cropped,
 * rounded cover with Glide and route the group's routeUrl when clicked. The fragment supplies the
 * context for inflation and image loading, and it is also the lifecycle owner the banner follows.
 */
package com.zalravia.universal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.VideoGroupModel
import com.zalravia.library_model.renrabex_entity.HomeBannerBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.VideoStudyFragment
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import unnamed.CenterCropTransform
import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.RouteNavigator
import unnamed.RequestOptionsBuilder
import unnamed.RoundedCornersTransform2
import unnamed.ViewClickHelper

/**
 * @desc 视频分组列表的适配器，首项可为banner
 */
class VideoGroupAdapter(
    private val fragment: VideoStudyFragment,
    private val bannerList: ArrayList<HomeBannerBean>,
    private val groupList: List<VideoGroupModel.VideoGroupInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 两类 item 条目的类型常量
    private val VIEW_TYPE_BANNER = 1
    /**
     * These type values only need to differ from each other, because getItemViewType and
     * onCreateViewHolder both compare against these two constants.
     */
    private val VIEW_TYPE_ITEM_COUNT = 2

    private var itemClickListener: OnItemClickListener? = null

    //条目点击监听回调接口
 interface OnItemClickListener {

    }

    fun setMOnItemClickListener(onItemClickListener: VideoGroupAdapter.OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }


    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        this.itemClickListener = clickListener
    }

    override fun getItemViewType(position: Int): Int {
        // Both conditions are needed: when bannerList is empty, position 0 is an ordinary group,
        // so that case falls through to the group type.
        if (position == 0 && bannerList.isNotEmpty()) {
            // Banner条目类型
            return VIEW_TYPE_BANNER
        }
        // 其它条目类型
        return VIEW_TYPE_ITEM_COUNT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any unknown view type falls back to the group row layout, so onBindViewHolder still
        // receives a VideoGroupViewHolder.
        when (viewType) {
            VIEW_TYPE_BANNER -> {
                val view: View = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.rcv_item_video_banner, parent, false)
                return VideoBannerViewHolder(view)
            }
            VIEW_TYPE_ITEM_COUNT -> {
                val view: View = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.rcv_item_video_group, parent, false)
                return VideoGroupViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.rcv_item_video_group, parent, false)
                return VideoGroupViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoBannerViewHolder) {
            // 展示Banner
            showVideoBanner(holder, bannerList)
        }

        // Example with banners present: adapter position 3 binds groupList[2], and position 0
        // never reaches this branch because it has the banner type.
        if (holder is VideoGroupViewHolder) {
            // 展示视频分组
            if (bannerList.isEmpty()) {
                bindVideoGroup(holder, groupList[position])
            } else {
                // 存在Banner则要修正position
                bindVideoGroup(holder, groupList[position - 1])
            }
        }
    }

    /**
     * 展示视频 Banner
     */
    private fun showVideoBanner(holder: VideoBannerViewHolder, list: ArrayList<HomeBannerBean>) {
        // Both auto-loop and the infinite-loop flag passed with the adapter depend on list
        // having more than one entry.
        holder.banner.isAutoLoop(list.size > 1)
        // Registers the fragment as the lifecycle owner that the banner follows.
        holder.banner.addBannerLifecycleObserver(fragment)
        holder.banner.setAdapter(object : BannerImageAdapter<HomeBannerBean>(list) {
            override fun onBindView(holder: BannerImageHolder?, bean: HomeBannerBean?, position: Int, size: Int) {
                // The scale type is set before the guard below, so it still applies when the image
                // load is skipped.
                holder?.imageView?.scaleType = ImageView.ScaleType.FIT_XY

                // isAdded is tested first, so requireActivity, which throws when the fragment has
                // no activity, is reached only while the fragment is attached; a detached fragment
                // or a destroyed activity skips the load.
                if (!fragment.isAdded || fragment.isDetached || fragment.requireActivity().isDestroyed) return

                GlideUtils.loadImage(
                    fragment.requireContext(),
                    bean?.adImgUrl,
                    holder?.imageView,
                    R.mipmap.ic_place_bg_landscape_big
                )
            }
        }, list.size > 1)
        // Passing false keeps the indicator as its own view from the layout instead of placing it
        // inside the banner.
        holder.banner.setIndicator(holder.indicator, false)
        // The callback's data argument goes unused further on, because onBannerItemClick looks the
        // entry up again by position in list.
        holder.banner.setOnBannerListener(OnBannerListener<HomeBannerBean> { data: HomeBannerBean?, position: Int ->
            // 打开路由地址
            onBannerItemClick(list, data, position)
        })
    }

    /**
     * 展示视频分组
     */
    private fun bindVideoGroup(holder: VideoGroupViewHolder, info: VideoGroupModel.VideoGroupInfo) {
        holder.title.text = info.title
        // Center crop runs before the rounded corners, so the corners are cut from the final
        // cropped bounds; the radius comes from DimenUtil.getDimenPx called with 4.
        Glide.with(fragment.requireContext())
            .load(info.cover)
            .apply(RequestOptionsBuilder()
                .transform(
                    CenterCropTransform(),
                    RoundedCornersTransform2(
                        DimenUtil.getDimenPx(fragment.requireContext(), 4)
                    )
                )
            )
            .into(holder.cover)

        // The handler is registered again on every bind, so a recycled row always routes the info
        // it currently shows.
        ViewClickHelper.throttleClick(holder.layout, 2000, false) {
            // 打开视频分组
            onGroupItemClick(info)
        }
    }

    /**
     * Example: five groups with a non-empty bannerList give 6 items, while no groups with some
     * banners still give 1, which is the banner row alone.
     */
    override fun getItemCount(): Int = if (bannerList.isEmpty()) groupList.size else groupList.size + 1

    /**
     * 视频 Banner ViewHolder
     */
    inner class VideoBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: Banner<HomeBannerBean,BannerImageAdapter<HomeBannerBean>>
        val indicator: RectangleIndicator

        init {
            banner = itemView.findViewById(R.id.banner_video)
            indicator = itemView.findViewById(R.id.video_indicator)
        }
    }

    /**
     * 视频分组 ViewHolder
     */
    inner class VideoGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayoutCompat
        val cover: AppCompatImageView
        val title: AppCompatTextView

        init {
            layout = itemView.findViewById(R.id.ll_video_group)
            cover = itemView.findViewById(R.id.iv_video_group_cover)
            title = itemView.findViewById(R.id.tv_video_group)
        }
    }

    /**
     * banner被点击
     */
    private fun onBannerItemClick(list: ArrayList<HomeBannerBean>, any: Any?, position: Int) {
        // 打开路由地址
        RouteNavigator.navigate(list[position].adRedirectUrl.toString())
    }

    /**
     * 视频分组被点击
     */
    private fun onGroupItemClick(videoGroupInfo: VideoGroupModel.VideoGroupInfo) {
        // 打开路由地址
        val routeUrl = videoGroupInfo.routeUrl
        RouteNavigator.navigate(routeUrl)
    }


}
