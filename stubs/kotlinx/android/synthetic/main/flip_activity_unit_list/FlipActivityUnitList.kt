// Stand-in for the Kotlin Android Extensions view accessors of layout flip_activity_unit_list.
package kotlinx.android.synthetic.main.flip_activity_unit_list

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zhujiayi.lanrenenglish.R

/**
 * Each read searches the layout again, unlike Kotlin Android Extensions, which caches found views
 * per activity after the first lookup.
 */
val Activity.col_content: android.widget.LinearLayout get() = findViewById(R.id.col_content)
val Activity.appbar_layout: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appbar_layout)
val Activity.iv_bg_top: android.widget.ImageView get() = findViewById(R.id.iv_bg_top)
val Activity.iv_cover: android.widget.ImageView get() = findViewById(R.id.iv_cover)
val Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val Activity.tv_desc: android.widget.TextView get() = findViewById(R.id.tv_desc)
val Activity.tv_label: android.widget.TextView get() = findViewById(R.id.tv_label)
val Activity.tv_labe2: android.widget.TextView get() = findViewById(R.id.tv_labe2)
val Activity.tv_learning_num: android.widget.TextView get() = findViewById(R.id.tv_learning_num)
val Activity.tv_add_teacher: android.widget.TextView get() = findViewById(R.id.tv_add_teacher)
val Activity.topbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.topbar)
val Activity.tv_topbar_title: android.widget.TextView get() = findViewById(R.id.tv_topbar_title)
val Activity.rcvList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rcvList)
val Activity.ll_bottom: android.widget.LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.tv_last_desc: android.widget.TextView get() = findViewById(R.id.tv_last_desc)
val Activity.tv_last_gostudy: android.widget.TextView get() = findViewById(R.id.tv_last_gostudy)
