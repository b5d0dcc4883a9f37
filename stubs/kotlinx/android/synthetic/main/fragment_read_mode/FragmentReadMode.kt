// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_read_mode.
package kotlinx.android.synthetic.main.fragment_read_mode

import com.zhujiayi.lanrenenglish.R

val androidx.fragment.app.Fragment.readModelLayout: android.widget.LinearLayout get() = requireView().findViewById(R.id.readModelLayout)
val androidx.fragment.app.Fragment.readModelLayoutNest: androidx.core.widget.NestedScrollView get() = requireView().findViewById(R.id.readModelLayoutNest)
