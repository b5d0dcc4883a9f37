package com.zalravia.universal.mvvm.fragment

import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.library_model.renrabex_entity.HomeModuleBean
import unnamed.ObjectHolder

@Suppress("NAME_SHADOWING")
inline fun AddModuleCoroutine(titleAdapter: ObjectHolder<RecyclerDelegateAdapter<HomeModuleBean?>?>,
                     fragment: RenrabexMainHomeFragment,
                     itemAdapter: ItemAdapter){
        // 添加模块标题适配器
        titleAdapter.element?.let { titleAdapter ->
            fragment.delegateAdapter?.addAdapter(titleAdapter)
            fragment.adapterList.add(titleAdapter)
        }
        // Added after the optional title so items follow it; adapterList still grows when
        // delegateAdapter is null.
        fragment.delegateAdapter?.addAdapter(itemAdapter)
        fragment.adapterList.add(itemAdapter)
}
