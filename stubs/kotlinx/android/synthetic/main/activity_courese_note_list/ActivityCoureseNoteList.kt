// Stand-in for the Kotlin Android Extensions view accessors of layout activity_courese_note_list.
package kotlinx.android.synthetic.main.activity_courese_note_list

import android.app.Activity
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zhujiayi.lanrenenglish.R

/**
 * Non-null types: an absent view throws, where the plugin returns null.
 */
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.refresh_course_note: SmartRefreshLayout get() = findViewById(R.id.refresh_course_note)
val Activity.empty_course_note: QMUIEmptyViewCustom get() = findViewById(R.id.empty_course_note)
val Activity.rv_course_note: RecyclerView get() = findViewById(R.id.rv_course_note)
