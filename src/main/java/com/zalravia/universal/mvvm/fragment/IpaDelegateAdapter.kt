/*
 * Binds the phonetic-symbol entry row: each bind loads a fixed remote image into the row's image
 * view and makes the row's layout open the /go/yinbiaoHome route. The row's string data and
 * position are not used, so every bind looks and behaves the same.
 */
package com.zalravia.universal.mvvm.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.universal.R
import unnamed.RouteNavigator

/**
 * 功能描述：音标入口模块 适配器。
 *
 */
class IpaDelegateAdapter(
    layoutHelper: LinearLayoutHelper,
    datas: ArrayList<String>,
    private val fragment: RenrabexMainHomeFragment,
    activity: CommonActivity,
    viewTypeItem: Int,
) : RecyclerDelegateAdapter<String>(
    activity,
    viewTypeItem,
    layoutHelper,
    R.layout.rcv_item_renrabex_main_home_ipa,
    datas
) {

    override fun convert(holder: RecyclerViewHolder?, t: String, position: Int) {
        val ipaImgView = holder?.getView<AppCompatImageView>(R.id.iv_home_ipa)
        val linearLayoutcompat = holder?.getView<LinearLayout>(R.id.ll_home_ipa)
        ipaImgView?.let {
            // Passing the fragment to Glide.with ties the request to the fragment's lifecycle, so
            // the load stops when the fragment is destroyed.
            Glide.with(fragment)
                .load("https://cdn.example/app/yinbiao/yinbiao_home_module_yinbiao.png")
                .into(it)
        }
        // The click is set on the surrounding layout, so taps anywhere in it, not only on the
        // image, open the entry.
        linearLayoutcompat?.setOnClickListener { onIpaClick(it) }
    }

    private companion object {
        /**
         * 音标入口点击。
         *
         */
        private fun onIpaClick(view: View) {
            // The route is fixed, and the clicked view is not used.
            RouteNavigator.navigateWithBundle("/go/yinbiaoHome")
        }
    }
}
