// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_course.
package kotlinx.android.synthetic.main.fragment_course

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zhujiayi.lanrenenglish.R

val Fragment.rv_course: RecyclerView get() = requireView().findViewById(R.id.rv_course)
val Fragment.empty_course: QMUIEmptyViewCustom get() = requireView().findViewById(R.id.empty_course)
