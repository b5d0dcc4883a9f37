/*
 * Passes the banner ad list to addBannerAdapter, but only when the view model is not loading and
 * the fragment's view holds rcv_list.
 */
package com.zalravia.universal.mvvm.fragment

import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.renrabex_entity.HomeBannerDatas
import com.zalravia.universal.R

/**
 * @Description     首页banner数据
 */
internal fun RenrabexMainHomeFragment.homeBannerUpdateCoroutine(
    datas: HomeBannerDatas
) {
    if (viewModel.loading.value != true && view?.findViewById<RecyclerView>(R.id.rcv_list) != null) {
        //Banner图
        datas.adList.let { addBannerAdapter(it) }
    }
}
