/*
 * When the view model is not loading and spl_refresh exists, ends the current load-more, marks no
 * more data if endFlag is 1, and forwards the module list to handleModuleList.
 */
package com.zalravia.universal.mvvm.fragment

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.library_model.renrabex_entity.HomeModuleDatas
import com.zalravia.universal.R

/**
 * 模块数据列表
 */
internal fun RenrabexMainHomeFragment.moduleListRefreshCoroutine(datas: HomeModuleDatas) {
    if (viewModel.loading.value != true && view?.findViewById<SmartRefreshLayout>(R.id.spl_refresh) != null) {
        requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh).finishLoadMore(true)
        // A null or any other endFlag value leaves further loading enabled.
        if (null != datas.endFlag && datas.endFlag == 1) {
            //不能加载更多
            requireView().findViewById<SmartRefreshLayout>(R.id.spl_refresh)
                .finishLoadMoreWithNoMoreData()
        }
        datas.homeModuleList?.let {
            handleModuleList(it)
        }
    }
}
