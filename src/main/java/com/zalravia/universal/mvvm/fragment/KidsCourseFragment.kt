/*
 * Creates its view from the generated FragmentKidsCourseBinding and uses the shared
 * CommonViewModel class. Besides that, it only keeps a view map, which is emptied whenever its
 * view is destroyed.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalravia.common.base.BaseFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.universal.databinding.FragmentKidsCourseBinding

class KidsCourseFragment: BaseFragment<FragmentKidsCourseBinding, CommonViewModel>()  {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentKidsCourseBinding {
        // The view is not attached to container here; the fragment framework adds it.
        return FragmentKidsCourseBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<CommonViewModel> {
        return CommonViewModel::class.java
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
