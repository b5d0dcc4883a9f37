// Stand-in for the Kotlin Android Extensions view accessors of layout flip_course_live_child_fgt.
package kotlinx.android.synthetic.main.flip_course_live_child_fgt

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

val Fragment.rcvList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rcvList)
