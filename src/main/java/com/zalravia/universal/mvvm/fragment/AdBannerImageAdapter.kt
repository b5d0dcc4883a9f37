/*
 * Renders each banner page as an image loaded from the bean's adImgUrl.
 */
package com.zalravia.universal.mvvm.fragment

import android.widget.ImageView
import com.zalravia.library_model.renrabex_entity.HomeBannerBean
import com.zalravia.universal.R
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import unnamed.GlideUtils

/**
 * 广告轮播图片适配器。
 *
 */
class AdBannerImageAdapter(
    dataList: List<HomeBannerBean>,
    private val fragment: RenrabexMainHomeFragment
) : BannerImageAdapter<HomeBannerBean>(dataList) {
    override fun onBindView(holder: BannerImageHolder?, bean: HomeBannerBean?, position: Int, size: Int) {
        // FIT_XY stretches the image to fill both dimensions, ignoring its aspect ratio.
        holder?.imageView?.scaleType = ImageView.ScaleType.FIT_XY
        // The landscape placeholder resource is handed to GlideUtils along with the fragment as
        // the load scope.
        GlideUtils.loadImage(fragment, bean?.adImgUrl, holder?.imageView, R.mipmap.ic_place_bg_landscape_big)
    }
}
