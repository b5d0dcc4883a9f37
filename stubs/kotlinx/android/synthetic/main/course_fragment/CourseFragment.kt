// Stand-in for the Kotlin Android Extensions view accessors of layout course_fragment.
package kotlinx.android.synthetic.main.course_fragment

import com.zhujiayi.lanrenenglish.R

val androidx.fragment.app.Fragment.cl_content: androidx.constraintlayout.widget.ConstraintLayout get() = view!!.findViewById(R.id.cl_content)
val androidx.fragment.app.Fragment.spl_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = view!!.findViewById(R.id.spl_refresh)
val androidx.fragment.app.Fragment.rcvList: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(R.id.rcvList)
