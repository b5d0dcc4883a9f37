/*
 * Binds each home module to a title row: its name fills the title and the "more" area appears only
 * when it has a route URL, with layout, list and view type handed straight to the base delegate
 * adapter.
 */
package com.zalravia.universal.mvvm.fragment

import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.renrabex_entity.HomeModuleBean
import com.zalravia.universal.R

/**
 * 标题适配器
 */
class ModuleTitleAdapter(layoutHelper: LinearLayoutHelper,
                         data: ArrayList<HomeModuleBean?>, activity: CommonActivity?,
                         viewType: Int
): RecyclerDelegateAdapter<HomeModuleBean?>(
    activity,
    viewType,
    layoutHelper,
    R.layout.rcv_item_renrabex_main_home_title,
    data){

    override fun convert(holder: RecyclerViewHolder?, item: HomeModuleBean?, position: Int) {
        holder?.setText(R.id.tv_item_title,item?.moduleName?:"")
        // A null item, a null URL or an empty string like "" all give false, so ll_more is hidden
        // in each case.
        holder?.setVisible(R.id.ll_more,item?.moduleRouteUrl?.isNotEmpty() ?: false)
    }

}
