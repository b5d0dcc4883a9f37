// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_video_study.
package kotlinx.android.synthetic.main.fragment_video_study

import com.zhujiayi.lanrenenglish.R

/**
 * Throws without a fragment view, unlike the real null result.
 */
val androidx.fragment.app.Fragment.spl_video_refresh: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.spl_video_refresh)
val androidx.fragment.app.Fragment.empty_video_study: com.zalravia.common.qmui_expande.QMUIEmptyViewCustom get() = requireView().findViewById(R.id.empty_video_study)
val androidx.fragment.app.Fragment.rcv_video_group: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rcv_video_group)
