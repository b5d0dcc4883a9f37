// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_renrabex_main_home.
package kotlinx.android.synthetic.main.fragment_renrabex_main_home

import com.zhujiayi.lanrenenglish.R

/**
 * Throws without a fragment view, where the real accessor gives null.
 */
val androidx.fragment.app.Fragment.iv_main_activity: android.widget.ImageView get() = requireView().findViewById(R.id.iv_main_activity)
val androidx.fragment.app.Fragment.spl_refresh: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.spl_refresh)
val androidx.fragment.app.Fragment.rcv_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rcv_list)
val androidx.fragment.app.Fragment.mEmptyView: com.zalravia.common.qmui_expande.QMUIEmptyViewCustom get() = requireView().findViewById(R.id.mEmptyView)
