/*
 * Binds the home page banner row: each bind finds the Banner and its indicator in the item view,
 * gives the banner a new AdBannerImageAdapter over dataList, and sends clicks to onBannerClick.
 * Auto play follows the fragment's lifecycle. A click either routes at once or, for program
 * resource routes, first asks for media audio permissions, with AdBannerPermissionNotice as the
 * refusal handler.
 */
package com.zalravia.universal.mvvm.fragment

import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.renrabex_entity.HomeBannerBean
import com.zalravia.universal.R
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import unnamed.PermissionUtils
import unnamed.RouteNavigator

/**
 * 广告轮播委托适配器。
 *
 */
class AdBannerDelegateAdapter(
    layoutHelper: LinearLayoutHelper,
    datas: ArrayList<String>,
    private val dataList: List<HomeBannerBean>,
    private val fragment: RenrabexMainHomeFragment,
    activity: CommonActivity,
    viewTypeItem: Int,
) : RecyclerDelegateAdapter<String>(
    activity,
    viewTypeItem,
    layoutHelper,
    R.layout.rcv_item_renrabex_main_home_banner,
    datas
) {

    override fun convert(holder: RecyclerViewHolder?, t: String, position: Int) {
        val bannerHomeRcv = holder?.getView<Banner<HomeBannerBean, AdBannerImageAdapter>>(R.id.banner_home_rcv)
        val size = dataList.size
        // Looping is enabled only with two or more banners: a size of 3 gives true, and a size of
        // 1 or 0 gives false. The same flag is passed to setAdapter as its infinite-loop argument.
        val isAutoLoop = if (size > 1) {
            bannerHomeRcv?.isAutoLoop(true)
            true
        } else {
            bannerHomeRcv?.isAutoLoop(false)
            false
        }
        val indicator = holder?.getView<RectangleIndicator>(R.id.indicator)
        // Registering the fragment as a lifecycle observer lets the banner pause and resume auto
        // play along with the fragment. The false passed to setIndicator keeps the indicator where
        // the item layout places it rather than adding it into the banner.
        bannerHomeRcv?.addBannerLifecycleObserver(fragment)?.setAdapter(
            AdBannerImageAdapter(
                dataList,
                fragment
            ), isAutoLoop
        )
            ?.setIndicator(indicator, false)
            ?.setOnBannerListener { data, position ->
                onBannerClick(dataList, fragment, data, position)
            }
    }

      private companion object {
          /**
           * 广告轮播图片点击。
           *
           * @param dataList 轮播列表数据。
           * @param data 当前点击的数据。
           */
          private fun onBannerClick(
              dataList: List<HomeBannerBean>,
              fragment: RenrabexMainHomeFragment,
              data: Any?,
              position: Int
          ) {
              // The click position is used directly as an index into dataList, which works because
              // the image adapter is built from this same list.
              val clickUrl = dataList[position].adRedirectUrl
              // Null URLs are passed to the navigator as an empty string. Routes under
              // /go/programResource navigate only from agreeFunc, after media audio permissions
              // are granted.
              if (clickUrl.isNullOrEmpty() || !clickUrl.startsWith("/go/programResource")) {
                  RouteNavigator.navigateWithBundle(clickUrl ?: "")
              } else {
                  val context = fragment.requireContext()
                  PermissionUtils.requestPermissions(
                      context,
                      agreeFunc = {
                          RouteNavigator.navigateWithBundle(clickUrl)
                      },
                      disagreeFunc = AdBannerPermissionNotice,
                      permsArray = PermissionUtils.getMediaAudioPermissions()
                  )
              }
          }
      }
}
