// Stand-in for the Kotlin Android Extensions view accessors of layout activity_course_detail.
package kotlinx.android.synthetic.main.activity_course_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zhujiayi.lanrenenglish.R

/**
 * Each getter calls findViewById again, without the plugin's per-activity view cache, and its
 * non-null type makes an absent id throw NullPointerException, not give null.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_course_detail_title: TextView get() = findViewById(R.id.tv_course_detail_title)
val Activity.tv_course_date: TextView get() = findViewById(R.id.tv_course_date)
val Activity.iv_course_detail_main_lecturer: ImageView get() = findViewById(R.id.iv_course_detail_main_lecturer)
val Activity.tv_course_main_lecturer: TextView get() = findViewById(R.id.tv_course_main_lecturer)
val Activity.rl_course_detail_head_teacher: RelativeLayout get() = findViewById(R.id.rl_course_detail_head_teacher)
val Activity.iv_course_detail_head_teacher: ImageView get() = findViewById(R.id.iv_course_detail_head_teacher)
val Activity.tv_course_detail_head_teacher: TextView get() = findViewById(R.id.tv_course_detail_head_teacher)
val Activity.tv_course_detail_head_teacher_tag: TextView get() = findViewById(R.id.tv_course_detail_head_teacher_tag)
val Activity.empty_course_detail: QMUIEmptyViewCustom get() = findViewById(R.id.empty_course_detail)
val Activity.rv_course_detail: RecyclerView get() = findViewById(R.id.rv_course_detail)
