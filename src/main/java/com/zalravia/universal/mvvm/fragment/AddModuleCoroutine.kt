package com.zalravia.universal.mvvm.fragment

import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.library_model.renrabex_entity.HomeModuleBean

@Suppress("NAME_SHADOWING")
inline fun AddModuleCoroutine(titleAdapter: RecyclerDelegateAdapter<HomeModuleBean?>?,
                     fragment: RenrabexMainHomeFragment,
                     itemAdapter: ModuleItemAdapter){
        // 添加模块标题适配器
        titleAdapter?.let { titleAdapter ->
            fragment.mDelegateAdapter?.addAdapter(titleAdapter)
            fragment.moduleAdapters.add(titleAdapter)
        }
        // Added after the optional title so items follow it; moduleAdapters still grows when
        // mDelegateAdapter is null.
        fragment.mDelegateAdapter?.addAdapter(itemAdapter)
        fragment.moduleAdapters.add(itemAdapter)
}
